/*
 * Shows summary cards from the JSON string that the hosting RenipressActivity returns from
 * getData(). Each entry of the "resumen" array supplies a "title" and a "datos" object that become
 * a RenipressResumenHolder. The holders are shown by RenipressResumenAdapter in a horizontal
 * RecyclerView with a page indicator decoration and snapping. An empty array hides the layout and
 * shows the head's "mensaje" instead. Malformed or missing JSON is printed, and the view is
 * returned as far as it was filled.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.PagerIndicatorDecoration;

public class RenipressResResumen extends Fragment {

    private RenipressActivity myActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to RenipressActivity; hosting this fragment in any other activity type throws
        // ClassCastException.
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_renipress_res_resumen, container, false);

        final TextView AVISO, TITULO;
        AVISO = (TextView) rootView.findViewById(R.id.reni_resu_aviso);
        TITULO = (TextView) rootView.findViewById(R.id.reni_resu_title);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.reni_resu_layout);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reni_resu_lv);

        String renipress_data = this.myActivity.getData();

        JSONObject j_renipress_data = null;
        try {
            j_renipress_data = new JSONObject(renipress_data);
            JSONObject j_head = j_renipress_data.getJSONObject("head");
            // A missing or non-array "resumen" throws, so nothing is shown, not even the notice.
            final JSONArray j_resumen = j_renipress_data.getJSONArray("resumen");

            int RESUMEN_COUNT = j_resumen.length();
            String RESUMEN_MENSAJE = j_head.getString("mensaje"); //mensaje para resumen vacío
            // Read before the count check, so "variable" must exist even when the summary is
            // empty.
            String RESUMEN_VARIABLE = j_head.getString("variable");

            if (RESUMEN_COUNT > 0) {
                // The heading is the localized txt_resumen_para text, a colon and the head's
                // variable.
                String titulo_data = getString(R.string.txt_resumen_para) + ": " + RESUMEN_VARIABLE;
                TITULO.setText(titulo_data);

                final ArrayList<RenipressResumenHolder> items = new ArrayList<>();
                for (int i = 0; i < RESUMEN_COUNT; i++) {
                    JSONObject j_item = j_resumen.getJSONObject(i);

                    String titulo = j_item.getString("title");
                    // Each "datos" must be a JSON object; it is passed whole to the holder, and
                    // the adapter decides how it is rendered.
                    JSONObject datos = j_item.getJSONObject("datos");

                    items.add(new RenipressResumenHolder(titulo, datos));
                }

                recyclerView.setHasFixedSize(true);
                // Horizontal, so the cards page sideways, one after another.
                recyclerView.setLayoutManager(new LinearLayoutManager(this.myActivity, LinearLayoutManager.HORIZONTAL, false));
                // The view is built again on each onCreateView, so the decoration and snap helper
                // are attached once per view.
                recyclerView.addItemDecoration(new PagerIndicatorDecoration());

                RenipressResumenAdapter adapter = new RenipressResumenAdapter(this.myActivity, items);
                recyclerView.setAdapter(adapter);

                // Makes a fling settle with the card nearest the centre lined up, instead of
                // stopping between cards.
                new LinearSnapHelper().attachToRecyclerView(recyclerView);

            } else {
                layout.setVisibility(View.GONE);
                AVISO.setVisibility(View.VISIBLE);
                AVISO.setText(RESUMEN_MENSAJE);
            }

        } catch (JSONException e) {
            // On failure, the layout stays visible with whatever had been set.
            e.printStackTrace();
        }

        return rootView;
    }
}
