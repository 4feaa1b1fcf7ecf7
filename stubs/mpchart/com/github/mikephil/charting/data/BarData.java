// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<IBarDataSet> sets) {
        for (IBarDataSet s : sets) dataSets.add((BarDataSet) s);
    }
}
