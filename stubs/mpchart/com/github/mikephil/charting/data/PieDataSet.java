// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    // value line settings, kept only: OUTSIDE_SLICE values are drawn without lines
    private float linePart1Offset, linePart1Length, linePart2Length;
    private float sliceSpace; // dp between slices

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    /** Slice colors, repeated over the entries. */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setYValuePosition(ValuePosition p) { yValuePosition = p; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setValueLinePart1OffsetPercentage(float percent) { linePart1Offset = percent; }
    public void setValueLinePart1Length(float length) { linePart1Length = length; }
    public void setValueLinePart2Length(float length) { linePart2Length = length; }
    public void setSliceSpace(float space) { sliceSpace = space; }
    public float getSliceSpace() { return sliceSpace; }
}
