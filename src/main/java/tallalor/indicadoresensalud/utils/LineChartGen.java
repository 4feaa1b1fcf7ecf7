/*
 * Fills a line chart from a list of series, all within the constructor. Each LinkedHashMap becomes
 * one data set: x comes from an entry's position, y from its value, the name from the matching
 * title and the color from a repeating palette. Touch, axis and animation settings are then
 * applied. ChartXaxisFormatter draws the x-axis labels from the labels list, indexed by x, and
 * MyValueFormatter prints point values as whole numbers. With an empty series list the chart is
 * left untouched.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tallalor.indicadoresensalud.R;

public class LineChartGen {

    public LineChartGen(Context ctx, LineChart chart, ArrayList<LinkedHashMap<String, Integer>> arrChartItem,
                        ArrayList<String> labels, ArrayList<String> titulos){
        // titulos needs at least as many entries as there are series, since title i is read for
        // series i.
        int series = arrChartItem.size();
        ArrayList<Integer> arrColors = new Valores().ColorsArray();
        int size = arrColors.size();
        int k;

        if (series > 0) { // checking if data exists for drawing chart
            ArrayList<ILineDataSet> arrLineItem = new ArrayList<>();
            for (int i = 0; i < series; i++) {
                LinkedHashMap<String,Integer> hashMap = arrChartItem.get(i);
                ArrayList<Entry> arrData = new ArrayList<>();
                int j = 0;

                // Map keys are not used. Only iteration order, which a LinkedHashMap keeps as
                // insertion order, fixes each x, so index 0 in every series lines up with
                // labels.get(0).
                for (Map.Entry<String, Integer> entry : hashMap.entrySet()){
                    arrData.add(new Entry(j, entry.getValue()));
                    j++;
                }

                // k is i modulo the palette size, so colors repeat once series outnumber them:
                // with 5 colors, series 7 gives floor(7/5) = 1 and k = 7 - 5 = 2.
                k = (int) Math.floor((double)i/(double)size);
                k = i-(k*size);

                LineDataSet lineSet = new LineDataSet(arrData, titulos.get(i));
                // Every series uses the integer pattern, so fractional values are shown rounded.
                lineSet.setValueFormatter(new MyValueFormatter("entero"));
                lineSet.setColor(arrColors.get(k));
                lineSet.setValueTextSize(10f);
                lineSet.setDrawCircleHole(true);
                lineSet.setCircleColor(arrColors.get(k));
                lineSet.setValueTextColor(ContextCompat.getColor(ctx, R.color.gray));
                arrLineItem.add(lineSet);
            }

            chart.animateXY(1500,1500);         //animation creacion
            chart.setDrawGridBackground(false); // fondo de la cuadrícula del gráfico
            chart.getDescription().setEnabled(false);   // Descripción de grafico
            chart.setPinchZoom(false);          // if disabled, scaling can be done on x and y separately
            chart.setTouchEnabled(true);        // seleccion punto de datos
            chart.setDragEnabled(true);         // Permite hacer click en el grafico y moverlo
            chart.setScaleEnabled(true);        // Permite escalar el gráfico

            //XAXIS SETTINGS
            XAxis xl = chart.getXAxis();            //Selecciona el eje X
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);   //Setea la posicion del eje X
            xl.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary)); //Color de fuente del eje X
            xl.setLabelRotationAngle(-45f);         //Angulo del eje X
            xl.setDrawAxisLine(true);               //Dibujar linea del eje X
            xl.setDrawGridLines(true);              // Habilitar o deshabilitar las líneas de cuadrícula verticales del gráfico.
            xl.setValueFormatter(new ChartXaxisFormatter(labels)); //Asigna etiquetas
            // Granularity 1 keeps axis steps at whole numbers, which matches the label indexes the
            // formatter looks up.
            xl.setGranularity(1f); // Intervalo mínimo entre etiquetas

            //LEFT YAxis
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(ContextCompat.getColor(ctx, R.color.gray_300));
            leftAxis.setEnabled(true);
            // The left axis starts at 0 rather than at the smallest value in the data.
            leftAxis.setAxisMinimum(0);

            //RIGHT YAxis
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawGridLines(false);
            // The right axis is disabled, so its other settings have no visible effect while it
            // stays off.
            rightAxis.setEnabled(false);
            rightAxis.setAxisMinimum(0);

            //DATOS
            LineData data = new LineData(arrLineItem);
            chart.setData(data);
            chart.invalidate();
        }
    }

    //ASIGNADOR DE LABELS DEL EJE X
    public class ChartXaxisFormatter implements IAxisValueFormatter {
        /**
         * Labels are indexed by x value; this is the caller's list itself, not a copy.
         */
        private ArrayList<String> mValues;

        ChartXaxisFormatter(ArrayList<String> values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            int val = Math.round(value);

            // A label is returned only when rounding and truncating agree and the index is in
            // range. For 2.3 both give 2, so labels.get(2) is shown; 2.6 rounds to 3 but truncates
            // to 2 and gets an empty string. Indexes past the list also give empty text.
            if (val >= 0 && val < mValues.size() && val == (int)value) {
                return mValues.get(val);
            }
            else {
                return "";
            }
        }
    }

    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        MyValueFormatter(String tipo) {
            // Any tipo other than "entero" gets two fixed decimals. For example, 1234567 shows as
            // 1,234,567 with "entero" and as 1,234,567.00 otherwise, with separators from the
            // default locale.
            if (tipo.equals("entero")) mFormat = new DecimalFormat("###,###,##0");
            else mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }


}
