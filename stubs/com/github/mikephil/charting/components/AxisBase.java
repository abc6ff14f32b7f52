// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Keeps the axis settings; the chart hands it the data range, and it works out the labelled values. */
public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected IAxisValueFormatter valueFormatter;
    protected Float customMin;
    protected Float customMax;
    public float mAxisMinimum;
    public float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is kept; the library also caps the count at 25.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the shown range from the data range, unless a minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = customMin != null ? customMin : dataMin;
        mAxisMaximum = customMax != null ? customMax : dataMax;
        if (mAxisMaximum <= mAxisMinimum) {
            // For an empty range, only the maximum moves up by 1; the library also lowers the
            // minimum by 1.
            mAxisMaximum = mAxisMinimum + 1f;
        }
    }

    /** The labelled values: labelCount evenly spaced when forced, else round steps of at least the granularity. */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float range = mAxisMaximum - mAxisMinimum;
        if (forceLabels) {
            for (int i = 0; i < labelCount; i++) {
                values.add(mAxisMinimum + range * i / (labelCount - 1));
            }
            return values;
        }
        double step = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        step = Math.ceil(step / magnitude) * magnitude;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        for (long i = (long) Math.ceil(mAxisMinimum / step); i * step <= mAxisMaximum + step * 1e-4; i++) {
            values.add((float) (i * step));
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
