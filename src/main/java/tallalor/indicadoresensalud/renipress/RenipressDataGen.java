/*
 * Fills a detail screen for one health facility from the JSON string held by the hosting
 * RenipressActivity. onCreate caches the activity and onCreateView reads from it, so the cast
 * requires this fragment to be attached to a RenipressActivity. The payload carries a "head"
 * object with a "mensaje" text and a "data" entry. When "data" is an object, its fields go into
 * the matching text views; otherwise the message goes into the notice view. A JSON error is only
 * logged, and the layout is returned with whatever was set before the failure.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

public class RenipressDataGen extends Fragment {
    private RenipressActivity myActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreate runs before onCreateView, which needs the activity's data.
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renipress_data_gen, container, false);
        TextView aviso = (TextView) view.findViewById(R.id.rni_aviso_gen);

        try {
            String data = myActivity.getData();
            JSONObject object = new JSONObject(data);
            // Read as a plain Object so the type check below can tell a facility record from any
            // other value, such as an array, without throwing.
            Object qData = object.get("data");
            // Read before the type check, so a missing head or mensaje throws, skipping both
            // branches and leaving the notice blank.
            String msj = object.getJSONObject("head").getString("mensaje");
            if (qData instanceof JSONObject) {
                JSONObject qJOData = object.getJSONObject("data");

                // CODI has no fallback, and neither do DPTO, PROV and DIST below: a missing key
                // throws and stops all filling of the views.
                String codi = qJOData.getString("CODI");
                // Each optional field goes through isNull, so a missing or JSON null value becomes
                // an empty string instead of throwing.
                String inst = qJOData.isNull("INST") ? "" : qJOData.getString("INST");
                String nomb = qJOData.isNull("NOMB") ? "" : qJOData.getString("NOMB");
                String clas = qJOData.isNull("CLAS") ? "" : qJOData.getString("CLAS");
                String tipo = qJOData.isNull("TIPO") ? "" : qJOData.getString("TIPO");

                // Joins the three location parts with hyphens, so "A", "B" and "C" give "A-B-C".
                String ubigeo = qJOData.getString("DPTO") + "-" + qJOData.getString("PROV") + "-" + qJOData.getString("DIST");

                String mred = qJOData.isNull("MRED") ? "" : qJOData.getString("MRED");
                String ue = qJOData.isNull("UEJE") ? "" : qJOData.getString("UEJE");
                String cate = qJOData.isNull("CATE") ? "" : qJOData.getString("CATE");
                String telf = qJOData.isNull("TELF") ? "" : qJOData.getString("TELF");
                String hora = qJOData.isNull("HORA") ? "" : qJOData.getString("HORA");
                String iact = qJOData.isNull("IACT") ? "" : qJOData.getString("IACT");

                String resp = qJOData.isNull("RESP") ? "" : qJOData.getString("RESP");
                String stdo = qJOData.isNull("STDO") ? "" : qJOData.getString("STDO");
                String cond = qJOData.isNull("COND") ? "" : qJOData.getString("COND");

                String lati = qJOData.isNull("LATI") ? "" : qJOData.getString("LATI");
                String longi = qJOData.isNull("LONG") ? "" : qJOData.getString("LONG");
                String nruc = qJOData.isNull("NRUC") ? "" : qJOData.getString("NRUC");

                TextView rni_codi = (TextView) view.findViewById(R.id.rni_codi);
                TextView rni_inst = (TextView) view.findViewById(R.id.rni_inst);
                TextView rni_nomb = (TextView) view.findViewById(R.id.rni_nomb);

                TextView rni_clas = (TextView) view.findViewById(R.id.rni_clas);
                TextView rni_tipo = (TextView) view.findViewById(R.id.rni_tipo);
                TextView rni_ubigeo = (TextView) view.findViewById(R.id.rni_ubigeo);

                TextView rni_microred = (TextView) view.findViewById(R.id.rni_microred);
                TextView rni_ue = (TextView) view.findViewById(R.id.rni_ue);
                TextView rni_cate = (TextView) view.findViewById(R.id.rni_cate);
                TextView rni_telef = (TextView) view.findViewById(R.id.rni_telef);
                TextView rni_horario = (TextView) view.findViewById(R.id.rni_horario);
                TextView rni_iniact = (TextView) view.findViewById(R.id.rni_iniact);

                TextView rni_resp = (TextView) view.findViewById(R.id.rni_resp);
                TextView rni_stdo = (TextView) view.findViewById(R.id.rni_stdo);
                TextView rni_cond = (TextView) view.findViewById(R.id.rni_cond);
                TextView rni_ruc = (TextView) view.findViewById(R.id.rni_ruc);

                rni_codi.setText(codi);
                rni_inst.setText(inst);
                rni_nomb.setText(nomb);

                rni_clas.setText(clas);
                rni_tipo.setText(tipo);
                rni_ubigeo.setText(ubigeo);

                rni_microred.setText(mred);
                rni_ue.setText(ue);
                rni_cate.setText(cate);
                rni_telef.setText(telf);
                rni_horario.setText(hora);
                rni_iniact.setText(iact);

                rni_resp.setText(resp);
                rni_stdo.setText(stdo);
                rni_cond.setText(cond);
                rni_ruc.setText(nruc);
            } else {
                // Any non-object data shows only the server's message, and the detail views keep
                // their layout defaults.
                aviso.setText(msj);
            }
        } catch (JSONException e) {
            // Only logged, and the view is still returned, so the screen opens even when the data
            // does not parse.
            e.printStackTrace();
        }
        return view;
    }
}
