// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
}
