// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A layout the chart draws at the touched entry; the chart measures and lays it out. */
public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the selected entry before drawing; subclasses fill in their views. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Shift from the touch point to the marker's top left corner. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
