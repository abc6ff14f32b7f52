/*
 * Binds date-indexed values to a line chart. It applies the shared base style and enables the left
 * axis, without clearing the chart. setData builds a line data set through ChartHelper with fixed
 * width 2 and values shown, installs date labels on the x axis, and schedules a redraw.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineChartHelper {

    private LineChart chart;
    private final Context context;

    /**
     * These private fields are not changed in this class, so every line gets width 2 with values
     * shown.
     */
    private boolean showValues = true;
    private float lineWidth = 2f;

    public LineChartHelper(Context context, LineChart lineChart) {
        this.chart = lineChart;
        this.context = context;
        setupChart();
    }

    //region Configuration
    private void setupChart() {
        ChartHelper.applyBaseStyle(context, chart);
        chart.getAxisLeft().setEnabled(true);
    }
    //endregion

    //region Data setup
    public void setData(List<Date> dates, DateFormat dateFormat, List<Float> yValues, int color) {
        applyData(dates, dateFormat, ChartHelper.createLineDataSet(yValues, color, lineWidth, showValues));
    }

    /**
     * Label i is the formatted date at position i, matched to x values by index in
     * DateAxisFormatter.
     */
    private void applyData(List<Date> dates, DateFormat dateFormat, LineDataSet lineDataSet) {
        List<String> description = new ArrayList<>(dates.size());
        for (Date date : dates) {
            description.add(dateFormat.format(date));
        }
        LineData data = new LineData(lineDataSet);
        DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(description);
        chart.getXAxis().setValueFormatter(dateAxisFormatter);
        chart.setData(data);
        chart.postInvalidate();
    }
    //endregion

}
