/*
 * Shows a search result list from the JSON string that the hosting RenipressActivity returns from
 * getData(). The "head" object supplies the total, the time, the searched variable, a notice
 * message and the query. Each entry of the "data" array becomes a RenipressResHolder in a vertical
 * RecyclerView driven by RenipressResAdapter. When the array is empty or has more than 1000
 * entries, the list layout is hidden and the head's "mensaje" is shown instead. The activity is
 * captured in onCreate, before onCreateView runs.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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

public class RenipressResLista extends Fragment {

    private RenipressActivity myActivity;
    private String QUERY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_renipress_res_lista, container, false);

        final TextView AVISO, CANTIDAD, VARIABLE, TIEMPO;
        AVISO = (TextView) rootView.findViewById(R.id.reni_res_aviso);
        CANTIDAD = (TextView) rootView.findViewById(R.id.reni_res_cc);
        VARIABLE = (TextView) rootView.findViewById(R.id.reni_res_var);
        TIEMPO = (TextView) rootView.findViewById(R.id.reni_res_time);
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.reni_res_layout);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.reni_res_listview);
        FloatingActionButton SEND = (FloatingActionButton) rootView.findViewById(R.id.reni_res_send);

        try {

            String renipress_data = this.myActivity.getData();

            // A missing "data" array or "head" object throws and leaves every label as inflated.
            JSONObject j_renipress_data = new JSONObject(renipress_data);
            JSONArray j_renipress_array = j_renipress_data.getJSONArray("data");
            JSONObject j_renipress_head = j_renipress_data.getJSONObject("head");

            /* DATOS */
            final int REGISTROS = j_renipress_array.length();
            // All these head keys are read with getString, so a missing one throws before the
            // count, variable and time labels are set.
            String AVISOstr = j_renipress_head.getString("mensaje");
            String EXPORTstr = j_renipress_head.getString("mensaje_export");
            String VARIABLE_data = j_renipress_head.getString("variable");
            QUERY = j_renipress_head.getString("query");

            // The displayed total is the head's own "total" text, so a total of "25" shows
            // "Resultados: 25", and it is not counted from the array.
            String cantidad_valores = "Resultados: " + j_renipress_head.getString("total");
            String tiempo_query = "tiempo: " + j_renipress_head.getString("tiempo");
            String variable_query = "'" + VARIABLE_data + "'";
            CANTIDAD.setText(cantidad_valores);
            VARIABLE.setText(variable_query);
            TIEMPO.setText(tiempo_query);


            // For example, 0 entries or 1001 entries show the notice, and 1 to 1000 entries are
            // listed.
            if (REGISTROS > 0) {
                if (REGISTROS <= 1000) {

                    final ArrayList<RenipressResHolder> items = new ArrayList<>();
                    items.clear();
                    // Entries are kept in array order; a missing CODI, NOMB, DPTO, PROV or DIST
                    // key throws, and then no adapter is set, even for entries already read.
                    for (int i = 0; i < REGISTROS; i++) {
                        JSONObject j_data = j_renipress_array.getJSONObject(i);

                        String codi = j_data.getString("CODI");
                        String nomb = j_data.getString("NOMB");
                        // Optional keys that are null or absent become "", so the adapter never
                        // receives a null for them.
                        String inst = (j_data.isNull("INST")) ? "" : j_data.getString("INST");
                        String clas = (j_data.isNull("CLAS")) ? "" : j_data.getString("CLAS");
                        String tipo = (j_data.isNull("TIPO")) ? "" : j_data.getString("TIPO");
                        String dpto = j_data.getString("DPTO");
                        String prov = j_data.getString("PROV");
                        String dist = j_data.getString("DIST");
                        String dire = (j_data.isNull("DIRE")) ? "" : j_data.getString("DIRE");
                        String cate = (j_data.isNull("CATE")) ? "" : j_data.getString("CATE");
                        String stdo = (j_data.isNull("STDO")) ? "" : j_data.getString("STDO");
                        String nruc = (j_data.isNull("NRUC")) ? "" : j_data.getString("NRUC");

                        // i + 1 gives a 1-based position, so the first entry gets 1.
                        items.add(new RenipressResHolder((i + 1), codi, nomb, inst, clas, tipo, dpto, prov, dist, dire, cate, stdo, nruc));
                    }

                    // Lets the RecyclerView skip re-measuring itself when its contents change.
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.myActivity, LinearLayoutManager.VERTICAL, false));

                    RenipressResAdapter adapter = new RenipressResAdapter(this.myActivity, items);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Too many results reuse the same head message as the empty case.
                    layout.setVisibility(View.GONE);
                    AVISO.setVisibility(View.VISIBLE);
                    AVISO.setText(AVISOstr);
                }
            } else {
                layout.setVisibility(View.GONE);
                AVISO.setVisibility(View.VISIBLE);
                AVISO.setText(AVISOstr);
            }

        } catch (JSONException e) {
            // The view is still returned, with whatever labels were set before the failure.
            e.printStackTrace();
        }

        return rootView;
    }
}
