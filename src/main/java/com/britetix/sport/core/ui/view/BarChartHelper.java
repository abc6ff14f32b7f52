/*
 * Binds date-indexed values to a bar chart. The constructor clears the chart, applies the shared
 * base style, turns off bar shadows and above-bar values, and enables the left axis. setData
 * builds the data set through ChartHelper, installs x-axis labels made from the formatted dates,
 * and schedules a redraw.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BarChartHelper {

    private final Context context;
    private BarChart chart;

    /**
     * These private fields are not changed anywhere in this class, so every data set gets
     * colorIndex -1, offset 0 and no shadow.
     */
    private int colorIndex = -1;
    private int barOffset = 0;
    private boolean showShadow = false;

    public BarChartHelper(Context context, BarChart barChart) {
        this.chart = barChart;
        chart.clear();
        this.context = context;
        setupChart();
    }

    //region Configuration
    private void setupChart() {
        ChartHelper.applyBaseStyle(context, chart);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.getAxisLeft().setEnabled(true);
    }
    //endregion

    //region Data setup
    public void setData(List<Date> dates, DateFormat dateFormat, List<Float> yValues, int color) {
        applyData(dates, dateFormat, ChartHelper.createBarDataSet(yValues, color, colorIndex, barOffset, showShadow));
    }

    /**
     * Label i is the formatted date at position i; DateAxisFormatter uses each x value as an index
     * into this list, so dates should be in the same order as the values.
     */
    private void applyData(List<Date> dates, DateFormat dateFormat, BarDataSet barDataSet) {
        List<String> description = new ArrayList<>(dates.size());
        for (Date date : dates) {
            description.add(dateFormat.format(date));
        }
        BarData data = new BarData(barDataSet);
        DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(description);
        chart.getXAxis().setValueFormatter(dateAxisFormatter);
        chart.setData(data);
        // postInvalidate queues the redraw on the UI thread, so setData also works when called
        // from another thread.
        chart.postInvalidate();
    }
    //endregion

}
