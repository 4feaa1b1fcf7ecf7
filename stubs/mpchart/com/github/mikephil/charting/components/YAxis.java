// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private Float axisMinimum; // null: taken from the data

    public void setPosition(YAxisLabelPosition p) { position = p; }
    public YAxisLabelPosition getPosition() { return position; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public Float getAxisMinimum() { return axisMinimum; }
}
