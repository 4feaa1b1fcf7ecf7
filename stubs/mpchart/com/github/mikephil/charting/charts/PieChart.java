// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** Slices proportional to the entry values, clockwise from the top, with text in the center. */
public class PieChart extends Chart<PieData> {
    private static final float START = 270f; // degrees: the top
    private float holeRadius = 50f; // percent of the radius
    private boolean rotationEnabled = true; // kept only: the stand-in does not rotate
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 10f;
    private boolean drawEntryLabels = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private float cx, cy, radius, hole; // from the last draw, for touches

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setCenterText(CharSequence text) { centerText = text; }
    public void setCenterTextSize(float size) { centerTextSize = size; }
    public void setCenterTextColor(int color) { centerTextColor = color; }

    /** Degrees of each slice; 0 for zero, negative or NaN values. */
    private float[] sweeps(List<PieEntry> entries) {
        float total = 0;
        float[] s = new float[entries.size()];
        for (PieEntry e : entries) if (e.getValue() > 0) total += e.getValue();
        for (int i = 0; i < s.length; i++) {
            float v = entries.get(i).getValue() / total * 360f;
            s[i] = v > 0 ? v : 0f;
        }
        return s;
    }

    @Override
    protected void drawChart(Canvas c, float left, float top, float right, float bottom) {
        PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getValues();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        cx = (left + right) / 2;
        cy = (top + bottom) / 2;
        radius = Math.min(right - left, bottom - top) / 2 * (outside ? 0.8f : 1f);
        hole = radius * holeRadius / 100f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
        float[] sweeps = sweeps(entries);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / Math.max(radius, 1f));
        // pass 0 fills the slices, pass 1 writes the values over them
        for (int pass = 0; pass < 2; pass++) {
            float angle = START;
            for (int i = 0; i < sweeps.length; i++) {
                float sweep = sweeps[i], g = sweep < 360f ? Math.min(gap, sweep / 2) : 0f;
                if (sweep == 0) continue;
                if (pass == 0) {
                    // a ring segment (a wedge without hole), narrowed by the slice space
                    Path p = new Path();
                    float a = angle + g / 2, s = Math.min(sweep - g, 359.9f);
                    p.arcTo(outer, a, s);
                    // The hole is left unpainted here, while MPAndroidChart fills it with the hole
                    // color, white by default, and draws a translucent ring around it.
                    if (hole > 0) p.arcTo(inner, a + s, -s);
                    else p.lineTo(cx, cy);
                    p.close();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    c.drawPath(p, paint);
                } else {
                    double mid = Math.toRadians(angle + sweep / 2);
                    float r = outside ? radius * 1.12f : hole > 0 ? (radius + hole) / 2 : radius * 0.65f;
                    float x = cx + r * (float) Math.cos(mid), y = cy + r * (float) Math.sin(mid);
                    drawValue(c, set, 0, entries.get(i), entries.get(i).getValue(), x, y, Paint.Align.CENTER);
                    if (drawEntryLabels && entries.get(i).getLabel() != null) {
                        paint.setColor(entryLabelColor);
                        paint.setTextSize(dp(entryLabelTextSize));
                        c.drawText(entries.get(i).getLabel(), x, y + paint.getTextSize() * 1.1f, paint);
                    }
                }
                angle += sweep;
            }
        }
        if (centerText == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerTextColor);
        paint.setTextSize(dp(centerTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = centerText.toString().split("\n");
        float lineH = paint.getTextSize() * 1.2f, y = cy - lineH * (lines.length - 1) / 2 + lineH / 3;
        for (String line : lines) {
            c.drawText(line, cx, y, paint);
            y += lineH;
        }
    }

    /** A tap selects the slice under it, by angle, and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag does nothing here, while MPAndroidChart turns the pie with it when rotation is
        // enabled.
        if (data == null) return super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (ev.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(ev);
        List<PieEntry> entries = data.getDataSets().get(0).getValues();
        float dx = ev.getX() - cx, dy = ev.getY() - cy, d = (float) Math.hypot(dx, dy);
        float a = ((float) Math.toDegrees(Math.atan2(dy, dx)) - START + 720f) % 360f, end = 0;
        float[] sweeps = sweeps(entries);
        int hit = -1;
        for (int i = 0; i < sweeps.length && d <= radius && d >= hole && hit < 0; i++) {
            end += sweeps[i];
            if (sweeps[i] > 0 && a < end) hit = i;
        }
        // A tap on the slice that is already selected selects it again here, while MPAndroidChart
        // clears the selection instead.
        highlight(hit < 0 ? null : entries.get(hit), hit < 0 ? null : new Highlight(ev.getX(), ev.getY(), 0));
        performClick();
        return true;
    }
}
