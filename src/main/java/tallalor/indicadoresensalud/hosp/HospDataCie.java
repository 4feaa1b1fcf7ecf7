/*
 * Loads hospitalization figures from a web service and shows them as a list with counts and
 * percentages, plus a filter button. onCreateView reads saved inst, anho and mess values from
 * preferences, packs them into Parametros and calls DataCall, which builds the request and starts
 * a DataLoad task. The task reports back through JsonParseResult, which fills a HospAdapter or
 * shows a message in the notice text. The filter dialog receives the current Parametros and
 * returns new ones through onDialogClick, which runs DataCall again. DataCall changes the views,
 * so it may only run after onCreateView has found them.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

public class HospDataCie extends Fragment implements OnTaskCompleted, DialogHospFilter.DialogHospListener
{
    /**
     * The load task currently running, kept so the next DataCall can cancel it. The field has the
     * same name as its class; after new, the name resolves to the class.
     */
    private DataLoad DataLoad;
    /**
     * The current request parameters as JSON. Each DataCall replaces them, and they are handed to
     * the filter dialog as a string.
     */
    private JSONObject Parametros;
    private String InstVal;
    private String AnhoVal;
    private String MessVal;
    private String UbigVal;
    /**
     * Set in onCreate, so the fragment must be hosted by HospActivity, or the cast throws
     * ClassCastException.
     */
    private HospActivity myActivity;
    private LinearLayout ResLayout;
    private TextView ResAviso;
    private FloatingActionButton ResFilterBtn;
    private TextView ResTitle;
    private RecyclerView ResListview;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        myActivity = (HospActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_hosp_data_cie, container, false);

        ResAviso = (TextView)view.findViewById(R.id.hosp_cie_aviso);
        ResLayout = (LinearLayout)view.findViewById(R.id.hosp_cie_data_layout);
        ResTitle = (TextView)view.findViewById(R.id.hosp_cie_title);
        ResListview = (RecyclerView)view.findViewById(R.id.hosp_cie_listview);
        ResFilterBtn = (FloatingActionButton) view.findViewById(R.id.hosp_cie_filter);

        // The data layout stays hidden until a response that contains rows arrives.
        ResLayout.setVisibility(View.GONE);
        // The preference should hold a JSON object with inst, anho and mess. If it does not parse
        // or lacks a key, the values read so far are kept and the rest stay null.
        String varsPref = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_APPVARS);
        try {
            JSONObject varsJson = new JSONObject(varsPref);
            InstVal = varsJson.getString("inst");
            AnhoVal = varsJson.getString("anho");
            MessVal = varsJson.getString("mess");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // UbigVal is still null on the first creation. Putting a null value removes the key, and
        // DataCall reads a missing key as an empty string.
        Parametros = new JSONObject();
        try {
            Parametros.put("inst", InstVal);
            Parametros.put("anho", AnhoVal);
            Parametros.put("mess", MessVal);
            Parametros.put("ubig", UbigVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call comes after the views are found because DataCall changes ResLayout and
        // ResAviso.
        DataCall(Parametros);

        ResFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHospFilter dialogo = new DialogHospFilter();
                // Setting the target lets the dialog reach this fragment, which implements
                // DialogHospListener and receives the chosen parameters in onDialogClick.
                dialogo.setTargetFragment(HospDataCie.this, 0);
                Bundle bundle = new Bundle();
                // The current parameters travel to the dialog as a JSON string in its arguments.
                bundle.putString("params", Parametros.toString());
                dialogo.setArguments(bundle);
                dialogo.show(myActivity.getSupportFragmentManager(), "DialogHospFilter");
            }
        });

        return view;
    }

    public void onStop(){
        super.onStop();
        // If the fragment stops while a load is still unfinished, this only logs; it does not
        // cancel the task.
        if(DataLoad != null && DataLoad.getStatus() != AsyncTask.Status.FINISHED)
        {
            Log.d("A:", "Detenido");
        }
    }

    @Override
    public void JsonParseResult(String Response) {
        final ArrayList<HospHolder> ArrRespuesta = new ArrayList<>();
        // A response can arrive after the fragment has left its activity. isAdded guards the
        // getString calls and view updates, which need an attached fragment.
        if(isAdded()) {
            if (Response != null) {
                // A response equal to the no-response text is shown as a message instead of being
                // parsed as JSON.
                if (Response.equals(getString(R.string.txt_error_sin_respuesta))) {
                    ResLayout.setVisibility(View.GONE);
                    ResAviso.setVisibility(View.VISIBLE);
                    ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
                } else {
                    try {
                        // The body must hold a "data" array, a "resu" value and a "head" object
                        // with "mensaje". A missing key throws and ends in the database-error
                        // branch, and so does a row without SEXO or EDAD.
                        JSONObject JSon_Respuesta = new JSONObject(Response);
                        JSONArray JSon_Cuerpo = JSon_Respuesta.getJSONArray("data");
                        Object ResuObj = JSon_Respuesta.get("resu");
                        int total = JSon_Cuerpo.length();
                        JSONObject Head = JSon_Respuesta.getJSONObject("head");
                        String MensajeHead = Head.getString("mensaje");
                        String DESCRIPCION;
                        String CANTIDAD;
                        String TOTAL = "0";
                        String INI;
                        // resu is used only when it is an object. Otherwise TOTAL stays "0", which
                        // makes HospAdapter print 0% for every row.
                        if(ResuObj instanceof JSONObject) {
                            JSONObject Resu = JSon_Respuesta.getJSONObject("resu");
                            TOTAL = Resu.getString("TOTAL");
                        }
                        if (total > 0) {
                            ResLayout.setVisibility(View.VISIBLE);
                            ResAviso.setVisibility(View.GONE);
                            ResFilterBtn.setVisibility(View.VISIBLE);
                            ResTitle.setText(MensajeHead);
                            // Rows get one-based numbers, DATO defaults to an empty string and
                            // CANTIDAD to "0". Every row carries the same TOTAL so the adapter can
                            // compute each row's share.
                            for (int i = 0; i < total; i++) {
                                JSONObject PECI = JSon_Cuerpo.getJSONObject(i);
                                INI = Integer.toString(i + 1);
                                DESCRIPCION = (PECI.isNull("DATO") ? "" : PECI.getString("DATO"));
                                CANTIDAD = (PECI.isNull("CANTIDAD") ? "0" : PECI.getString("CANTIDAD"));
                                JSONArray SEXO = PECI.getJSONArray("SEXO");
                                JSONArray EDAD = PECI.getJSONArray("EDAD");
                                ArrRespuesta.add(new HospHolder(INI, DESCRIPCION, CANTIDAD, TOTAL, SEXO, EDAD));
                            }
                            // A summary row is appended after the data rows, and HospAdapter draws
                            // the last position bold. With TOTAL "200", this row shows 200 and
                            // 100%.
                            ArrRespuesta.add(new HospHolder("0", "TOTAL GENERAL", TOTAL, TOTAL));
                            ResListview.setHasFixedSize(true);
                            LinearLayoutManager IntLayoutMgr = new LinearLayoutManager(myActivity, LinearLayoutManager.VERTICAL,false);
                            ResListview.setLayoutManager(IntLayoutMgr);
                            HospAdapter adapter = new HospAdapter(myActivity, ArrRespuesta);
                            ResListview.setAdapter(adapter);
                        } else {
                            ResLayout.setVisibility(View.GONE);
                            ResAviso.setVisibility(View.VISIBLE);
                            ResAviso.setText(MensajeHead);
                        }
                    } catch (JSONException e) {
                        // A parse failure can happen after the layout was made visible, so the
                        // layout is hidden again here.
                        ResLayout.setVisibility(View.GONE);
                        ResAviso.setVisibility(View.VISIBLE);
                        ResAviso.setText(getString(R.string.txt_error_bd));
                        e.printStackTrace();
                    }
                }
            } else {
                ResLayout.setVisibility(View.GONE);
                ResAviso.setVisibility(View.VISIBLE);
                ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
            }
        }
    }

    /**
     * Replaces the current parameters, reading missing or null keys as empty strings. It shows the
     * loading text, cancels any earlier DataLoad and starts a new one.
     */
    public void DataCall(JSONObject Params){
        Parametros = Params;
        try {
            InstVal = (Params.isNull("inst") ? "" : Params.getString("inst"));
            AnhoVal = (Params.isNull("anho") ? "" : Params.getString("anho"));
            MessVal = (Params.isNull("mess") ? "" : Params.getString("mess"));
            UbigVal = (Params.isNull("ubig") ? "" : Params.getString("ubig"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResLayout.setVisibility(View.GONE);
        ResAviso.setVisibility(View.VISIBLE);
        ResAviso.setText("... Cargando ...");
        String url = "";
        // Each value is joined into the query string as it is. An empty value still sends its key,
        // so a blank ubig ends the query with "&ubig=".
        String params = "diag=1&inst=" + InstVal + "&anho=" + AnhoVal + "&mess=" + MessVal + "&ubig=" + UbigVal;
        url = "http://webapp.example/ssld1/datos/hosp_data.php?" + params;
        if (DataLoad != null) DataLoad.cancel(true);
        // A new task is built for each request because an AsyncTask can be executed only once.
        DataLoad = new DataLoad(myActivity, null,myActivity.getSupportFragmentManager(), "", this);
        DataLoad.execute(url);
    }

    @Override
    public void onDialogClick(String Respuesta) {
        // A null result shows the no-response message. A result that fails to parse is only
        // printed, and the current list stays on screen.
        if(Respuesta != null) {
            try {
                JSONObject Params = new JSONObject(Respuesta);
                DataCall(Params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
        }
    }
}
