// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart; the value text settings apply to all of them. */
public abstract class ChartData<S extends DataSet<?>> {
    protected final List<S> dataSets = new ArrayList<>();

    public List<S> getDataSets() { return dataSets; }

    public void setValueFormatter(IValueFormatter f) { for (S s : dataSets) s.setValueFormatter(f); }
    public void setValueTextSize(float size) { for (S s : dataSets) s.setValueTextSize(size); }
    public void setValueTextColor(int color) { for (S s : dataSets) s.setValueTextColor(color); }

    /** {xMin, xMax, yMin, yMax} over all entries; all 0 when there are none. */
    public float[] getBounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (S s : dataSets) {
            for (Entry e : s.getValues()) {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b[0] > b[1] ? new float[4] : b;
    }
}
