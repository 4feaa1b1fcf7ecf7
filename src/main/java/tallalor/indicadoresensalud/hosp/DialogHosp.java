/*
 * Displays the detail of one row as a three-tab dialog: GENERAL holds the overall count and
 * percentage, while SEXO and EDAD each hold a breakdown list. Show builds a fresh instance and
 * stores the title, count, percentage and the two JSON arrays as string arguments. onCreate parses
 * them back, and onCreateView turns each array into HospHolder rows for a DialogHospAdapter,
 * ending each list with a total row. Every row uses the same overall count as its base, so the
 * adapter's percentages are shares of that total.
 */
package tallalor.indicadoresensalud.hosp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

public class DialogHosp extends DialogFragment {

    private TabHost DlgTabhost;
    private RecyclerView DlgSexoLv,DlgEdadLv;
    private TextView DlgCc,DlgPorc;
    private String Titulo,Cantidad,Porcentaje;
    /**
     * Parsed in onCreate from the argument strings and read in onCreateView, so both must be set
     * before the view is built.
     */
    private JSONArray Sexo,Edad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because it has to be in place before the dialog creates its view.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        Bundle args = getArguments();
        Titulo = args.getString("Titulo");
        Cantidad = args.getString("Cantidad");
        Porcentaje = args.getString("Porcentaje");
        try {
            Sexo = new JSONArray(args.getString("Sexo"));
            Edad = new JSONArray(args.getString("Edad"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.dialog_hosp, container, false);
        TextView DlgTitulo = (TextView) V.findViewById(R.id.hosp_dlg_title);
        ImageView DlgClose = (ImageView) V.findViewById(R.id.hosp_dlg_close);
        DlgTabhost = (TabHost) V.findViewById(R.id.hosp_dlg_tabhost);
        DlgCc = (TextView)V.findViewById(R.id.hosp_dlg_cc);
        DlgPorc = (TextView)V.findViewById(R.id.hosp_dlg_porc);
        DlgSexoLv = (RecyclerView) V.findViewById(R.id.hosp_dlg_sexo_lv);
        DlgEdadLv = (RecyclerView) V.findViewById(R.id.hosp_dlg_edad_lv);
        // Datos generales
        DlgTitulo.setText(Titulo);
        DlgCc.setText(Cantidad);
        DlgPorc.setText(Porcentaje);
        // Listview: sexo
        ArrayList<HospHolder> HospItems = new ArrayList<>();
        String Desc;
        String Cant;
        String CantTotal;
        String Codigo;
        // Each row's percentage is computed against Cantidad, the overall total.
        int zLen = Sexo.length();
        for (int z=0; z < zLen; z++) {
            try {
                JSONObject itemZ = Sexo.getJSONObject(z);
                // Codes are 1-based positions in the array. An element that fails to parse is
                // skipped, but its number is not reused, so later rows keep their original
                // positions.
                Codigo = Integer.toString(z+1);
                // A null DATO shows as blank and a null CANTIDAD as "0", so the row still renders
                // with a 0% share. With Cantidad "40" and items M 25 and F 15, the adapter shows
                // 62.5% and 37.5%.
                Desc = (itemZ.isNull("DATO"))? "": itemZ.getString("DATO");
                Cant = (itemZ.isNull("CANTIDAD"))? "0": itemZ.getString("CANTIDAD");
                CantTotal=Cantidad;
                HospItems.add(new HospHolder(Codigo,Desc,Cant,CantTotal));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The total row uses code "0" and the overall count as both amount and base. It shows
        // 100%, or 0% when that count is "0".
        HospItems.add(new HospHolder("0","TOTAL GENERAL",Cantidad,Cantidad));
        DlgSexoLv.setHasFixedSize(true);
        LinearLayoutManager DlgLlManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        DlgSexoLv.setLayoutManager(DlgLlManager);

        DialogHospAdapter DlgAdp = new DialogHospAdapter(getActivity(), HospItems);
        DlgSexoLv.setAdapter(DlgAdp);
        // Listview: edad
        HospItems = new ArrayList<>();
        zLen= Edad.length();
        for (int z=0; z < zLen; z++) {
            try {
                JSONObject itemZ = Edad.getJSONObject(z);
                Codigo = Integer.toString(z+1);
                Desc = (itemZ.isNull("DATO"))? "": itemZ.getString("DATO");
                Cant = (itemZ.isNull("CANTIDAD"))? "0": itemZ.getString("CANTIDAD");
                CantTotal=Cantidad;
                HospItems.add(new HospHolder(Codigo,Desc,Cant,CantTotal));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same total row as the sexo list, labelled TOTAL instead of TOTAL GENERAL.
        HospItems.add(new HospHolder("0","TOTAL",Cantidad,Cantidad));
        DlgEdadLv.setHasFixedSize(true);
        DlgLlManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        DlgEdadLv.setLayoutManager(DlgLlManager);

        DlgAdp = new DialogHospAdapter(getActivity(), HospItems);
        DlgEdadLv.setAdapter(DlgAdp);

        // TABHOST
        DlgTabhost.setup();
        TabHost.TabSpec ts1 = DlgTabhost.newTabSpec("tab1");
        TabHost.TabSpec ts2 = DlgTabhost.newTabSpec("tab2");
        TabHost.TabSpec ts3 = DlgTabhost.newTabSpec("tab3");
        ts1.setIndicator("GENERAL");
        ts2.setIndicator("SEXO");
        ts3.setIndicator("EDAD");
        // Each tab points at one of three content views already in the dialog layout instead of
        // creating its own.
        ts1.setContent(R.id.hosp_dlg_tab1);
        ts2.setContent(R.id.hosp_dlg_tab2);
        ts3.setContent(R.id.hosp_dlg_tab3);
        DlgTabhost.addTab(ts1);
        DlgTabhost.addTab(ts2);
        DlgTabhost.addTab(ts3);

        DlgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return V;
    }

    /**
     * This creates and shows a new instance instead of this one. The data goes in its arguments, so
     * a dialog recreated by the system gets it back in onCreate.
     */
    public void Show(FragmentManager smanager, String CieTitulo, String CieCc, String CiePorcentaje, JSONArray CieSexo, JSONArray CieEdad) {
        DialogHosp dlg = new DialogHosp();
        Bundle args = new Bundle();
        args.putString("Titulo", CieTitulo);
        args.putString("Cantidad", CieCc);
        args.putString("Porcentaje", CiePorcentaje);
        // The total row has no SEXO or EDAD, so its lists hold the total line alone.
        args.putString("Sexo", Objects.toString(CieSexo, "[]"));
        args.putString("Edad", Objects.toString(CieEdad, "[]"));
        dlg.setArguments(args);
        dlg.show(smanager,"Dialogo");
    }


}
