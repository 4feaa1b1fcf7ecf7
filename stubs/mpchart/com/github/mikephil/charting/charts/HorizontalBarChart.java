// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** One horizontal bar per entry, from 0 to its value, with the value at its end. */
public class HorizontalBarChart extends BarLineChartBase<BarData> {
    private static final float HALF_BAR = 0.425f; // in x units
    private boolean drawBarShadow;

    {
        horizontal = true;
    }

    public HorizontalBarChart(Context context) { super(context); }
    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /** Shadow: a light bar over the whole value range behind each bar. */
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    @Override
    protected void drawData(Canvas c) {
        List<BarDataSet> sets = data.getDataSets();
        float base = Math.max(yMin, 0f);
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            List<BarEntry> entries = set.getValues();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(0x20000000);
                    c.drawRect(bar(e.getX(), yMin, yMax), paint);
                }
                RectF bar = bar(e.getX(), base, e.getY());
                paint.setColor(set.getColor(j));
                c.drawRect(bar, paint);
                drawValue(c, set, i, e, e.getY(), bar.right + dp(4),
                        bar.centerY() + dp(set.getValueTextSize()) / 3, Paint.Align.LEFT);
            }
        }
    }

    private RectF bar(float x, float from, float to) {
        float[] a = map(x - HALF_BAR, from), b = map(x + HALF_BAR, to);
        RectF r = new RectF(a[0], a[1], b[0], b[1]);
        r.sort();
        return r;
    }
}
