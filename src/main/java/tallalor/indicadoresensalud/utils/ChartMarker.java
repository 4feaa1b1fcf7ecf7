package tallalor.indicadoresensalud.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.HashMap;

import tallalor.indicadoresensalud.R;

/**
 * Marcador del gráfico circular: la etiqueta y la cantidad de la porción tocada. Las porciones
 * guardan porcentajes, por eso la cantidad se toma de los datos originales.
 */
public class ChartMarker extends MarkerView {

    private TextView content;
    private HashMap<String, Integer> datos;

    public ChartMarker(Context context, int layoutResource, HashMap<String, Integer> datos) {
        super(context, layoutResource);
        this.datos = datos;
        content = (TextView) findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String label = ((PieEntry) e).getLabel();
        content.setText(label + ": " + datos.get(label));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
