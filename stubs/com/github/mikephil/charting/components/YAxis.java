// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency dependency;
    private boolean inverted;
    private float spaceTop = 10f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public void setInverted(boolean enabled) {
        inverted = enabled;
    }

    public boolean isInverted() {
        return inverted;
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.max(dataMax - dataMin, 1f);
        // No space is added below the minimum here; the library reserves 10 percent there by
        // default.
        super.calculate(dataMin, dataMax + range * spaceTop / 100f);
    }

    /** Width of the widest label drawn with the given paint, with a margin each side. */
    public float getRequiredWidthSpace(Paint p) {
        float width = 0f;
        for (float v : getLabelValues()) {
            width = Math.max(width, p.measureText(getFormattedLabel(v)));
        }
        return width + 10f;
    }
}
