// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** Base of the charts: data, description, legend (settings only), marker, value text. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private boolean drawMarkers = true;
    protected T data;
    private Entry highlightEntry;
    private Highlight highlight;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }

    public void setData(T data) {
        this.data = data;
        highlight(null, null);
    }

    /** No animation: just redraws. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    /** Selects an entry touched at h (null clears) and gives it to the marker. */
    protected void highlight(Entry e, Highlight h) {
        highlightEntry = e;
        highlight = h;
        if (e != null && drawMarkers && marker != null) marker.refreshContent(e, h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null data set leaves the view blank here, unlike MPAndroidChart, which draws its
        // no-data text instead.
        if (data == null) return;
        // Neither the legend nor the description is drawn here, whatever their settings, while
        // MPAndroidChart draws both by default.
        drawChart(canvas, getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (highlightEntry == null || !drawMarkers || marker == null) return;
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        marker.measure(spec, spec);
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        MPPointF offset = marker.getOffset();
        canvas.save();
        canvas.translate(highlight.getX() + offset.x, highlight.getY() + offset.y);
        marker.draw(canvas);
        canvas.restore();
    }

    /** Draws the data within the given bounds. */
    protected abstract void drawChart(Canvas c, float left, float top, float right, float bottom);

    /** Draws a value with its data set's formatter and text settings; y is the baseline. */
    protected void drawValue(Canvas c, DataSet<?> set, int setIndex, Entry e, float value,
                             float x, float y, Paint.Align align) {
        IValueFormatter f = set.getValueFormatter();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(align);
        // The formatter gets null as its viewport handler here, where MPAndroidChart passes the
        // chart's handler.
        c.drawText(f != null ? f.getFormattedValue(value, e, setIndex, null) : String.valueOf(value), x, y, paint);
    }
}
