// Stand-in for MPAndroidChart (not served by any registry here): only what the app calls.
package com.github.mikephil.charting.utils;

/** Passed through to value formatters only; the stand-in always passes null. */
public class ViewPortHandler {
}
