// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Only BOTTOM, the one the app uses: labels below the plot (left of it for horizontal bars). */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;
    private float granularity; // smallest step between labels; 0: none
    private int labelCount = 6; // about how many labels to show

    public void setPosition(XAxisPosition p) { position = p; }
    public void setLabelRotationAngle(float degrees) { labelRotationAngle = degrees; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
    public void setGranularity(float g) { granularity = g; }
    public float getGranularity() { return granularity; }
    public void setLabelCount(int count) { labelCount = count; }
    public int getLabelCount() { return labelCount; }
}
