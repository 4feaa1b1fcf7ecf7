/*
 * Fills a health-staff and infrastructure screen from the JSON string that the hosting
 * RenipressActivity returns from getData(). When the "rrhh" entry is a JSON object, its counts go
 * into two titled sections, and a use ratio of functional to physical offices is derived from two
 * of them. Otherwise the scroll layout and the stats button are hidden, and the head's
 * "mensaje_rrhh" text is shown instead. The activity is captured in onCreate and used later in
 * onCreateView and in the button's click handler. A JSONException stops the fill part-way and
 * returns the view as far as it was filled.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.Formatos;
import tallalor.indicadoresensalud.utils.Valores;

public class RenipressIndiRRHHSalud extends Fragment{

    /**
     * Host activity, kept so onCreateView can read the shared data and the click handler can reach
     * its fragment manager.
     */
    private RenipressActivity myActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type.
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_renipres_indi_rrhhsalud, container, false);

        final TextView avisoText = (TextView) rootView.findViewById(R.id.rhh_aviso);
        final ScrollView layout = (ScrollView) rootView.findViewById(R.id.rhh_layout);
        TextView rh1_titulo = (TextView) rootView.findViewById(R.id.rh1_titulo);
        TextView rh2_titulo = (TextView) rootView.findViewById(R.id.rh2_titulo);
        FloatingActionButton boton_rhh = (FloatingActionButton) rootView.findViewById(R.id.rhh_stats);


        /** datos **/
        String renipress_data = this.myActivity.getData();

        // After the object branch, each holds the raw JSON text of its key, or "" when the key is
        // JSON null or absent, because isNull is true in both cases.
        String tot_med, tot_med_p, tot_med_s, tot_med_r,
                tot_enf, tot_odo, tot_psi, tot_nut, tot_tec, tot_obs,
                tot_far, tot_aux, tot_otr,
                tot_cam, tot_amb, tot_cna, tot_cfn;
        float uso_consultorio;
        String string_uso_consultorio;

        /** intancia datos **/
        JSONObject j_renipress_data = null;
        try {
            j_renipress_data = new JSONObject(renipress_data);
            // A missing "rrhh" key throws here and skips the whole fill; the value's type is
            // tested below so that a non-object value takes the notice branch.
            Object objcheck = j_renipress_data.get("rrhh");
            // "head" and its "mensaje_rrhh" are read before the branch, so both must exist even
            // when staff data is present.
            JSONObject j_head = j_renipress_data.getJSONObject("head");
            String rrhh_mensaje = j_head.getString("mensaje_rrhh");

            if(objcheck instanceof JSONObject){
                JSONObject j_rrhh = j_renipress_data.getJSONObject("rrhh");

                String rrhh_anho = j_rrhh.getString("ANHO");
                Valores month = new Valores(j_rrhh.getString("MES"));
                String rrhh_mes = month.formato();

                // Each section heading gets the month text from Valores.formato() and the year
                // appended in brackets.
                String string_titulo_rh1 = getString(R.string.rh1_salud) + " [" + rrhh_mes + " " + rrhh_anho + "]";
                String string_titulo_rh2 = getString(R.string.rh2_infra) + " [" + rrhh_mes + " " + rrhh_anho + "]";
                rh1_titulo.setText(string_titulo_rh1);
                rh2_titulo.setText(string_titulo_rh2);

                /*** seccion 1 (RECURSOS HUMANOS SALUD) ***/
                tot_med = (j_rrhh.isNull("CA_MEDICOS_TOTAL")) ? "" : j_rrhh.getString("CA_MEDICOS_TOTAL");
                tot_med_p = (j_rrhh.isNull("CA_MEDICOS_PLANTA")) ? "" : j_rrhh.getString("CA_MEDICOS_PLANTA");
                tot_med_s = (j_rrhh.isNull("CA_MEDICOS_SERUM")) ? "" : j_rrhh.getString("CA_MEDICOS_SERUM");
                tot_med_r = (j_rrhh.isNull("CA_MEDICOS_RESIDENTES")) ? "" : j_rrhh.getString("CA_MEDICOS_RESIDENTES");
                tot_enf = (j_rrhh.isNull("CA_ENFERMERAS")) ? "" : j_rrhh.getString("CA_ENFERMERAS");
                tot_odo = (j_rrhh.isNull("CA_ODONTOLOGOS")) ? "" : j_rrhh.getString("CA_ODONTOLOGOS");
                tot_psi = (j_rrhh.isNull("CA_PSICOLOGOS")) ? "" : j_rrhh.getString("CA_PSICOLOGOS");
                tot_nut = (j_rrhh.isNull("CA_NUTRICIONISTAS")) ? "" : j_rrhh.getString("CA_NUTRICIONISTAS");
                tot_tec = (j_rrhh.isNull("CA_TECNOLOGOS_MEDICOS")) ? "" : j_rrhh.getString("CA_TECNOLOGOS_MEDICOS");
                tot_obs = (j_rrhh.isNull("CA_OBSTETRICES")) ? "" : j_rrhh.getString("CA_OBSTETRICES");
                tot_far = (j_rrhh.isNull("CA_FARMACEUTICOS")) ? "" : j_rrhh.getString("CA_FARMACEUTICOS");
                tot_aux = (j_rrhh.isNull("CA_AUXILIARES")) ? "" : j_rrhh.getString("CA_AUXILIARES");
                tot_otr = (j_rrhh.isNull("CA_OTROS_PROF")) ? "" : j_rrhh.getString("CA_OTROS_PROF");

                /*** seccion 2 (RECURSOS DE INFRAESTRUCTURA) ***/
                tot_cam = (j_rrhh.isNull("CA_CAMAS")) ? "" : j_rrhh.getString("CA_CAMAS");
                tot_amb = (j_rrhh.isNull("CA_AMBULANCIAS")) ? "" : j_rrhh.getString("CA_AMBULANCIAS");
                tot_cna = (j_rrhh.isNull("CA_CONSULTORIOS")) ? "" : j_rrhh.getString("CA_CONSULTORIOS");
                tot_cfn = (j_rrhh.isNull("CA_CONSULTORIOS_FN")) ? "" : j_rrhh.getString("CA_CONSULTORIOS_FN");

                // For example, 6 functional out of 8 physical offices gives 6 / 8 = 0.75. When a
                // count is null or not a number, the use is left blank.
                try {
                    // A zero office count does not throw: it gives Infinity, or NaN for 0 / 0, and
                    // that value goes on to Formatos.
                    uso_consultorio = Float.parseFloat(tot_cfn) / Float.parseFloat(tot_cna);
                    string_uso_consultorio = new Formatos(2, uso_consultorio).FloatString();
                } catch (NumberFormatException e) {
                    string_uso_consultorio = "";
                }

            }else{
                //SIN RECURSOS
                layout.setVisibility(View.GONE);
                avisoText.setVisibility(View.VISIBLE);
                boton_rhh.setVisibility(View.GONE);
                avisoText.setText(rrhh_mensaje);

                return rootView;
            }

            // Reached only when "rrhh" was an object, which is why every count string and the use
            // string are definitely assigned here.
            final TextView rh1_med_tot = (TextView) rootView.findViewById(R.id.rh1_med_total);
            final TextView rh1_med_pla = (TextView) rootView.findViewById(R.id.rh1_med_planta);
            final TextView rh1_med_ser = (TextView) rootView.findViewById(R.id.rh1_med_serums);
            final TextView rh1_med_res = (TextView) rootView.findViewById(R.id.rh1_med_resid);
            final TextView rh1_enf = (TextView) rootView.findViewById(R.id.rh1_enf);
            final TextView rh1_odo = (TextView) rootView.findViewById(R.id.rh1_odonto);
            final TextView rh1_psi = (TextView) rootView.findViewById(R.id.rh1_psico);
            final TextView rh1_nut = (TextView) rootView.findViewById(R.id.rh1_nutri);
            final TextView rh1_tec = (TextView) rootView.findViewById(R.id.rh1_tecno);
            final TextView rh1_obs = (TextView) rootView.findViewById(R.id.rh1_obst);
            final TextView rh1_far = (TextView) rootView.findViewById(R.id.rh1_qf);
            final TextView rh1_aux = (TextView) rootView.findViewById(R.id.rh1_aux);
            final TextView rh1_otr = (TextView) rootView.findViewById(R.id.rh1_otros);

            final TextView rh2_cam = (TextView) rootView.findViewById(R.id.rh2_camas);
            final TextView rh2_amb = (TextView) rootView.findViewById(R.id.rh2_ambul);
            final TextView rh2_cna = (TextView) rootView.findViewById(R.id.rh2_cons_fis);
            final TextView rh2_cfn = (TextView) rootView.findViewById(R.id.rh2_cons_func);
            final TextView rh2_usocons = (TextView) rootView.findViewById(R.id.rh2_uso_cons);


            rh1_med_tot.setText(tot_med);
            rh1_med_pla.setText(tot_med_p);
            rh1_med_ser.setText(tot_med_s);
            rh1_med_res.setText(tot_med_r);
            rh1_enf.setText(tot_enf);
            rh1_odo.setText(tot_odo);
            rh1_psi.setText(tot_psi);
            rh1_nut.setText(tot_nut);
            rh1_tec.setText(tot_tec);
            rh1_obs.setText(tot_obs);
            rh1_far.setText(tot_far);
            rh1_aux.setText(tot_aux);
            rh1_otr.setText(tot_otr);

            rh2_cam.setText(tot_cam);
            rh2_amb.setText(tot_amb);
            rh2_cna.setText(tot_cna);
            rh2_cfn.setText(tot_cfn);
            rh2_usocons.setText(string_uso_consultorio);

            // Each tap builds a new DialogRRHH and shows it through the activity's support
            // fragment manager under the tag "PERSONAL MEDICO".
            boton_rhh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = myActivity.getSupportFragmentManager();
                    DialogRRHH fragment = new DialogRRHH();
                    fragment.Show(fm, "PERSONAL MEDICO");
                }
            });

        } catch (JSONException e) {
            // Any missing key or malformed JSON ends up here; labels set before the failure stay,
            // and the layout keeps its inflated visibility.
            e.printStackTrace();
        }

        return rootView;
    }
}
