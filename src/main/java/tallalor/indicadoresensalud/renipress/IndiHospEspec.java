/*
 * Lists hospitalization indicators from the JSON string in the "data" argument. Each "ihop"
 * element becomes one ListView row, showing ID_HOSPITALIZACION and HOSPITALIZACION joined by ": ",
 * plus its ESTANCIA_PROMEDIO, OCUPACION_CAMA, INTERVALO_SUSTITUCION and RENDIMIENTO_CAMA values.
 * The title combines "head.mensaje_ihop" with the first element's PERIODO. An empty array shows
 * only the message as the title. A parsing failure is only printed.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

/**
 * A simple {@link Fragment} subclass.
 */

public class IndiHospEspec extends Fragment {

    private String ObjetoString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ObjetoString = args.getString("data");
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_renipres_indi_hosp_espec, container, false);
        ListView rn_ihe_listview = root.findViewById(R.id.rn_ihe_listview);
        TextView rn_ihe_titulo = root.findViewById(R.id.rn_ihe_titulo);

        ArrayList<HashMap<String,String>> general = new ArrayList<>();
        String mensaje;
        try {
            JSONObject objetoString = new JSONObject(ObjetoString);

            JSONArray jsonArray = objetoString.getJSONArray("ihop");
            int total = jsonArray.length();
            mensaje = objetoString.getJSONObject("head").getString("mensaje_ihop");

            if(total>0){
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // Only the first element's PERIODO appears in the title. If that element is not an
                // object or has no PERIODO, the outer handler is reached and neither a title nor a
                // list is set.
                String periodo = jsonObject.getString("PERIODO");
                rn_ihe_titulo.setText(mensaje +" [" +periodo +"]");

                for(int j=0; j<total; j++){
                    // a faulty row is skipped, the remaining rows are still listed
                    try {
                        // getJSONObject throws here when that element is not an object.
                        jsonObject = jsonArray.getJSONObject(j);
                        // isNull is true for a missing key as well as for a JSON null, so each
                        // absent field becomes an empty string. A row with only HOSPITALIZACION
                        // set to "X" shows ": X".
                        String espe = jsonObject.isNull("ID_HOSPITALIZACION") ? "" : jsonObject.getString("ID_HOSPITALIZACION");
                        espe += ": " + (jsonObject.isNull("HOSPITALIZACION") ? "" : jsonObject.getString("HOSPITALIZACION"));
                        String estancia = jsonObject.isNull("ESTANCIA_PROMEDIO") ? "" : jsonObject.getString("ESTANCIA_PROMEDIO");
                        String ocupacion = jsonObject.isNull("OCUPACION_CAMA") ? "" : jsonObject.getString("OCUPACION_CAMA");
                        String sustitucion = jsonObject.isNull("INTERVALO_SUSTITUCION") ? "" : jsonObject.getString("INTERVALO_SUSTITUCION");
                        String rendimiento = jsonObject.isNull("RENDIMIENTO_CAMA") ? "" : jsonObject.getString("RENDIMIENTO_CAMA");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("espe", espe);
                        map.put("estn", estancia);
                        map.put("ocup", ocupacion);
                        map.put("sust", sustitucion);
                        map.put("rend", rendimiento);
                        general.add(map);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // The from keys and the to view ids are paired by position, so "espe" fills
                // rn_ihe_espec, "estn" fills rn_ihe_estancia, and so on.
                SimpleAdapter adapter = new SimpleAdapter(getActivity(), general, R.layout.listview_indicador_hosp_espec, new String[] {"espe","estn","ocup","sust","rend"}, new int[] {R.id.rn_ihe_espec,R.id.rn_ihe_estancia,R.id.rn_ihe_ocupacion,R.id.rn_ihe_sustitucion,R.id.rn_ihe_rendimiento});
                rn_ihe_listview.setAdapter(adapter);

            }else{
                rn_ihe_titulo.setText(mensaje);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return root;
    }
}
