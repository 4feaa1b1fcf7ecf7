// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Each data set as a polyline in its color, with a circle and the value at each point. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * There is no touch handling here, so a tap never highlights a point or shows the marker,
     * unlike MPAndroidChart, which highlights the touched value.
     */
    @Override
    protected void drawData(Canvas c) {
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            LineDataSet set = sets.get(i);
            Path path = new Path();
            for (Entry e : set.getValues()) {
                float[] p = map(e.getX(), e.getY());
                if (path.isEmpty()) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            paint.setColor(set.getColor(0));
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                float[] p = map(e.getX(), e.getY());
                paint.setColor(set.getCircleColor());
                c.drawCircle(p[0], p[1], dp(4), paint);
                if (set.isDrawCircleHole()) {
                    paint.setColor(Color.WHITE);
                    c.drawCircle(p[0], p[1], dp(2), paint);
                }
                drawValue(c, set, i, e, e.getY(), p[0], p[1] - dp(7), Paint.Align.CENTER);
            }
        }
    }
}
