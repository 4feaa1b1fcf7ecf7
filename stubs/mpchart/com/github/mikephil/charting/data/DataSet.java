// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Entries, label, colors and value text settings shared by the data set types. */
public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    protected final List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
    }

    public List<T> getValues() { return values; }
    public String getLabel() { return label; }

    /** Color of entry i: the colors repeat; gray when none was set. */
    public int getColor(int i) { return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()); }

    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
}
