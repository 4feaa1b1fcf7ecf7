/*
 * Turns a map of counts into a donut chart of percentages of total, all within the constructor.
 * Each map entry becomes a slice labeled by its key, colored from arrColors by position and shown
 * as a percentage. The total is printed in the center, and the marker is built from the raw counts
 * in mapData.
 */
package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tallalor.indicadoresensalud.R;

public class PieChartGen {

    public PieChartGen(Context ctx, PieChart chart, ArrayList<Integer> arrColors, int total, HashMap<String, Integer> mapData){
        List<PieEntry> entries = new ArrayList<>();
        // HashMap iteration order is unspecified, so slice order, and with it which color each key
        // gets, follows that order rather than insertion.
        for (Map.Entry<String, Integer> slice : mapData.entrySet()) {
            // Each slice is its share of total: 25 of 200 gives (25/200)*100 = 12.5. Because total
            // is passed in separately, the slices add up to 100 only when it equals the sum of the
            // values.
            float calculo = (slice.getValue().floatValue()/(float)total)*100;
            entries.add(new PieEntry(calculo, slice.getKey()));
        }

        chart.setHoleRadius(60f);
        chart.setRotationEnabled(true);
        chart.animateXY(1200,1200);             //animation creacion
        chart.getDescription().setEnabled(false);

        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(10f);
        chart.setDrawEntryLabels(false);

        chart.setDrawMarkers(true);                 //Marcador con detalles
        chart.setCenterText("Total\n" + total);
        chart.setCenterTextSize(11f);
        chart.setCenterTextColor(ContextCompat.getColor(ctx, R.color.gray));

        ChartMarker mv = new ChartMarker(ctx, R.layout.custom_marker_layout, mapData);
        chart.setMarker(mv);

        Legend legend = chart.getLegend();                  //Leyenda con labels de colores
        // The legend is switched off, so the settings below show only once it is enabled.
        legend.setEnabled(false);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setTextColor(ContextCompat.getColor(ctx, R.color.gray));
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(arrColors);
        // Values sit inside the slices, so the value-line offset and lengths set below matter only
        // if the position changes to outside.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(60.f);        //Desplazamiento de la línea de valor, en porcentaje desde el centro del gráfico
        dataSet.setValueLinePart1Length(0.4f);                  //Longitud de la primera parte de la línea de valor, relativa al radio del gráfico
        dataSet.setValueLinePart2Length(0.8f);                  //Longitud de la segunda parte de la línea de valor
        dataSet.setSliceSpace(3f);

        PieData data = new PieData(dataSet);
        // PercentFormatter appends a percent sign to each value, which the loop above already
        // computed as a percentage.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);
        chart.invalidate();
    }
}
