// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** A few plain colors: teal, amber, red, blue. */
    public static final int[] MATERIAL_COLORS = {0xFF26A69A, 0xFFFFC107, 0xFFEF5350, 0xFF42A5F5};
}
