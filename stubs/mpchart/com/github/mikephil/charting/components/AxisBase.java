// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/** Settings shared by XAxis and YAxis. */
public abstract class AxisBase {
    private static final DecimalFormat PLAIN = new DecimalFormat("#,##0.##");

    private boolean enabled = true, drawAxisLine = true, drawGridLines = true;
    private int textColor = Color.BLACK, gridColor = Color.LTGRAY;
    private IAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLine() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLines() { return drawGridLines; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }

    /** Label for a position: the formatter's text, or the plain number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : PLAIN.format(value);
    }
}
