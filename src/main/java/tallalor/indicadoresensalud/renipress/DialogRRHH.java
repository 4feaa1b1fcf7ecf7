/*
 * Shows a two-tab dialog about medical staff, built from the JSON string that the hosting
 * RenipressActivity returns from getData(). The "rhmd" array feeds both tabs. Its last element
 * becomes a pie chart with a colored legend of its numeric fields. Every element adds one point
 * per period to a line chart with three series: PLANTA, SERUM and RESIDENTES. The text at
 * "head.mensaje_rhmed" becomes the line chart's subtitle. The dialog is opened through Show(),
 * because onCreateView reads the title from the arguments Show() sets. A JSON failure is only
 * printed, so the dialog still opens with its title, tabs and close button.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;
import tallalor.indicadoresensalud.utils.LineChartGen;
import tallalor.indicadoresensalud.utils.NonScrollListView;
import tallalor.indicadoresensalud.utils.PieChartGen;
import tallalor.indicadoresensalud.utils.Valores;

public class DialogRRHH extends DialogFragment {

    private String Titulo;
    /**
     * The legend adapter's getView and the pie chart share this palette. It is filled only when
     * "rhmd" has rows, which is also the only case in which the legend adapter is created.
     */
    private ArrayList<Integer> ArrayColors;
    private RenipressActivity myActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // The cast ties the dialog to RenipressActivity, and any other host activity throws
        // ClassCastException here.
        myActivity = (RenipressActivity) getActivity();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_rrhh, container, false);

        TextView rrhh_dlg_title = root.findViewById(R.id.rrhh_dlg_title);
        ImageView rrhh_dlg_close = root.findViewById(R.id.rrhh_dlg_close);

        TabHost rrhh_dlg_tabhost = root.findViewById(R.id.rrhh_dlg_tabhost);

        PieChart rrhh_dlg_chart1 = root.findViewById(R.id.rrhh_dlg_chart1);
        TextView rrhh_dlg_subtitle1 = root.findViewById(R.id.rrhh_dlg_subtitle1);
        NonScrollListView rrhh_dlg_legend1 = root.findViewById(R.id.rrhh_dlg_legend1);

        LineChart rrhh_dlg_chart2 = root.findViewById(R.id.rrhh_dlg_chart2);
        TextView rrhh_dlg_subtitle2 = root.findViewById(R.id.rrhh_dlg_subtitle2);

        // Titulo is only given by Show(), in the arguments, so a recreated dialog keeps it.
        Titulo = getArguments().getString("Titulo");
        rrhh_dlg_title.setText(Titulo);

        String mensaje;
        String periodo;
        int total = 0;
        try {
            JSONObject objetoString = new JSONObject(myActivity.getData());
            JSONArray jsonArray_array = objetoString.getJSONArray("rhmd");
            mensaje = objetoString.getJSONObject("head").getString("mensaje_rhmed");
            JSONObject jsonObject;
            JSONObject jsonObject_array = null;
            int total_array = jsonArray_array.length();

            // With an empty array neither chart gets data and neither subtitle is set, but the
            // tabs below are still set up.
            if(total_array>0){

                // The pie tab reads only the last element of the array.
                jsonObject_array = jsonArray_array.getJSONObject(total_array-1);
                ArrayColors = new Valores().ColorsArray();

                periodo = jsonObject_array.getString("PERIODO");
                rrhh_dlg_subtitle1.setText(getString(R.string.rh3_med) +" [" +periodo +"]");

                String barra;
                ArrayList<HashMap<String,String>> marcas_pie = new ArrayList<>();
                HashMap<String,Integer> Marcas_data = new HashMap<>();
                // Every field except PERIODO, IPRESS and TOTAL is taken as a slice. A value that
                // getInt cannot read as an int throws and is printed, and that field is left out
                // of both the slices and total.
                Iterator<String> keys = jsonObject_array.keys();

                while( keys.hasNext() ) {
                    barra = keys.next();
                    try{
                        if(!barra.equals("PERIODO") && !barra.equals("IPRESS") && !barra.equals("TOTAL")){
                            int codigo = jsonObject_array.getInt(barra);

                            Marcas_data.put(barra, codigo);
                            total += codigo;
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }

                // Legend rows follow HashMap iteration order, not the order of the fields in the
                // JSON.
                for (Map.Entry<String, Integer> entry : Marcas_data.entrySet()) {
                    float cc=entry.getValue();
                    HashMap<String, String> map = new HashMap<>();
                    DecimalFormat objFormato = new DecimalFormat("###.#%");
                    map.put("descrip", entry.getKey());
                    map.put("cc", Integer.toString(entry.getValue()));
                    // An unquoted % in the pattern multiplies by 100, so a slice of 3 out of a
                    // total of 8 gives 0.375 and shows as "37.5%".
                    map.put("porc", objFormato.format(cc/total));
                    marcas_pie.add(map);
                }

                SimpleAdapter adapter = new SimpleAdapter(myActivity, marcas_pie, R.layout.listview_chart_legend, new String[] {"descrip","cc","porc"}, new int[] {R.id.chart_desc,R.id.chart_cc,R.id.chart_porc}){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent){
                        //get the view as normal
                        View view = super.getView(position, convertView, parent);

                        //obtain the color swatch of the row
                        FrameLayout colorSwatch=(FrameLayout)view.findViewById(R.id.chart_color);

                        // cycle through the palette when there are more rows than colors
                        int totalcolores = ArrayColors.size();
                        // Position minus totalcolores times floor(position / totalcolores) is the
                        // position modulo the palette size. With 5 colors, row 7 gives floor 1 and
                        // color index 7 - 5 = 2.
                        double indexcolor = Math.floor((double) position / totalcolores);
                        colorSwatch.setBackgroundColor(ArrayColors.get(position - (totalcolores * (int) indexcolor)));

                        return view;
                    }
                };
                rrhh_dlg_legend1.setAdapter(adapter);
                new PieChartGen(myActivity,rrhh_dlg_chart1,ArrayColors,total,Marcas_data);

                rrhh_dlg_subtitle2.setText(mensaje);

                ArrayList<LinkedHashMap<String,Integer>> Marcas_data2 = new ArrayList<>();
                ArrayList<String> periodos =  new ArrayList<>();
                // A LinkedHashMap keeps the periods in row order. A repeated PERIODO replaces the
                // earlier value but keeps its first position, while periodos still gets one entry
                // per row.
                LinkedHashMap<String,Integer> PLANTA = new LinkedHashMap<>();
                LinkedHashMap<String,Integer> SERUM = new LinkedHashMap<>();
                LinkedHashMap<String,Integer> RESIDENTES = new LinkedHashMap<>();

                for (int j=0; j<total_array; j++){
                    jsonObject = jsonArray_array.getJSONObject(j);
                    // A row without PERIODO throws outside the per-key try, which skips the whole
                    // line chart, though the pie tab has already been filled.
                    periodo=jsonObject.getString("PERIODO");

                    Iterator<String> keys_data = jsonObject.keys();
                    while( keys_data.hasNext() ) {
                        barra = keys_data.next();
                        try{
                            // A row that lacks one of the three fields has no entry for its period
                            // in that series' map.
                            if(!barra.equals("PERIODO") && !barra.equals("IPRESS")){
                                if(barra.equals("PLANTA")){
                                    int codigo = jsonObject.getInt(barra);
                                    PLANTA.put(jsonObject.getString("PERIODO"), codigo);
                                }
                                if(barra.equals("SERUM")){
                                    int codigo = jsonObject.getInt(barra);
                                    SERUM.put(jsonObject.getString("PERIODO"), codigo);
                                }
                                if(barra.equals("RESIDENTES")) {
                                    int codigo = jsonObject.getInt(barra);
                                    RESIDENTES.put(jsonObject.getString("PERIODO"), codigo);
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    periodos.add(periodo);
                }
                ArrayList<String> labels = new ArrayList<>();
                labels.add("PLANTA");
                labels.add("SERUM");
                labels.add("RESIDENTES");

                // Marcas_data2 and labels are filled in the same order, so series i is drawn with
                // the name labels.get(i).
                Marcas_data2.add(PLANTA);
                Marcas_data2.add(SERUM);
                Marcas_data2.add(RESIDENTES);

                new LineChartGen(myActivity,rrhh_dlg_chart2,Marcas_data2,periodos,labels);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // setup() must run before addTab on a TabHost taken from a layout rather than from a
        // TabActivity. The two tabs show the views rrhh_dlg_tab_1 and rrhh_dlg_tab_2 of this same
        // layout.
        rrhh_dlg_tabhost.setup();
        //Crear tabspec
        TabHost.TabSpec tabSpec1 = rrhh_dlg_tabhost.newTabSpec("tab1");
        TabHost.TabSpec tabSpec2 = rrhh_dlg_tabhost.newTabSpec("tab2");

        //llamamos las pestañas
        tabSpec1.setIndicator("CANTIDAD");
        tabSpec2.setIndicator("EVOLUCION");

        //Añadir los identificadores
        tabSpec1.setContent(R.id.rrhh_dlg_tab_1);
        tabSpec2.setContent(R.id.rrhh_dlg_tab_2);

        //Añadir los tabspecs al tabhost
        rrhh_dlg_tabhost.addTab(tabSpec1);
        rrhh_dlg_tabhost.addTab(tabSpec2);

        rrhh_dlg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }
    /**
     * This builds and shows a new dialog, not the instance it is called on. The title is passed
     * through its arguments.
     */
    public void Show(FragmentManager fragmentManager,String titulo){
        // Fields of the calling instance are not carried over; only the title travels. The new
        // dialog fetches its own activity in onCreate.
        DialogRRHH dialog=new DialogRRHH();
        Bundle args = new Bundle();
        args.putString("Titulo", titulo);
        dialog.setArguments(args);
        dialog.show(fragmentManager,"Dialogo");
    }
}
