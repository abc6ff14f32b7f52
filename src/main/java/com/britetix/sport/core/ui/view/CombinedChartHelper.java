/*
 * Draws stacked bars on the left y axis and a line on the right y axis in one combined chart,
 * labelled by date. The constructor applies the base style, enables both y axes and sets the draw
 * order. setData builds both data sets through ChartHelper and puts them into one CombinedData. It
 * then replaces the x-axis label formatter and the chart data and schedules a redraw. Unlike
 * BarChartHelper, the chart is not cleared when the helper is created.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CombinedChartHelper {

    private final Context context;
    private CombinedChart chart;
    /**
     * Fixed styling: none of these private fields are changed in this class, so every call uses
     * the same width, colors and flags.
     */
    private boolean showLine = true;
    private float lineWidth = 2f;
    private int barColorIndex = -1;
    private int barOffset = 0;
    private boolean barShowValues = false;

    public CombinedChartHelper(Context context, CombinedChart combinedChart) {
        this.chart = combinedChart;
        this.context = context;
        setupChart();
    }

    //region Configuration
    private void setupChart() {
        ChartHelper.applyBaseStyle(context, chart);
        // Bars are drawn first and the line last, so the line stays visible on top of the bars.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
            CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisRight().setEnabled(true);
    }
    //endregion

    //region Data setup
    public void setData(List<Date> dates, DateFormat dateFormat, List<List<Float>> barYValues, List<Float> lineYValues, int[] barColorIndicies, int lineColor) {
        List<String> description = new ArrayList<>(dates.size());
        for (Date date : dates) {
            description.add(dateFormat.format(date));
        }

        CombinedData data = new CombinedData();

        // One stacked bar data set is built from the nested value lists, with segment colors
        // chosen by barColorIndicies.
        BaseDataSet barDataSet = ChartHelper.createStackedBarDataSet(barYValues, barColorIndicies, barColorIndex, barOffset, barShowValues);
        // Bars use the left axis and the line uses the right axis (261), so each scales on its
        // own; this is why both axes are enabled in setupChart.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData();
        // The cast expects ChartHelper to return a bar data set; any other type would throw
        // ClassCastException here.
        barData.addDataSet((IBarDataSet) barDataSet);
        data.setData(barData);

        LineDataSet lineDataSet = ChartHelper.createLineDataSet(lineYValues, lineColor, lineWidth, showLine);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        data.setData(lineData);


        // Labels come from the dates list by index, just as in the other chart helpers.
        DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(description);
        chart.getXAxis().setValueFormatter(dateAxisFormatter);
        chart.setData(data);

        chart.postInvalidate();
    }
    //endregion

}
