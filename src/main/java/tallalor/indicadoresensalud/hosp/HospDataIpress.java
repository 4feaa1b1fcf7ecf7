/*
 * Loads a table of counts, each row with SEXO and EDAD arrays, from a web endpoint and shows it in
 * a RecyclerView followed by a general total row. onCreateView seeds the inst, anho, mess, ubig
 * and ciec filters from the saved app variables and calls DataCall. DataCall always adds ipress=1
 * to the query and starts a DataLoad task whose text comes back to JsonParseResult. The floating
 * button opens DialogHospFilter with the current Parametros, and the dialog's answer reaches
 * onDialogClick, which restarts DataCall with the new set. Parametros and the five value fields
 * are the shared current filters, rewritten on each DataCall.
 */
package tallalor.indicadoresensalud.hosp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

public class HospDataIpress extends Fragment implements OnTaskCompleted, DialogHospFilter.DialogHospListener {
    /**
     * Latest loader task. It is null until the first DataCall, which replaces it on each call.
     */
    private DataLoad DataLoad;
    /**
     * Host activity, cast in onCreate. Any host other than HospActivity makes the cast throw
     * ClassCastException.
     */
    private HospActivity myActivity;
    /**
     * Current filter values. DataCall sets each one from Parametros, using an empty string for a
     * null or missing key.
     */
    private String InstVal, AnhoVal, MessVal, UbigVal, CiecVal;
    /**
     * Current filter set. The filter button sends it to the dialog as JSON text at click time.
     */
    private JSONObject Parametros;

    // Interfaz
    private LinearLayout ResLayout;
    private RecyclerView ResListview;
    /**
     * ResAviso shows the loading, error and empty-result messages while ResLayout is hidden.
     */
    private TextView ResAviso, ResTitle;
    private FloatingActionButton ResFilterBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (HospActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hosp_data_ipress, container, false);
        ResAviso = (TextView) view.findViewById(R.id.hosp_ipr_aviso);
        ResLayout = (LinearLayout) view.findViewById(R.id.hosp_ipr_data_layout);
        ResTitle = (TextView) view.findViewById(R.id.hosp_ipr_title);
        ResListview = (RecyclerView) view.findViewById(R.id.hosp_ipr_listview);
        ResFilterBtn = (FloatingActionButton) view.findViewById(R.id.hosp_ipr_filter);
        // Results stay hidden until a response with at least one row arrives.
        ResLayout.setVisibility(View.GONE);
        // The saved app variables are a JSON string. A parse failure or missing key is only
        // logged, and the values not yet assigned stay null.
        String InstVarGuardados = Preferences.obtenerPreferenceString(myActivity,Preferences.PREFERENCE_APPVARS);
        try {
            JSONObject myObject = new JSONObject(InstVarGuardados);
            InstVal=myObject.getString("inst");
            AnhoVal=myObject.getString("anho");
            MessVal=myObject.getString("mess");
            // Set only when all three preference reads before it succeed. Otherwise it stays null.
            CiecVal ="";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Parametros = new JSONObject();
        try {
            Parametros.put("inst",InstVal);
            Parametros.put("anho",AnhoVal);
            Parametros.put("mess",MessVal);
            // A null put removes the key in org.json. So ubig, and ciec when it is still null, are
            // absent here, and DataCall reads them back as empty strings.
            Parametros.put("ubig",UbigVal);
            Parametros.put("ciec",CiecVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must follow the view lookups, since DataCall updates ResLayout and ResAviso.
        DataCall(Parametros);
        // Accion del boton 1
        ResFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHospFilter DialogFilter = new DialogHospFilter();
                // The target-fragment link routes the dialog's answer back to onDialogClick on
                // this fragment.
                DialogFilter.setTargetFragment(HospDataIpress.this, 0 );

                // Enviando los parametros actuales
                Bundle bundle = new Bundle();
                // Parametros is read when the button is clicked, so the dialog starts from the
                // filters of the most recent DataCall.
                bundle.putString("params",Parametros.toString());
                DialogFilter.setArguments(bundle);

                DialogFilter.show( myActivity.getSupportFragmentManager(), "DialogHospFilter" );
            }
        });
        return view;
    }

    /**
     * Only writes a debug log when the latest task has not yet reached FINISHED. It leaves the
     * task as it is.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ( DataLoad != null) {
            if ( !DataLoad.getStatus().equals(AsyncTask.Status.FINISHED)){
                Log.d("A:","Detenido");
            }
        }
    }

    /**
     * Callback from DataLoad with the raw response text. It expects "head" with "mensaje", a
     * "data" array of rows with DATO, CANTIDAD, SEXO and EDAD, and a "resu" entry.
     */
    @Override
    public void JsonParseResult(String data) {
        String Res;
        ArrayList<HospHolder> ResArray = new ArrayList<HospHolder>();

        // getString needs an attached fragment, so a result that arrives after detach is dropped
        // before any resource lookup.
        if (!isAdded()) { return; }
        if (data == null){
            Res = getString(R.string.txt_error_sin_respuesta);
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText(Res);
        } else {
            // A response equal to the no-response text is handled like null.
            if (data.equals(getString(R.string.txt_error_sin_respuesta))) {
                Res = getString(R.string.txt_error_sin_respuesta);
                ResLayout.setVisibility(View.GONE);
                ResAviso.setVisibility(View.VISIBLE);
                ResAviso.setText(Res);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // "resu" must be present, since get throws JSONException when it is missing,
                    // but it may hold any JSON value. A missing "data" or "head" also ends in the
                    // database error notice.
                    Object ResuObj = jsonObject.get("resu");
                    int Cantidad=jsonArray.length();
                    // ************ Mensaje *******************
                    JSONObject Aviso = jsonObject.getJSONObject("head");
                    String mensaje = Aviso.getString("mensaje");
                    // Total general, "0" si "resu" no es un objeto
                    final String TotalVal;
                    // Only an object "resu" supplies its TOTAL. For example, an array or plain
                    // string there gives "0".
                    if  ( ResuObj instanceof JSONObject){
                        JSONObject Resu = jsonObject.getJSONObject("resu");
                        TotalVal = Resu.getString("TOTAL");
                    } else {
                        TotalVal="0";
                    }
                    // With no rows, the server's mensaje goes into the notice and no total row is
                    // built.
                    if (Cantidad > 0){
                        ResLayout.setVisibility(View.VISIBLE);
                        ResAviso.setVisibility(View.GONE);
                        ResFilterBtn.setVisibility(View.VISIBLE);
                        ResTitle.setText(mensaje);
                        // Parsear data
                        for (int i = 0; i < Cantidad; i++) {
                            // Resultado de un registro
                            JSONObject jsonObjectResult = jsonArray.getJSONObject(i);
                            // Rows are numbered from 1 in response order. For example, the second
                            // row gets "2".
                            String RNumero = Integer.toString(i + 1);
                            // A null DATO becomes an empty string and a null CANTIDAD becomes "0".
                            // A row without a SEXO or EDAD array raises JSONException.
                            String RDato = jsonObjectResult.isNull("DATO") ? "" : jsonObjectResult.getString("DATO");
                            String RCantidad = jsonObjectResult.isNull("CANTIDAD") ? "0" : jsonObjectResult.getString("CANTIDAD");
                            JSONArray JArraysexo = jsonObjectResult.getJSONArray("SEXO");
                            JSONArray JArrayedad = jsonObjectResult.getJSONArray("EDAD");
                            // The same TotalVal is passed with every row, next to that row's own
                            // count.
                            ResArray.add(new HospHolder(RNumero,RDato,RCantidad,TotalVal,JArraysexo,JArrayedad));
                        }
                        // TOTALES GENERALES
                        ResArray.add(new HospHolder("0","TOTAL GENERAL",TotalVal,TotalVal));
                        // A new layout manager and HospAdapter are built on every successful load,
                        // replacing the previous list contents.
                        ResListview.setHasFixedSize(true);
                        LinearLayoutManager myLayoutManager= new LinearLayoutManager(myActivity, LinearLayoutManager.VERTICAL, false);
                        ResListview.setLayoutManager(myLayoutManager);
                        HospAdapter Adapter = new HospAdapter(myActivity, ResArray);
                        ResListview.setAdapter(Adapter);
                    } else{
                        Res = mensaje;
                        ResLayout.setVisibility(View.GONE);
                        ResAviso.setVisibility(View.VISIBLE);
                        ResAviso.setText(Res);
                    }
                } catch (JSONException e) {
                    Res = getString(R.string.txt_error_bd);
                    ResLayout.setVisibility(View.GONE);
                    ResAviso.setVisibility(View.VISIBLE);
                    ResAviso.setText(Res);
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Makes the given filters current and starts a fresh load. It is called from onCreateView and
     * again for each filter set accepted in onDialogClick.
     */
    public void DataCall(JSONObject Parametros) {
        this.Parametros = Parametros;
        try {
            // isNull covers both a missing key and JSON null, so either becomes an empty string
            // rather than being sent.
            InstVal = Parametros.isNull("inst") ? "": Parametros.getString("inst");
            AnhoVal = Parametros.isNull("anho") ? "": Parametros.getString("anho");
            MessVal = Parametros.isNull("mess") ? "": Parametros.getString("mess");
            UbigVal = Parametros.isNull("ubig") ? "": Parametros.getString("ubig");
            CiecVal = Parametros.isNull("ciec") ? "": Parametros.getString("ciec");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hides old results and shows the loading notice until JsonParseResult replaces it.
        ResLayout.setVisibility(View.GONE);
        ResAviso.setVisibility(View.VISIBLE);
        ResAviso.setText("... Cargando ...");
        // The ipress=1 flag is fixed, and each filter is URL-encoded. For example, "A B" is sent
        // as "A+B" and "&" as "%26".
        String Filtro = "ipress=1&inst=" + encodeParam(InstVal) + "&anho=" + encodeParam(AnhoVal) + "&mess=" + encodeParam(MessVal) + "&ubig=" + encodeParam(UbigVal) + "&ciec=" + encodeParam(CiecVal);
        String ServerURL = "http://webapp.example/ssld1/datos/hosp_data.php?"+Filtro ;
        // An AsyncTask executes only once, so each request makes a new one. The older task is
        // cancelled, so its result never replaces the newer one's.
        if (DataLoad != null) DataLoad.cancel(true);
        DataLoad = new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "", this);
        DataLoad.execute(ServerURL);
    }

    /**
     * UTF-8 support is required on every Java platform, so the checked exception is only rethrown
     * unchecked. A null value is encoded as the text "null".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles the dialog's JSON answer. A null answer shows the no-response notice without
     * reloading. Text that is not a JSON object is only logged and keeps the current list. A valid
     * object starts a new DataCall.
     */
    @Override
    public void onDialogClick(String response) {
        if (response == null) {
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText( getString(R.string.txt_error_sin_respuesta) );
        } else {
            try {
                JSONObject jsonFiltros = new JSONObject(response);
                DataCall(jsonFiltros);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
