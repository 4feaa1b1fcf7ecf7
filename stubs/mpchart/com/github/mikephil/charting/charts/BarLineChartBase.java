// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** Base of the charts with axes: value ranges, plot area, grid, axis lines and labels. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    // kept only: no grid background, zoom or drag here
    private boolean drawGridBackground, pinchZoom, touchEnabled = true, dragEnabled = true, scaleEnabled = true;
    /** Horizontal bars: x runs down the left side, values run right from 0. */
    protected boolean horizontal;
    protected float xMin, xMax, yMin, yMax;
    protected final RectF plot = new RectF();

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    /** Draws the entries, once plot and the ranges are set. */
    protected abstract void drawData(Canvas c);

    /** Pixel position of the value point (x, y). */
    protected float[] map(float x, float y) {
        float fx = (x - xMin) / (xMax - xMin), fy = (y - yMin) / (yMax - yMin);
        return horizontal ? new float[]{plot.left + fy * plot.width(), plot.top + fx * plot.height()}
                : new float[]{plot.left + fx * plot.width(), plot.bottom - fy * plot.height()};
    }

    @Override
    protected void drawChart(Canvas c, float left, float top, float right, float bottom) {
        float[] b = data.getBounds();
        float pad = horizontal || b[1] == b[0] ? 0.5f : 0f; // half a bar at each end
        xMin = b[0] - pad;
        xMax = b[1] + pad;
        Float min = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : axisRight.getAxisMinimum();
        yMin = min != null ? min : horizontal ? Math.min(0f, b[2]) : b[2];
        // y labels at round steps; the top leaves room for the value text
        float step = niceStep(Math.max(b[3] - yMin, 1e-3f) / 5);
        yMax = (float) Math.floor(Math.max(b[3], yMin) / step + 1) * step;
        YAxis[] axes = {axisLeft, axisRight};
        int ny = (int) ((yMax - yMin) / step + 1e-3f) + 1;
        String[][] yLabels = new String[2][ny];
        for (int i = 0; i < ny; i++) {
            for (int a = 0; a < 2; a++) yLabels[a][i] = axes[a].getFormattedLabel(yMax - i * step);
        }
        // x labels at whole steps of the granularity, about labelCount of them
        float g = xAxis.getGranularity();
        float xs = Math.max(g, (b[1] - b[0]) / Math.max(1, xAxis.getLabelCount() - 1));
        if (g > 0) xs = (float) Math.ceil(xs / g - 1e-3f) * g;
        if (!(xs > 0)) xs = 1;
        String[] xLabels = new String[(int) ((b[1] - b[0]) / xs + 1e-3f) + 1];
        for (int i = 0; i < xLabels.length; i++) xLabels[i] = xAxis.getFormattedLabel(b[0] + i * xs);

        // room for the labels outside the plot
        paint.setTextSize(dp(10));
        float gap = dp(4), th = paint.getTextSize() + gap, rot = horizontal ? 0f : xAxis.getLabelRotationAngle();
        float xw = maxWidth(xLabels), xRoom = !xAxis.isEnabled() ? 0 : horizontal ? xw + gap
                : th + Math.abs(xw * (float) Math.sin(Math.toRadians(rot)));
        float[] yRoom = new float[2];
        for (int a = 0; a < 2; a++) {
            if (axes[a].isEnabled() && axes[a].getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                yRoom[a] = horizontal ? th : maxWidth(yLabels[a]) + gap;
        }
        if (horizontal) plot.set(left + xRoom, top + yRoom[0], right, bottom - yRoom[1]);
        else plot.set(left + Math.max(yRoom[0], rot < 0 ? xw * (float) Math.cos(Math.toRadians(rot)) + th : 0),
                top, right - yRoom[1], bottom - xRoom);
        plot.inset(dp(8), dp(8));
        if (plot.width() <= 0 || plot.height() <= 0) return;

        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled()) {
            for (int i = 0; i < xLabels.length; i++) {
                float[] p = map(b[0] + i * xs, yMin);
                if (xAxis.isDrawGridLines()) line(c, p, map(b[0] + i * xs, yMax), xAxis.getGridColor());
                label(c, xLabels[i], p, horizontal ? -1 : 0, horizontal ? 0 : 1, rot, xAxis.getTextColor());
            }
            if (xAxis.isDrawAxisLine()) line(c, map(xMin, yMin), map(xMax, yMin), Color.GRAY);
        }
        for (int a = 0; a < 2; a++) {
            YAxis axis = axes[a];
            if (!axis.isEnabled()) continue;
            float xAt = a == 0 ? xMin : xMax;
            // labels go away from the plot, or into it for INSIDE_CHART
            int out = (a == 0 ? -1 : 1) * (axis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART ? -1 : 1);
            for (int i = 0; i < ny; i++) {
                float v = yMax - i * step;
                if (axis.isDrawGridLines()) line(c, map(xMin, v), map(xMax, v), axis.getGridColor());
                label(c, yLabels[a][i], map(xAt, v), horizontal ? 0 : out, horizontal ? out : 0, 0f, axis.getTextColor());
            }
            if (axis.isDrawAxisLine()) line(c, map(xAt, yMin), map(xAt, yMax), Color.GRAY);
        }
        drawData(c);
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        double p = Math.pow(10, Math.floor(Math.log10(raw))), f = raw / p;
        float s = (float) ((f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p);
        return s > 0 && !Float.isInfinite(s) ? s : 1f;
    }

    private float maxWidth(String[] texts) {
        float w = 0;
        for (String t : texts) w = Math.max(w, paint.measureText(t == null ? "" : t));
        return w;
    }

    private void line(Canvas c, float[] p, float[] q, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        c.drawLine(p[0], p[1], q[0], q[1], paint);
    }

    /** Axis label by point p, pushed along (dx, dy), rotated about its anchor. */
    private void label(Canvas c, String text, float[] p, int dx, int dy, float rot, int color) {
        if (text == null) return;
        float gap = dp(4), x = p[0] + dx * gap;
        float y = p[1] + (dy > 0 ? gap + paint.getTextSize() : dy < 0 ? -gap : paint.getTextSize() / 3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(dx < 0 || (dx == 0 && rot < 0) ? Paint.Align.RIGHT
                : dx > 0 || rot > 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
        c.save();
        c.rotate(rot, x, y);
        c.drawText(text, x, y, paint);
        c.restore();
    }
}
