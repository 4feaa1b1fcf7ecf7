/*
 * Shows the filter dialog for the hospital list, covering institution, year, month, department,
 * province, district and, when requested, a CIE chapter. onCreate reads the defaults from the JSON
 * string in the "params" argument. onCreateView fills each spinner with its default, and each
 * listener records the selected key in a field whenever the user picks. The filter button turns
 * those keys into JSON for DialogHospListener.onDialogClick and then dismisses. The location
 * spinners form a chain: choosing a department rebuilds the province list, and choosing a province
 * rebuilds the district list. The caller must set a target fragment that implements the listener.
 */
package tallalor.indicadoresensalud.hosp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.SpinnerGen;
import tallalor.indicadoresensalud.utils.Ubigeo;
import tallalor.indicadoresensalud.utils.Years;

public class DialogHospFilter extends DialogFragment {

    private Context context;
    private DialogHospListener mListener;
    private Spinner FilSector,FilAnho,FilMes, FilDpto, FilProv, FilDist,FilCiec;
    private String SectorKey,AnhoKey, MesKey, DptoKey, ProvKey, DistKey,CiecKey;
    private String SectorDef,AnhoDef, MesDef,DptoDef, ProvDef,CiecDef;
    private LinkedHashMap<String, String> SectorMap,AnhoMap, MesMap, DptoMap, ProvMap, DistMap,CiecMap;
    /**
     * True when the arguments carried a "ciec" key. It decides both whether the CIE spinner is
     * shown and whether "ciec" appears in the result.
     */
    private boolean CieVerif;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        try {
            // The result goes to the target fragment set by the caller. A fragment that does not
            // implement the listener only gets the exception printed.
            mListener = (DialogHospListener) getTargetFragment();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        // Obtenemos parametros
        Bundle bundle= getArguments();
        if(bundle!=null){
            String params= bundle.getString("params");
            try {
                JSONObject jsonParams = new JSONObject(params);
                SectorDef = (jsonParams.isNull("inst"))? "00" : jsonParams.getString("inst");
                AnhoDef = (jsonParams.isNull("anho"))? "00" : jsonParams.getString("anho");
                MesDef= (jsonParams.isNull("mess"))? "00" : jsonParams.getString("mess");
                // has() is true even when the value is JSON null, so a null "ciec" still shows the
                // spinner, with "00" as its default.
                CieVerif=(jsonParams.has("ciec"))? true:false;
                CiecDef = (jsonParams.isNull("ciec"))? "00" : jsonParams.getString("ciec");
                // The location code is split by position: "150100" gives department "15" and
                // province "01", and "15" gives "15" and "00". A null value falls back to "000000"
                // and an empty string skips both substrings, so either way both defaults are "00".
                String DptoProv = (jsonParams.isNull("ubig"))? "000000" : jsonParams.getString("ubig");
                int UbiLen = DptoProv.length();
                DptoDef= (UbiLen>0)? DptoProv.substring(0, 2) : "00";
                ProvDef= (UbiLen>2)? DptoProv.substring(2, 4) : "00";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.dialog_hosp_filter, container, false);
        // id de componentes
        FilSector = (Spinner) V.findViewById(R.id.hosp_fil_sector);
        FilAnho = (Spinner) V.findViewById(R.id.hosp_fil_anho);
        FilMes = (Spinner) V.findViewById(R.id.hosp_fil_mes);
        FilDpto = (Spinner) V.findViewById(R.id.hosp_fil_dpto);
        FilProv = (Spinner) V.findViewById(R.id.hosp_fil_prov);
        FilDist = (Spinner) V.findViewById(R.id.hosp_fil_dist);
        FilCiec = (Spinner) V.findViewById(R.id.hosp_fil_ciec);
        Button BtnFiltrar = (Button) V.findViewById(R.id.hosp_fil_btn);
        ImageView ImgClose = (ImageView) V.findViewById(R.id.hosp_fil_close);
        SpinnerGen SpG= new SpinnerGen(getActivity());
        // selecionar Sector
        SectorMap = SpG.SpinGenData(FilSector, R.array.RenipressInstitucion,SectorDef);
        FilSector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                SectorKey = (String) SectorMap.keySet().toArray()[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // selecionar años spinner
        Years YearsFunc = new Years();
        AnhoMap = YearsFunc.YearsMap();
        SpG.SpinnerMap(AnhoMap, FilAnho, AnhoDef);
        FilAnho.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                AnhoKey = (String) AnhoMap.keySet().toArray()[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // selecionar meses
        MesMap = SpG.SpinGenData(FilMes, R.array.MesesRango,MesDef);
        FilMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                MesKey = (String) MesMap.keySet().toArray()[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // selecionar dpto
        final Ubigeo Ubi = new Ubigeo(context);
        // The Ubigeo helper is final so that the nested listeners below can use it.
        DptoMap = Ubi.SpinGenDpto(FilDpto, R.array.DepartamentosArray ,DptoDef);
        FilDpto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                DptoKey = (String) DptoMap.keySet().toArray()[position];
                // selecionar provincia
                ProvMap = Ubi.SpinGenProv(FilProv, DptoKey, ProvDef);
                FilProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        ProvKey = (String) ProvMap.keySet().toArray()[position];
                        // selecionar distritos
                        DistMap = Ubi.SpinGenDist(FilDist, DptoKey, ProvKey);
                        FilDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                DistKey = (String) DistMap.keySet().toArray()[position];
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) { }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        // The CIE spinner is filled and listened to even when hidden, so CiecKey is still set.
        FilCiec.setVisibility((CieVerif)? View.VISIBLE:View.GONE);
        CiecMap = SpG.SpinGenData(FilCiec, R.array.CieCap, CiecDef);
        FilCiec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                CiecKey = (String) CiecMap.keySet().toArray()[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Boton filtrar
        BtnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enviar parametros al fragment
                JSONObject SelectedParams = new JSONObject();
                String HospSector = (SectorKey.equals("00"))? "":SectorKey;
                String HospAnho = (AnhoKey.equals("00"))? "":AnhoKey;
                String HospMess = (MesKey.equals("00"))? "":MesKey;
                String HospDpto = (DptoKey.equals("00"))? "":DptoKey;
                String HospProv = (ProvKey.equals("00"))? "":ProvKey;
                // The CIE key counts only when the arguments had a "ciec" key, and "00" still
                // means no selection.
                String HospCiec = (CieVerif)? ((CiecKey.equals("00"))? "":CiecKey) : "";

                // The location goes out as department code plus province code. "15" and "01" give
                // "1501", department "15" with province "00" gives "15", and both "00" give an
                // empty string.
                String HospUbig = HospDpto+HospProv;
                try {
                    SelectedParams.put("inst",HospSector);
                    SelectedParams.put("anho",HospAnho);
                    SelectedParams.put("mess",HospMess);
                    SelectedParams.put("ubig",HospUbig);
                    // "ciec" is left out entirely when it was not in the arguments, so a caller
                    // that did not send it does not receive it back.
                    if(CieVerif){
                        SelectedParams.put("ciec",HospCiec);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mListener.onDialogClick(SelectedParams.toString());
                dismiss();
            }
        });
        // Boton de cerrar x
        ImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return V;
    }

    public interface DialogHospListener{
        void onDialogClick(String SpinnerItem);
    }

}
