// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.interfaces.datasets;

/** Marks BarDataSet, the only implementation; BarData reads it as one. */
public interface IBarDataSet {
}
