// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.interfaces.datasets;

/** Marks LineDataSet, the only implementation; LineData reads it as one. */
public interface ILineDataSet {
}
