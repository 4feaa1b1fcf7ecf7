/*
 * Loads a list of indicator rows from a web endpoint and shows them in a RecyclerView, filtered by
 * inst, anho, mess and ubig. onCreateView seeds the filters from the saved app variables and calls
 * DataCall, which builds the query URL and starts a DataLoad task. The task hands the response
 * text back through JsonParseResult, which either fills the list or shows a message in the notice
 * view. The floating button opens DialogHospFilter with the current filters, and its answer comes
 * back through onDialogClick into DataCall again. Parametros and the value fields hold the current
 * filter set, and each DataCall rewrites them.
 */
package tallalor.indicadoresensalud.hosp;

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

public class HospDataIndicadores extends Fragment implements OnTaskCompleted, DialogHospFilter.DialogHospListener {

    /**
     * Latest loader task. It is null until the first DataCall and is replaced on each later call.
     */
    private DataLoad DataLoad;
    /**
     * Host activity, cast in onCreate. The fragment only works inside HospActivity; any other host
     * makes the cast throw ClassCastException.
     */
    private HospActivity myActivity;
    /**
     * Current filter values as plain strings. DataCall sets each one from the matching key of
     * Parametros, or to an empty string when that key is null or absent.
     */
    private String InstVal, AnhoVal, MessVal, UbigVal;
    /**
     * Current filter set. The filter button sends its JSON text to the dialog, so the dialog opens
     * with the filters of the last DataCall.
     */
    private JSONObject Parametros;

    // Interfaz
    private LinearLayout ResLayout;
    private RecyclerView ResListview;
    /**
     * ResAviso carries the loading, error and empty-result messages and is visible whenever
     * ResLayout is hidden.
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
        View view = inflater.inflate(R.layout.fragment_hosp_data_indi, container, false);
        ResAviso = (TextView) view.findViewById(R.id.hosp_indi_aviso);
        ResLayout = (LinearLayout) view.findViewById(R.id.hosp_indi_data_layout);
        ResTitle = (TextView) view.findViewById(R.id.hosp_indi_title);
        ResListview = (RecyclerView) view.findViewById(R.id.hosp_indi_listview);
        ResFilterBtn = (FloatingActionButton) view.findViewById(R.id.hosp_indi_filter);
        // Results stay hidden until a response with at least one row arrives.
        ResLayout.setVisibility(View.GONE);
        // The saved app variables are a JSON string. If it can't be parsed or a key is missing,
        // the values not yet read stay null and the exception is only logged.
        String InstVarGuardados = Preferences.obtenerPreferenceString(myActivity,Preferences.PREFERENCE_APPVARS);
        try {
            JSONObject myObject = new JSONObject(InstVarGuardados);
            InstVal=myObject.getString("inst");
            AnhoVal=myObject.getString("anho");
            MessVal=myObject.getString("mess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In org.json, putting a null value removes the key. So ubig, which is never set before
        // the first DataCall, is absent here, and DataCall turns it into an empty string.
        Parametros = new JSONObject();
        try {
            Parametros.put("inst",InstVal);
            Parametros.put("anho",AnhoVal);
            Parametros.put("mess",MessVal);
            Parametros.put("ubig",UbigVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after the views are looked up, since DataCall writes to ResLayout and ResAviso.
        DataCall(Parametros);
        // Accion del boton 1
        ResFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHospFilter DialogFilter = new DialogHospFilter();
                // The target-fragment link lets the dialog report back to this fragment, ending in
                // onDialogClick.
                DialogFilter.setTargetFragment(HospDataIndicadores.this, 0 );

                // Enviando los parametros actuales
                Bundle bundle = new Bundle();
                // Parametros is read at click time, so the dialog receives the filters of the most
                // recent DataCall rather than the ones from onCreateView.
                bundle.putString("params",Parametros.toString());
                DialogFilter.setArguments(bundle);

                DialogFilter.show( myActivity.getSupportFragmentManager(), "DialogHospFilter" );
            }
        });
        return view;
    }

    /**
     * Makes the given filters current and starts a fresh load. It is called once from onCreateView
     * and again for each filter set accepted in onDialogClick.
     */
    public void DataCall(JSONObject Parametros) {
        this.Parametros = Parametros;
        try {
            // isNull is true for both a missing key and JSON null, so either becomes an empty
            // string instead of reaching the URL.
            InstVal = Parametros.isNull("inst") ? "": Parametros.getString("inst");
            AnhoVal = Parametros.isNull("anho") ? "": Parametros.getString("anho");
            MessVal = Parametros.isNull("mess") ? "": Parametros.getString("mess");
            UbigVal = Parametros.isNull("ubig") ? "": Parametros.getString("ubig");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hides the old results and shows the loading notice until JsonParseResult replaces it.
        ResLayout.setVisibility(View.GONE);
        ResAviso.setVisibility(View.VISIBLE);
        ResAviso.setText("... Cargando ...");
        // Each value is URL-encoded. For example, a value "A B" goes out as "A+B" and an ampersand
        // as "%26", so no value can split the query.
        String Filtro = "inst=" + encodeParam(InstVal) + "&anho=" + encodeParam(AnhoVal) + "&mess=" + encodeParam(MessVal) + "&ubig=" + encodeParam(UbigVal) ;
        String ServerURL = "http://webapp.example/ssld1/datos/hosp_data_indi.php?"+Filtro ;
        // An AsyncTask runs only once, so each request needs a new one. The previous task is
        // cancelled, so its result never reaches JsonParseResult under the newer filters.
        if (DataLoad != null) DataLoad.cancel(true);
        DataLoad = new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "", this);
        DataLoad.execute(ServerURL);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is only
     * rethrown unchecked. String.valueOf turns a null into the text "null" instead of throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Receives the dialog's answer as JSON text. A null answer shows the no-response notice
     * without reloading. Text that is not a JSON object is only logged and leaves the current list
     * in place. A valid object becomes the new filter set through DataCall.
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

    /**
     * Callback from DataLoad with the raw response text. It expects an object with a "head" object
     * holding "mensaje" and a "data" array whose rows carry DATO, CANTIDAD, PORCENTAJE and an INDI
     * array.
     */
    @Override
    public void JsonParseResult(String data) {
        String Res;
        ArrayList<HospHolder> ResArray = new ArrayList<HospHolder>();

        // getString needs the fragment attached to its activity, so a result that arrives after
        // detach is dropped before any resource lookup.
        if (!isAdded()) { return; }
        if (data == null){
            Res = getString(R.string.txt_error_sin_respuesta);
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText(Res);
        } else {
            // A response equal to the no-response text is handled the same as null.
            if (data.equals(getString(R.string.txt_error_sin_respuesta))) {
                Res = getString(R.string.txt_error_sin_respuesta);
                ResLayout.setVisibility(View.GONE);
                ResAviso.setVisibility(View.VISIBLE);
                ResAviso.setText(Res);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "data" or "head", a missing "mensaje", or a row without an INDI
                    // array raises JSONException and ends in the database error notice.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int Cantidad=jsonArray.length();
                    // ************ Mensaje *******************
                    JSONObject Aviso = jsonObject.getJSONObject("head");
                    String mensaje = Aviso.getString("mensaje");
                    // With no rows, the server's mensaje goes into the notice instead of the list
                    // title.
                    if (Cantidad > 0){
                        ResLayout.setVisibility(View.VISIBLE);
                        ResAviso.setVisibility(View.GONE);
                        ResFilterBtn.setVisibility(View.VISIBLE);
                        ResTitle.setText(mensaje);
                        // Parsear data
                        for (int i = 0; i < Cantidad; i++) {
                            // Resultado de un registro
                            JSONObject jsonObjectResult = jsonArray.getJSONObject(i);
                            // Rows are numbered from 1 in response order. For example, the third
                            // row gets "3".
                            String RNumero = Integer.toString(i + 1);
                            String RDato = jsonObjectResult.isNull("DATO") ? "" : jsonObjectResult.getString("DATO");
                            // Null counts and percentages default to "0", and a null DATO to an
                            // empty string.
                            String RCantidad = jsonObjectResult.isNull("CANTIDAD") ? "0" : jsonObjectResult.getString("CANTIDAD");
                            String RPorcentaje = jsonObjectResult.isNull("PORCENTAJE") ? "0" : jsonObjectResult.getString("PORCENTAJE");
                            JSONArray JArrayIndi = jsonObjectResult.getJSONArray("INDI");
                            ResArray.add(new HospHolder(RNumero,RDato,RCantidad,RPorcentaje,JArrayIndi));
                        }
                        // A new layout manager and HospAdapterIndi are built on every successful
                        // load, replacing the previous list contents.
                        ResListview.setHasFixedSize(true);
                        LinearLayoutManager myLayoutManager= new LinearLayoutManager(myActivity, LinearLayoutManager.VERTICAL, false);
                        ResListview.setLayoutManager(myLayoutManager);
                        HospAdapterIndi Adapter = new HospAdapterIndi(myActivity, ResArray);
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
}
