/*
 * Shows a list of indicators in a titleless dialog with a close icon. A caller hands Show a JSON
 * array, and Show stores it as a string argument on a fresh instance. onCreate parses that string
 * back into Indicadores. onCreateView turns each element into a HospHolder numbered from one and
 * feeds the list to DialogHospIndiAdapter inside a vertical RecyclerView.
 */
package tallalor.indicadoresensalud.hosp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

public class DialogHospIndi extends DialogFragment {
    private RecyclerView DlgIndiLv;
    /**
     * Parsed from the "Indicadores" argument in onCreate and read in onCreateView, so onCreate
     * must run before the view is built.
     */
    private JSONArray Indicadores;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the dialog itself is created; it
        // removes the title bar and uses the platform Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        try {
            Indicadores = new JSONArray(getArguments().getString("Indicadores"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hosp_indi, container, false);

        ImageView DlgIndiClose = (ImageView)view.findViewById(R.id.indi_dlg_close);
        DlgIndiLv = (RecyclerView)view.findViewById(R.id.indi_dlg_lv);

        ArrayList<HospHolder> ArrIndicadores = new ArrayList<>();
        int total_ssindis = Indicadores.length();
        // Each element becomes one row. An element that is not a JSON object throws inside the
        // loop, so it is printed and skipped and the remaining rows still appear.
        for (int i = 0; i < total_ssindis; i++) {
            try {
                JSONObject PECI = Indicadores.getJSONObject(i);
                // Row numbers are one-based: element 0 gets "1" and element 4 gets "5".
                String INI = Integer.toString(i + 1);
                // A null or missing DATO becomes an empty description, and a null or missing
                // CANTIDAD becomes "0", so neither field reaches the adapter as null.
                String DESC = (PECI.isNull("DATO") ? "" : PECI.getString("DATO"));
                String CANTIDAD = (PECI.isNull("CANTIDAD") ? "0" : PECI.getString("CANTIDAD"));
                ArrIndicadores.add(new HospHolder(INI, DESC, CANTIDAD));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DlgIndiLv.setHasFixedSize(true);
        LinearLayoutManager IntLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        DlgIndiLv.setLayoutManager(IntLayoutMgr);
        DialogHospIndiAdapter adapter = new DialogHospIndiAdapter(getActivity(), ArrIndicadores);
        DlgIndiLv.setAdapter(adapter);
        DlgIndiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Show builds and shows a new instance instead of this one. The list goes in its arguments, so
     * a dialog recreated by the system reads it again in onCreate.
     */
    public void Show(FragmentManager fm, JSONArray lista){
        DialogHospIndi newFragment = new DialogHospIndi();
        Bundle args = new Bundle();
        args.putString("Indicadores", lista.toString());
        newFragment.setArguments(args);
        newFragment.show(fm, "Dialogo");
    }
}
