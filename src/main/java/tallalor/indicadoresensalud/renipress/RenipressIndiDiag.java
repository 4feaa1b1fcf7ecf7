/*
 * Shows a ranked list of diagnosis counts for one facility and lets the user refilter it.
 * onCreateView builds the first list from the activity's JSON, then assembles filter parameters
 * from the facility code and from the anho and mess values kept in app preferences. The filter
 * button opens DialogCieMes with those parameters and this fragment as its target. The dialog's
 * answer comes back through onDialogClick, which passes it to DataCall to start a download, and
 * the loader's text reaches JsonParseResult, which rebuilds the list. Parametros and the three
 * value fields are the state carried between these steps, and DataCall replaces all four.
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
import tallalor.indicadoresensalud.hosp.DialogCieMes;
import tallalor.indicadoresensalud.hosp.HospAdapter;
import tallalor.indicadoresensalud.hosp.HospHolder;
import tallalor.indicadoresensalud.utils.DataLoad;
import tallalor.indicadoresensalud.utils.OnTaskCompleted;
import tallalor.indicadoresensalud.utils.Preferences;

public class RenipressIndiDiag extends Fragment implements OnTaskCompleted, DialogCieMes.DialogCieMesListener {
    private RenipressActivity myActivity;
    private DataLoad DataLoad;
    private FloatingActionButton ResFilterBtn;
    private RecyclerView ResListview;
    private LinearLayout ResLayout;
    private TextView ResAviso;
    private TextView ResTitle;
    private String IpreVal;
    private String AnhoVal;
    private String MessVal;
    /**
     * Parameter set handed to the filter dialog. It is built in onCreateView and replaced by
     * whatever the dialog returns through DataCall.
     */
    private JSONObject Parametros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = (RenipressActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renipress_capdiag, container, false);
        ResAviso = (TextView) view.findViewById(R.id.reni_cap_aviso);
        ResLayout = (LinearLayout) view.findViewById(R.id.reni_cap_data_layout);
        ResTitle = (TextView) view.findViewById(R.id.reni_cap_title);
        ResFilterBtn = (FloatingActionButton) view.findViewById(R.id.reni_cap_filter);
        ResListview = (RecyclerView) view.findViewById(R.id.reni_cap_listview);
        String mensaje;
        String total;
        ResFilterBtn.setVisibility(View.VISIBLE);
        //Procesando Data Recuperada de la Activity
        String data = myActivity.getData();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray qDiag = object.getJSONArray("diag");
            JSONObject qJOHead = object.getJSONObject("head");
            Object qJOData = object.get("data");
            int cDiag = qDiag.length();
            mensaje = qJOHead.getString("mensaje_diag");
            // total_diag is optional and defaults to "0". It goes into every row and into the
            // closing total row.
            total = qJOHead.has("total_diag") ? qJOHead.getString("total_diag") : "0";
            // IpreVal is set only when data is an object; otherwise it keeps its earlier value,
            // which is null on first creation.
            if (qJOData instanceof JSONObject) {IpreVal = object.getJSONObject("data").getString("CODI");}
            ArrayList<HospHolder> mLista = new ArrayList<>();
            // With rows present the list is shown; with none, only the mensaje_diag text is shown,
            // so an empty diag array is not an error.
            if (cDiag > 0) {
                ResTitle.setText(mensaje);
                for (int i = 0; i < cDiag; i++) {
                    JSONObject row = qDiag.getJSONObject(i);
                    // Rows are numbered from 1 in server order. For example, three diag entries
                    // give "1", "2" and "3", then the total row "0", four items in all.
                    String ini = Integer.toString(i+1);
                    String dato = row.isNull("DATO") ? "" : row.getString("DATO");
                    String cantidad = row.isNull("CANTIDAD") ? "0" : row.getString("CANTIDAD");
                    JSONArray sexo = row.getJSONArray("SEXO");
                    JSONArray edad = row.getJSONArray("EDAD");
                    mLista.add(new HospHolder(ini, dato, cantidad, total, sexo, edad));
                }
                // Summary row appended after the loop, with total passed in both the amount and
                // the total positions.
                mLista.add(new HospHolder("0", "TOTAL GENERAL", total, total));
                ResListview.setHasFixedSize(true);
                // A new layout manager and adapter are made on each load, and JsonParseResult
                // repeats the same steps.
                RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(myActivity, LinearLayoutManager.VERTICAL, false);
                ResListview.setLayoutManager(mLinearLayoutManager);
                HospAdapter mHospAdapter = new HospAdapter(myActivity, mLista);
                ResListview.setAdapter(mHospAdapter);
            } else {
                ResLayout.setVisibility(View.GONE);
                ResAviso.setVisibility(View.VISIBLE);
                ResAviso.setText(mensaje);
            }
        } catch (JSONException e) {
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText(getString(R.string.txt_error_bd));
            e.printStackTrace();
        }
        // anho and mess come from the stored app variables string. If it does not parse, both
        // fields keep their earlier values, which are null on first creation.
        String prefs = Preferences.obtenerPreferenceString(myActivity, Preferences.PREFERENCE_APPVARS);
        try {
            JSONObject object = new JSONObject(prefs);
            AnhoVal = object.getString("anho");
            MessVal = object.getString("mess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In org.json, put with a null value stores no key, so any of anho, mess or ipre that is
        // still unset is absent from the parameters.
        Parametros = new JSONObject();
        try {
            Parametros.put("anho", AnhoVal);
            Parametros.put("mess", MessVal);
            Parametros.put("ipre", IpreVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Procesando Data Solicitada por Dialog
        ResFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DialogTag = "DialogCieCapFilter";
                DialogCieMes mDialog = new DialogCieMes();
                // Setting this fragment as the target lets the dialog reach onDialogClick. The
                // parameters travel as a JSON string in the arguments bundle.
                mDialog.setTargetFragment(RenipressIndiDiag.this, 0);
                Bundle bundle = new Bundle();
                bundle.putString("params", Parametros.toString());
                mDialog.setArguments(bundle);
                mDialog.show(myActivity.getSupportFragmentManager(), DialogTag);
            }
        });
        return view;
    }

    @Override
    public void onDialogClick(String respuesta) {
        if(respuesta != null) {
            try {
                JSONObject dataResp = new JSONObject(respuesta);
                DataCall(dataResp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ResLayout.setVisibility(View.GONE);
            ResAviso.setVisibility(View.VISIBLE);
            ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
        }
    }

    /**
     * Replaces the stored parameters, shows a loading notice and starts a fresh download, whose
     * result arrives in JsonParseResult.
     */
    public void DataCall(JSONObject objectParams) {
        Parametros = objectParams;
        try {
            // Missing or null keys become empty strings, so the query below always names all three
            // parameters.
            AnhoVal = objectParams.isNull("anho") ? "" : objectParams.getString("anho");
            MessVal = objectParams.isNull("mess") ? "" : objectParams.getString("mess");
            IpreVal = objectParams.isNull("ipre") ? "" : objectParams.getString("ipre");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResLayout.setVisibility(View.GONE);
        ResAviso.setVisibility(View.VISIBLE);
        ResAviso.setText("... Cargando ...");
        // Values are joined as they are: anho "x", mess "y" and ipre "z" give
        // "anho=x&mess=y&ipre=z".
        String params = "anho=" + AnhoVal + "&mess=" + MessVal + "&ipre=" + IpreVal;
        String jsonUrl = "http://webapp.example/ssld1/datos/hosp_data_cie_cap.php?" + params;
        // Any earlier loader is asked to cancel, with interruption allowed, before the field is
        // pointed at the new one.
        if (DataLoad != null) DataLoad.cancel(true);
        DataLoad = new DataLoad(myActivity, null, myActivity.getSupportFragmentManager(), "", this);
        DataLoad.execute(jsonUrl);
    }

    @Override
    public void JsonParseResult(String result) {
        ArrayList<HospHolder> mLista = new ArrayList<>();
        String mensaje;
        String total;
        if(isAdded()) {
            if(result != null) {
                // A result equal to the txt_error_sin_respuesta text is treated as no response and
                // is not parsed.
                if(result.equals(getString(R.string.txt_error_sin_respuesta))) {
                    ResLayout.setVisibility(View.GONE);
                    ResAviso.setVisibility(View.VISIBLE);
                    ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray qData = object.getJSONArray("data");
                        Object qResu = object.get("resu");
                        int cData = qData.length();
                        JSONObject qJOHead = object.getJSONObject("head");
                        mensaje = qJOHead.getString("mensaje");
                        // If resu is an object, its TOTAL is used; any other value gives "0". Rows
                        // come from "data" and the title from head.mensaje, unlike the keys read
                        // in onCreateView.
                        total = qResu instanceof JSONObject ? object.getJSONObject("resu").getString("TOTAL") : "0";
                        if(cData > 0) {
                            // Both visibilities are reset because DataCall or an earlier failure
                            // may have hidden the list.
                            ResLayout.setVisibility(View.VISIBLE);
                            ResAviso.setVisibility(View.GONE);
                            ResFilterBtn.setVisibility(View.VISIBLE);
                            ResTitle.setText(mensaje);
                            for (int i = 0; i < cData; i++) {
                                JSONObject row = qData.getJSONObject(i);
                                String ini = Integer.toString(i+1);
                                String dato = row.isNull("DATO") ? "" : row.getString("DATO");
                                String cantidad = row.isNull("CANTIDAD") ? "0" : row.getString("CANTIDAD");
                                JSONArray sexo = row.getJSONArray("SEXO");
                                JSONArray edad = row.getJSONArray("EDAD");
                                mLista.add(new HospHolder(ini, dato, cantidad, total, sexo, edad));
                            }
                            mLista.add(new HospHolder("0", "TOTAL GENERAL", total, total));
                            ResListview.setHasFixedSize(true);
                            RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(myActivity, LinearLayoutManager.VERTICAL, false);
                            ResListview.setLayoutManager(mLinearLayoutManager);
                            HospAdapter mHospAdapter = new HospAdapter(myActivity, mLista);
                            ResListview.setAdapter(mHospAdapter);
                        } else {
                            ResLayout.setVisibility(View.GONE);
                            ResAviso.setVisibility(View.VISIBLE);
                            ResAviso.setText(mensaje);
                        }
                    } catch (JSONException e) {
                        ResLayout.setVisibility(View.GONE);
                        ResAviso.setVisibility(View.VISIBLE);
                        ResAviso.setText(getString(R.string.txt_error_bd));
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result shows the same no-response notice as the matching text above.
                ResLayout.setVisibility(View.GONE);
                ResAviso.setVisibility(View.VISIBLE);
                ResAviso.setText(getString(R.string.txt_error_sin_respuesta));
            }
        }
    }
}
