// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = Color.GRAY;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    /** The line's color. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleColor() { return circleColor; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public boolean isDrawCircleHole() { return drawCircleHole; }
}
