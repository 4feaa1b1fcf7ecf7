/*
 * Shows a table of hospital indicators for one facility, one row per period, from a JSON text
 * passed in the fragment arguments under "data". onCreate stores that text and onCreateView parses
 * it: the header text comes from head.mensaje_ihot and each element of the ihot array becomes a
 * map of five strings. A SimpleAdapter binds those maps to the columns of listview_indicador_hosp.
 * The period column of every row is drawn in bold.
 */
package tallalor.indicadoresensalud.renipress;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

public class IndiHospTab extends Fragment {
    /**
     * Raw JSON text from the "data" argument; it stays null when the fragment was created without
     * arguments.
     */
    private String ObjetoString;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null){
            this.ObjetoString = bundle.getString("data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflamos el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_renipres_indi_hosp_tab, container,  false);
        final ListView list=(ListView) view.findViewById(R.id.rn_iht_listview);
        final TextView head=(TextView) view.findViewById(R.id.rn_iht_titulo);
        JSONObject json, data,headf;
        int i;
        JSONArray ihot;
        String mensaje_ihot;
        final ArrayList<HashMap<String, String>> myList = new ArrayList<>();
        try {
            // Parsing needs the ihot array, the data object and the head object, and head needs
            // mensaje_ihot. If any of these is missing the outer catch runs, so no rows are added
            // and the header keeps its layout text.
            json = new JSONObject(this.ObjetoString);
            ihot = json.getJSONArray("ihot");
            data = json.getJSONObject("data");
            int siz = ihot.length();
            headf = json.getJSONObject("head");
            mensaje_ihot= headf.getString("mensaje_ihot");
            // The header is set in both branches; with an empty ihot array only the message shows
            // and the list gets no adapter.
            if (siz > 0) {
                head.setText(mensaje_ihot);
                for (i = 0; i < siz; i++) {
                    JSONObject outJson;

                    try {
                        outJson = ihot.getJSONObject(i);

                        // Fields default to empty strings because isNull is true for both an
                        // absent key and a JSON null, so either case leaves a blank cell instead
                        // of the text null.
                        String peri="",
                                estn = "",
                                ocup = "",
                                sust = "",
                                rend = "";

                        if (!outJson.isNull("PERIODO")) peri = outJson.getString("PERIODO");
                        if (!outJson.isNull("ESTANCIA_PROMEDIO")) estn = outJson.getString("ESTANCIA_PROMEDIO");
                        if (!outJson.isNull("OCUPACION_CAMA")) ocup = outJson.getString("OCUPACION_CAMA");
                        if (!outJson.isNull("INTERVALO_SUSTITUCION")) sust = outJson.getString("INTERVALO_SUSTITUCION");
                        if (!outJson.isNull("RENDIMIENTO_CAMA")) rend = outJson.getString("RENDIMIENTO_CAMA");
                        //-----------------------------------------------------------------------------------
                        HashMap<String, String> map = new HashMap<>();
                        // These keys must match the from array below, which pairs them with view
                        // ids by position: peri goes to rn_iht_periodo and rend goes to
                        // rn_iht_rendimiento.
                        map.put("peri", peri);
                        map.put("estn", estn);
                        map.put("ocup", ocup);
                        map.put("sust", sust);
                        map.put("rend", rend);
                        // myList is shared across passes, and a new adapter over it is set after
                        // each row, so once the loop ends the list shows every row that parsed.
                        myList.add(map);
                        //-----------------------------------------------------------------------------------
                        FragmentActivity act = getActivity();
                        // Los keys usados en el HashMap
                        String[] from = { "peri", "estn", "ocup", "sust", "rend" };
                        // Los ids de las vistas en el layout
                        int[] to = { R.id.rn_iht_periodo, R.id.rn_iht_estancia, R.id.rn_iht_ocupacion, R.id.rn_iht_sustitucion, R.id.rn_iht_rendimiento };
                        // Construimos el adaptador
                        SimpleAdapter adaptert =new SimpleAdapter(act, myList, R.layout.listview_indicador_hosp, from, to){
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                /// Get the current item from ListView
                                View view = super.getView(position,convertView,parent);
                                // super.getView has already filled the row from its map; only the
                                // period text is restyled, and recycled rows pass through here
                                // too, so each one is made bold again.
                                TextView TextPeri = (TextView) view.findViewById(R.id.rn_iht_periodo);
                                TextPeri.setTypeface(null, Typeface.BOLD);
                                return view;
                            }
                        };
                        // Establecemos el adaptador en el list
                        list.setAdapter(adaptert);
                        // --------------------------------------------------------------------------------------------------------------
                    }
                    catch (JSONException ex) {
                        // A bad element is only logged and skipped; rows parsed before it stay in
                        // myList and later rows still load.
                        ex.printStackTrace();
                    }
                }
            }
            else{
                head.setText(mensaje_ihot);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
