/*
 * Static helpers that build MPAndroidChart data sets and give line and bar charts a shared look.
 * Each builder turns plain float lists into entries whose x is the list index, then sets colors,
 * borders and whether value labels are drawn. applyBaseStyle can be called on any bar or line
 * chart before its data is set.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.britetix.sport.R;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    /**
     * Applies the common style to the given chart.
     *
     * @param context   the context
     * @param lineChart the chart to be styled
     */
    public static void applyBaseStyle(Context context, BarLineChartBase lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        // The animation duration is read from an integer resource and passed as milliseconds.
        lineChart.animateY(context.getResources().getInteger(R.integer.graph_animation_speed));
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.default_dark_text_color));
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = lineChart.getAxisLeft();
        // Both y axes are disabled but still styled, so a caller that re-enables one gets matching
        // text color, no grid lines and labels stepping by at least 1.
        leftAxis.setEnabled(false);
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.default_dark_text_color));
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextColor(ContextCompat.getColor(context, R.color.default_dark_text_color));
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);
        rightAxis.setGranularityEnabled(true);
    }

    public static LineDataSet createLineDataSet(List<Float> chartValues, int color, float lineWidth, boolean areCircles) {
        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < chartValues.size(); i++) {
            // x is the position in the list, so values [5, 7] become points (0,5) and (1,7).
            entries.add(new Entry(i, chartValues.get(i)));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(lineWidth);
        lineDataSet.setCircleColor(color);
        lineDataSet.setDrawCircles(areCircles);
        lineDataSet.setDrawCircleHole(false);
        // Highlighting is off, so taps draw no highlight line on these sets.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);

        return lineDataSet;
    }

    public static BarDataSet createStackedBarDataSet(List<List<Float>> chartValues, int[] colors, int borderColor, int borderWith, boolean drawValues) {
        if (!chartValues.isEmpty()) {
            int valuesCount = chartValues.size();
            // The first series sets how many bars are built; any later series shorter than it
            // throws when read at a missing index.
            int entriesCount = chartValues.get(0).size();
            List<BarEntry> barEntries = new ArrayList<>();

            for (int e = 0; e < entriesCount; e++) {
                // Each bar stacks one value per series, so the array is sized by colors.length.
                // colors must have at least as many entries as there are series, and any extra
                // slots stay 0.
                float[] values = new float[colors.length];

                for (int v = 0; v < valuesCount; v++) {
                    // Series v becomes stack segment v of bar e; for [[1,2],[3,4]], bar 0 holds
                    // {1,3} and bar 1 holds {2,4}.
                    values[v] = chartValues.get(v).get(e);
                }

                barEntries.add(new BarEntry(e, values));
            }

            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            barDataSet.setColors(colors);
            barDataSet.setBarBorderColor(borderColor);
            barDataSet.setBarBorderWidth(borderWith);
            barDataSet.setDrawValues(drawValues);

            return barDataSet;
        }

        // If chartValues is empty then return null. Calling method
        // should check the returned value.
        return null;
    }

    public static BarDataSet createBarDataSet(List<Float> values, int color, int borderColor, int borderWidth, boolean drawValues) {
        List<BarEntry> barEntries = new ArrayList<>();

        // One plain bar per value, at x equal to its index; an empty list yields a data set with
        // no entries.
        for (int i = 0; i < values.size(); i++) {
            barEntries.add(new BarEntry(i, values.get(i)));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(color);
        barDataSet.setBarBorderColor(borderColor);
        barDataSet.setBarBorderWidth(borderWidth);
        barDataSet.setDrawValues(drawValues);

        return barDataSet;
    }
}
