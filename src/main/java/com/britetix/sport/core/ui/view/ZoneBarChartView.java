/*
 * Shows a bar chart of time spent in five heart rate zones, taken from a single session sample.
 * The constructor inflates the layout and looks up the title, axis label and chart views. setData
 * then builds one bar per zone, styles the chart and both axes, attaches a marker and hands the
 * data to the chart. Styling is applied on each setData call, so the chart is fully configured
 * only after the first call.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ZoneBarChartView extends RelativeLayout {

    private TextView titleView;
    private TextView yAxisLabelView;
    private BarChart chart;

    public ZoneBarChartView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must run before setData, which uses chart; the inflated layout must hold views with these
     * three ids.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_barchart, this);
        titleView = findViewById(R.id.chart_title);
        yAxisLabelView = findViewById(R.id.chart_y_axis_label);
        chart = findViewById(R.id.chart);

        titleView.setText(getResources().getString(R.string.heart_rate_zones));
        yAxisLabelView.setText(getResources().getString(R.string.duration_l));
    }

    /**
     * Requires a non-null sample; each call replaces the chart data and replays the y animation.
     */
    public void setData(SessionMetrics sample) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> ticks = new ArrayList<>();

        // A zone without a recorded value gets a zero-height bar, so all five bars and labels are
        // always present, at x 0 (light) through 4 (maximum).
        entries.add(new BarEntry(0, sample.hasValue(ValueType.TIME_IN_LIGHT_ZONE) ? sample.getTimeInZone(0) : 0));
        ticks.add(getResources().getString(R.string.training_zone_options_light));

        entries.add(new BarEntry(1, sample.hasValue(ValueType.TIME_IN_FATBURN_ZONE) ? sample.getTimeInZone(1) : 0));
        ticks.add(getResources().getString(R.string.training_zone_options_fat_burn));

        entries.add(new BarEntry(2, sample.hasValue(ValueType.TIME_IN_CARDIO_ZONE) ? sample.getTimeInZone(2) : 0));
        ticks.add(getResources().getString(R.string.training_zone_options_cardio));

        entries.add(new BarEntry(3, sample.hasValue(ValueType.TIME_IN_INTENSE_ZONE) ? sample.getTimeInZone(3) : 0));
        ticks.add(getResources().getString(R.string.training_zone_options_intense));

        entries.add(new BarEntry(4, sample.hasValue(ValueType.TIME_IN_MAXIMUM_ZONE) ? sample.getTimeInZone(4) : 0));
        ticks.add(getResources().getString(R.string.training_zone_options_maximum));

        BarDataSet dataSet = new BarDataSet(entries, "");
        // Colors come from an integer array resource; the library gives bar i color i, cycling
        // when the array holds fewer than five.
        dataSet.setColors(getResources().getIntArray(R.array.hr_zones));

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData data = new BarData(dataSets);
        data.setDrawValues(false);

        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        int animationSpeed = getResources().getInteger(R.integer.graph_animation_speed);
        chart.animateY(animationSpeed);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // Granularity 1 stops labels at fractional x values, so ticks line up with the five bars.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // ticks was filled in the same order as the bars, so index i of the list belongs to the
        // bar at x = i.
        xAxis.setValueFormatter(new DateAxisFormatter(ticks));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        leftAxis.setDrawGridLines(false);
        int extraSpaceAboveInPercent = getResources().getInteger(R.integer.barchart_extra_space_above_in_percent);
        // Adds that percentage of the axis range as empty space above the tallest bar.
        leftAxis.setSpaceTop(extraSpaceAboveInPercent);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values are zone durations; the cast drops any fraction, so 90.7 is
                // formatted as 90.
                return ValueFormatter.formatDuration((long)value);
            }
        });

        // Add the marker to the bar chart
        MarkerView mv = new ChartMarkerView(getContext(), R.layout.layout_barchart_marker);
        // The marker needs its chart to place itself; it appears over a bar when that bar is
        // tapped and highlighted.
        mv.setChartView(chart);
        chart.setMarker(mv);

        chart.setData(data);
    }

}
