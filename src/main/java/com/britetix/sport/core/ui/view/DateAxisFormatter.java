/*
 * Turns an x-axis value into the date label at that index, giving an empty string outside the
 * list.
 */
package com.britetix.sport.core.ui.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class DateAxisFormatter implements IAxisValueFormatter {

    private List<String> labels;

    public DateAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is truncated toward zero. For example, with 3 labels, 2.7 gives labels[2],
        // while 3.0 or -0.5 give "".
        return value >= 0 && value < labels.size() ? labels.get((int) value) : "";
    }
}
