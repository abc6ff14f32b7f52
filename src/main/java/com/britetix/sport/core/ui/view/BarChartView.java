/*
 * Compound view that inflates a layout holding a title, a y-axis label and an MPAndroidChart
 * BarChart, then sets fixed texts on the two labels. setData turns a SessionMetrics into five
 * bars, one per heart rate zone, using 0 for any zone the session has no value for. The x axis
 * shows zone names taken from the xVals list, and the y axis renders bar values as durations. Both
 * constructors call initViews, so the chart field is set before setData can run.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;

public class BarChartView extends RelativeLayout {

  private BarChart chart;
  private TextView chartTitle;
  private TextView yAxisLabel;

  public BarChartView(Context context) {
    super(context);
    initViews();
  }

  public BarChartView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private void initViews() {
    // Passing this as the root attaches the inflated children to this view, which is why the
    // findViewById calls below find them.
    inflate(getContext(), R.layout.view_barchart, this);
    chartTitle = (TextView) findViewById(R.id.chart_title);
    yAxisLabel = (TextView) findViewById(R.id.chart_y_axis_label);
    chart = (BarChart) findViewById(R.id.chart);

    // The title and axis label are fixed when the view is built; setData does not change them.
    chartTitle.setText(getResources().getString(R.string.heart_rate_zones));
    yAxisLabel.setText(getResources().getString(R.string.duration_l));
  }

  public void setData(SessionMetrics sessionUpdate) {
    // yVals1 holds bar heights, and xVals holds names in the same order. Bar x index i is meant to
    // be labelled with xVals.get(i), for example 2 with the cardio name.
    ArrayList<BarEntry> yVals1 = new ArrayList<>();
    ArrayList<String> xVals = new ArrayList<>();

    // One bar per heart rate zone, indexed 0 (light) to 4 (maximum)
    yVals1.add(new BarEntry(0, sessionUpdate.hasValue(ValueType.TIME_IN_LIGHT_ZONE)
                     ? sessionUpdate.getTimeInZone(0) : 0.0f));
    xVals.add(getResources().getString(R.string.training_zone_options_light));
    // The hasValue check keeps getTimeInZone from being called for an absent zone; the bar height
    // falls back to 0 instead.
    yVals1.add(new BarEntry(1, sessionUpdate.hasValue(ValueType.TIME_IN_FATBURN_ZONE)
        ? sessionUpdate.getTimeInZone(1): 0.0f));
    xVals.add(getResources().getString(R.string.training_zone_options_fat_burn));
    yVals1.add(new BarEntry(2, sessionUpdate.hasValue(ValueType.TIME_IN_CARDIO_ZONE)
                     ? sessionUpdate.getTimeInZone(2) : 0.0f));
    xVals.add(getResources().getString(R.string.training_zone_options_cardio));
    yVals1.add(new BarEntry(3, sessionUpdate.hasValue(ValueType.TIME_IN_INTENSE_ZONE)
                     ? sessionUpdate.getTimeInZone(3) : 0.0f));
    xVals.add(getResources().getString(R.string.training_zone_options_intense));
    yVals1.add(new BarEntry(4, sessionUpdate.hasValue(ValueType.TIME_IN_MAXIMUM_ZONE)
                     ? sessionUpdate.getTimeInZone(4) : 0.0f));
    xVals.add(getResources().getString(R.string.training_zone_options_maximum));

    // The label is empty because the legend is switched off below, so the label is never shown.
    BarDataSet dataSet = new BarDataSet(yVals1, "");
    // MPAndroidChart colours entry i with colour i modulo the array size, so the hr_zones array
    // order decides each zone's bar colour.
    dataSet.setColors(getResources().getIntArray(R.array.hr_zones));

    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
    dataSets.add(dataSet);

    BarData data = new BarData(dataSets);
    chart.setData(data);
    chart.getDescription().setEnabled(false);
    chart.setPinchZoom(false);
    chart.setDrawBarShadow(false);
    chart.setDrawGridBackground(false);

    // Animates the bar heights over the number of milliseconds held in the integer resource.
    chart.animateY(getResources().getInteger(R.integer.graph_animation_speed));

    // The marker layout is drawn over whichever bar the user highlights.
    chart.setMarker(new ChartMarkerView(getContext(), R.layout.layout_barchart_marker));

    data.setDrawValues(false);
    chart.getLegend().setEnabled(false);
    chart.getXAxis().setDrawGridLines(false);
    chart.getAxisLeft().setDrawGridLines(false);
    chart.setDrawGridBackground(false);
    data.setValueTextColor(getResources().getColor(R.color.default_dark_text_color));

    chart.setPinchZoom(false);
    // Together with pinch zoom and double-tap zoom turned off, this keeps the five bars at a fixed
    // scale.
    chart.setScaleEnabled(false);
    chart.setDoubleTapToZoomEnabled(false);

    chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
    chart.getLegend().setTextColor(getResources().getColor(R.color.graph_value_average_color));

    XAxis xl = chart.getXAxis();
    xl.setTextColor(getResources().getColor(R.color.default_dark_text_color));
    xl.setPosition(XAxis.XAxisPosition.BOTTOM);
    xl.setValueFormatter(new DateAxisFormatter(xVals));
    // Granularity 1 places axis labels only on whole x values, so each label lines up with one bar
    // index and no fractional position such as 0.5 is requested.
    xl.setGranularity(1f);

    YAxis yl = chart.getAxisLeft();
    yl.setTextColor(getResources().getColor(R.color.default_dark_text_color));
    // Casting to long truncates the fraction before formatting, so an axis value of 90.7 is
    // formatted as 90, in the same unit that getTimeInZone returns.
    yl.setValueFormatter(new IAxisValueFormatter() {
      @Override public String getFormattedValue(float value, AxisBase axis) {
        return ValueFormatter.formatDuration((long) value);
      }
    });

    // postInvalidate schedules a redraw on the UI thread, so the new data is shown even when
    // setData is called from another thread.
    chart.postInvalidate();
  }
}
