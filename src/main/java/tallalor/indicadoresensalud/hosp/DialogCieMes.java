/*
 * Shows a small filter dialog with a year spinner and a month spinner, and returns the choice to
 * the fragment that opened it. onCreate reads defaults from a JSON string in the "params"
 * argument. onCreateView fills both spinners with those defaults, and the spinner listeners record
 * the current keys in fields as the user picks. The filter button packs those keys back into JSON,
 * passes it to DialogCieMesListener.onDialogClick and dismisses. The caller must set a target
 * fragment that implements the listener, because that is where the result goes; the "ipre" value
 * is never shown but is carried from the arguments into the result.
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
import tallalor.indicadoresensalud.utils.Years;

public class DialogCieMes extends DialogFragment {

    private Context context;
    private DialogCieMesListener mListener;
    /**
     * Key of the currently selected year. The spinner listener writes it and the filter button
     * reads it; MesKey works the same way for the month.
     */
    private String AnhoKey;
    private LinkedHashMap<String,String> AnhoMap;
    private String MesKey;
    private LinkedHashMap<String,String> MesMap;
    /**
     * Defaults read from the arguments. A null or missing "anho" or "mess" becomes "00", which the
     * result later turns back into an empty string.
     */
    private String AnhoDef;
    private String MesDef;
    private String IpreDef;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        try {
            // The target fragment set by the caller receives the result. If it does not implement
            // the listener, the cast fails and the exception is only printed.
            mListener = (DialogCieMesListener) getTargetFragment();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        // Obtenemos parametros
        Bundle bundle= getArguments();
        if(bundle!=null){
            String params= bundle.getString("params");
            try {
                JSONObject jsonParams = new JSONObject(params);
                AnhoDef = (jsonParams.isNull("anho"))? "00" : jsonParams.getString("anho");
                MesDef = (jsonParams.isNull("mess"))? "00" : jsonParams.getString("mess");
                IpreDef = (jsonParams.isNull("ipre"))? "" : jsonParams.getString("ipre");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.dialog_cie_mes, container, false);
        // id de componentes
        Spinner Anho = (Spinner) V.findViewById(R.id.mes_fil_anho);
        Spinner Mes = (Spinner) V.findViewById(R.id.mes_fil_mes);
        Button BtnFiltrar = (Button) V.findViewById(R.id.mes_fil_btn);
        ImageView ImgClose = (ImageView) V.findViewById(R.id.mes_fil_close);
        SpinnerGen SpG= new SpinnerGen(getActivity());

        // selecionar año spinner
        Years YearsFunc = new Years();
        AnhoMap = YearsFunc.YearsMap();
        SpG.SpinnerMap(AnhoMap, Anho, AnhoDef);
        Anho.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The position indexes the map's keys in insertion order, so this relies on the
                // spinner listing the entries in the same order as the map.
                AnhoKey = (String) AnhoMap.keySet().toArray()[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // selecionar mes
        MesMap = SpG.SpinGenData(Mes, R.array.MesesRango, MesDef);
        Mes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Same position-to-key lookup as the year, over the map returned when the month
                // spinner was filled.
                MesKey = (String) MesMap.keySet().toArray()[position];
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
                // "00" stands for no selection and goes out as an empty string. For example, year
                // "00" and month "03" give "anho" as "" and "mess" as "03".
                String MesAnho = (AnhoKey.equals("00"))? "":AnhoKey;
                String MesMess = (MesKey.equals("00"))? "":MesKey;
                String MesIpre = (IpreDef.equals(""))? "":IpreDef;
                try {
                    SelectedParams.put("anho",MesAnho);
                    SelectedParams.put("mess",MesMess);
                    SelectedParams.put("ipre",MesIpre);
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

    public interface DialogCieMesListener{
        void onDialogClick(String SpinnerItem);
    }

}
