/*
 * Draws a horizontal bar chart of percentages from the JSON string passed in the "data" argument.
 * Each element of "hdgc" is one bar, with its PORCENTAJE as the length and its TITULO as the axis
 * label. A bar's x position j is also its index into the labels list, which ChartXaxisFormatter
 * uses to turn axis values back into titles, while FormatterDecimal prints each bar's value with a
 * percent sign. When the array is empty, the chart box is hidden and "head.mensaje_hdgc" is shown
 * instead. When parsing fails, the generic database error text is shown.
 */
package tallalor.indicadoresensalud.renipress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallalor.indicadoresensalud.R;

/**
 * A simple {@link Fragment} subclass.
 */

public class IndiHospDiag extends Fragment {

    /**
     * Holds the JSON text from the "data" argument, and stays null when the fragment has no
     * arguments.
     */
    private String ObjetoString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            ObjetoString = args.getString("data");
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_renipres_indi_hosp_diag, container, false);

        TextView hosp_diag_cap_aviso = root.findViewById(R.id.hosp_diag_cap_aviso);
        LinearLayout hosp_diag_cap_box = root.findViewById(R.id.hosp_diag_cap_box);

        HorizontalBarChart hosp_diag_cap_chart = root.findViewById(R.id.hosp_diag_cap_chart);

        TextView hosp_diag_cap_title = root.findViewById(R.id.hosp_diag_cap_title);

        // Any JSONException or NumberFormatException hides the chart and shows the generic database
        // error text.
        try {
            JSONObject objetoString = new JSONObject(ObjetoString);

            JSONArray jsonArray = objetoString.getJSONArray("hdgc");
            // The message is read before the row count is checked, so a response without
            // "head.mensaje_hdgc" ends in the error text even when it has rows.
            String mensaje = objetoString.getJSONObject("head").getString("mensaje_hdgc");
            JSONObject jsonObject;
            int total = jsonArray.length();

            // The chart is styled before the row count is known. On the empty path these settings
            // go unused because its box is hidden.
            hosp_diag_cap_chart.animateXY(1500, 1500);
            hosp_diag_cap_chart.setDrawBarShadow(false);
            hosp_diag_cap_chart.getDescription().setEnabled(false);
            hosp_diag_cap_chart.setPinchZoom(false);
            hosp_diag_cap_chart.setDrawGridBackground(false);
            hosp_diag_cap_chart.setDrawMarkers(true);

            hosp_diag_cap_chart.getLegend().setEnabled(false);

            ArrayList<BarEntry> yvalues = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();

            if(total>0){
                String titulo;
                String base;
                float indicador;

                for (int j=0; j<total; j++){
                    jsonObject = jsonArray.getJSONObject(j);
                    // A null TITULO gives an empty label, which keeps labels the same length as
                    // yvalues.
                    titulo = jsonObject.isNull("TITULO") ? "" : jsonObject.getString("TITULO");
                    base = jsonObject.isNull("PORCENTAJE") ? "0" : jsonObject.getString("PORCENTAJE");
                    // A null PORCENTAJE is drawn as 0. Any other value that is not a number
                    // throws NumberFormatException, which ends in the same handler as bad JSON.
                    indicador = Float.parseFloat(base);

                    // The x value equals the row index j, the same position the title takes in
                    // labels.
                    yvalues.add(new BarEntry(j, indicador));
                    labels.add(titulo);

                }

                XAxis xAxis = hosp_diag_cap_chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                xAxis.setDrawAxisLine(true);
                xAxis.setDrawGridLines(false);
                // There is one label per bar, and granularity 1 keeps the axis from labeling
                // fractional positions between bars.
                xAxis.setLabelCount(yvalues.size());
                xAxis.setValueFormatter(new ChartXaxisFormatter(labels));
                xAxis.setGranularity(1f);

                YAxis leftAxis = hosp_diag_cap_chart.getAxisLeft();
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setDrawGridLines(false);
                leftAxis.setEnabled(true);

                // Both axes start at 0 so bars grow from the origin. The right axis is disabled,
                // so only the left one shows values.
                leftAxis.setAxisMinimum(0f);

                YAxis rightAxis = hosp_diag_cap_chart.getAxisRight();
                rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
                rightAxis.setDrawAxisLine(true);
                rightAxis.setDrawGridLines(false);
                rightAxis.setEnabled(false);
                rightAxis.setAxisMinimum(0f);

                BarDataSet set1 = new BarDataSet(yvalues, "PROCENTAJE");
                set1.setValueFormatter(new FormatterDecimal());

                // The template's colors are applied in turn to consecutive bars.
                set1.setColors(ColorTemplate.MATERIAL_COLORS);
                set1.setValueTextSize(10f);
                set1.setValueTextColor(ContextCompat.getColor(getContext(), R.color.gray));

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);

                hosp_diag_cap_chart.setData(data);
                hosp_diag_cap_chart.invalidate();
            }else{
                hosp_diag_cap_box.setVisibility(View.GONE);
                hosp_diag_cap_aviso.setVisibility(View.VISIBLE);
                hosp_diag_cap_aviso.setText(mensaje);
            }
        }catch (JSONException | NumberFormatException e){
            hosp_diag_cap_box.setVisibility(View.GONE);
            hosp_diag_cap_aviso.setVisibility(View.VISIBLE);
            hosp_diag_cap_aviso.setText(getString(R.string.txt_error_bd));
            e.printStackTrace();
        }

        return root;
    }

    public class ChartXaxisFormatter implements IAxisValueFormatter {

        ArrayList<String> mValues;

        /**
         * Keeps the list it is given rather than a copy, so it reads the labels as onCreateView
         * built them.
         */
        ChartXaxisFormatter(ArrayList<String> values) {
            this.mValues = values;

        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            float rounded = Math.round(value);

            int index = (int) rounded;
            // A value gets a label only when rounding and truncation agree on an index inside the
            // list. For non-negative values that means from n up to but not including n + 0.5. For
            // example, 2.3 gives index 2, while 1.6 rounds to 2 but truncates to 1 and gets "".
            if(rounded < 0 || rounded >= mValues.size() || index != (int) value){
                return "";
            }
            // labels are cut to at most 35 characters
            String numero = mValues.get(index);
            return numero.substring(0,( numero.length()<35 ? numero.length() : 35));
        }
    }

    public class FormatterDecimal implements IValueFormatter {
        private DecimalFormat mFormat;

        FormatterDecimal() {
            // The % is quoted, so it is a literal sign and the value is not multiplied by 100.
            // With at most two decimals, 12.5 shows as "12.5%" and 7 as "7%".
            mFormat = new DecimalFormat("###.##'%'");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }
}
