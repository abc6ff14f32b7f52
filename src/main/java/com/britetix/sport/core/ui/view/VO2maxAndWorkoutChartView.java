/*
 * Draws weekly VO2max values as a line on the left axis, over stacked bars that count workouts by
 * training effect on the right axis. setWorkouts sorts sessions into a run of calendar weeks
 * ending with the current one, keeping the highest VO2max per week and counting sessions by
 * training effect. It then trims the leading weeks that have no VO2max and pads the end back to
 * the requested length. renderChart runs only when some week received a VO2max; it sets up the
 * chart and builds the line and bar data from those three aligned lists.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.AppLocale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Chart for combined display of vo2max fitness over time and workouts.
 */
public class VO2maxAndWorkoutChartView extends RelativeLayout {

    public VO2maxAndWorkoutChartView(Context context) {
        super(context);
        initViews();
    }

    public VO2maxAndWorkoutChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VO2maxAndWorkoutChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Set by initViews from every constructor; setOnClickListener and renderChart rely on it.
     */
    private CombinedChart chart;

    private void initViews() {
        inflate(getContext(), R.layout.view_combochart, this);
        chart = findViewById(R.id.chart);
        TextView leftLabel = findViewById(R.id.chart_y_axis_label_left);
        TextView rightLabel = findViewById(R.id.chart_y_axis_label_right);
        leftLabel.setText(R.string.fitness_level_info_vo2_max);
        rightLabel.setText(R.string.my_body_vo2max_development_graph_workout_text);
    }


    /**
     * Builds one stacked bar per week, at x equal to the week's index, each bar with exactly six
     * segments.
     */
    private BarData createBarData(List<List<Integer>> zoneWorkoutCounts) {
        final BarData barData = new BarData();
        final ArrayList<BarEntry> entries = new ArrayList<>();
        int count = zoneWorkoutCounts.size();
        for (int i = 0; i < count; i++) {
            final float[] values = new float[6];
            final List<Integer> countArray = zoneWorkoutCounts.get(i);
            // Limit number of values to 6, even if there are more counts
            int limit = Math.min(6, countArray.size());
            for (int index = 0; index < 6; index++) {
                // Short lists are padded with 0, so three counts [a, b, c] become [a, b, c, 0, 0,
                // 0].
                values[index] = index < limit ? countArray.get(index) : 0;
            }
            entries.add(new BarEntry(i, values));
        }
        final BarDataSet barDataSet = new BarDataSet(entries, getResources().getString(R.string.my_body_vo2max_development_graph_workout_text));
        // Segment colors are taken in order from the training_effect array, segment 0 first.
        barDataSet.setColors(getContext().getResources().getIntArray(R.array.training_effect));
        barDataSet.setDrawValues(false);
        // Bars scale on the right axis, which renderChart sizes from the largest weekly total.
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barDataSet.setHighlightEnabled(false);
        barData.addDataSet(barDataSet);
        return barData;
    }

    private LineData createLineData(List<Float> vo2maxHistory) {
        LineData lineData = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        int count = vo2maxHistory.size();
        for (int i = 0; i < count; i++) {
            // Weeks still at 0 get no entry, so the line skips them instead of dropping to zero,
            // and x stays the week index to line up with the bars.
            if (vo2maxHistory.get(i) > 0) {
                entries.add(new Entry(i, vo2maxHistory.get(i)));
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, getResources().getString(R.string.fitness_level_info_vo2_max));
        int dataColor = ContextCompat.getColor(getContext(), R.color.fitness_level_bar_6);
        dataSet.setColor(dataColor);
        dataSet.setLineWidth(2.5f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(dataColor);
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(dataSet);
        return lineData;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Forwarded to the inner chart, so taps on the chart reach the listener.
        chart.setOnClickListener(listener);
    }

    /**
     * Calculate and create chart data to setup graphical components
     *
     * @return true if chart data changed, false if it remained the same
     */
    public boolean setWorkouts(List<SessionSummary> sessions, final int weeksToShow) {
        // Setup data containers for calculations
        List<Date> xData = new ArrayList<>(weeksToShow);
        // weeksToShow must be at least 1: with 0 the lists stay empty and reading the last date
        // further down fails.
        List<Float> vo2MaxHistory = new ArrayList<>(weeksToShow);
        List<List<Integer>> zoneWorkoutCounts = new ArrayList<>(weeksToShow);
        // Maps a week key from getWeekKey to that week's position in the three lists.
        SparseIntArray weeks = new SparseIntArray(weeksToShow);
        // Prepare week values
        Calendar calendar = Calendar.getInstance();
        // Steps back weeksToShow - 1 weeks (77 days for 12 weeks), then moves to the first day of
        // that week. With Sunday as first day and a Wednesday date, the move is (4 - 1 + 7) % 7 =
        // 3 days back.
        calendar.add(Calendar.DATE, (weeksToShow - 1) * -7);
        // Move to first day of week
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));

        // Label pattern comes from the app's strings and is applied in the app locale.
        SimpleDateFormat format = new SimpleDateFormat(App.getAppContext().getString(R.string.vo2max_graph_timestamp_format), AppLocale.getLocale());

        // Initial values
        boolean chartUpdated = false;
        Integer zero = 0;
        // Each week starts with VO2max 0 and six zero counts, indexes 0 to 5.
        for (int i = 0; i < weeksToShow; i++) {
            xData.add(calendar.getTime());
            vo2MaxHistory.add(0f);

            List<Integer> zones = new ArrayList<>();
            for (int z = 0; z <= 5; z++) {
                zones.add(zero);
            }
            zoneWorkoutCounts.add(zones);

            // Registers the key of each week's start date; sessions later find their week through
            // the same key.
            weeks.put(getWeekKey(calendar), i);
            calendar.add(Calendar.DATE, 7);
        }
        for (SessionSummary session : sessions) {
            calendar.setTimeInMillis(session.startTime);
            int weekKey = getWeekKey(calendar);
            // Sessions outside the shown weeks are ignored.
            if (weeks.indexOfKey(weekKey) >= 0) {
                int weekIndex = weeks.get(weekKey);
                // Compare vo2 difference for current week
                if (session.aggregatedData.hasValue(ValueType.FB_COACH_VO2MAX) && session.aggregatedData.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
                    // Keeps the week's highest VO2max, taking only sessions that also carry a
                    // fitness level class. chartUpdated turns true whenever a value beats the
                    // current one, and from the 0 start that means any positive value.
                    if (vo2MaxHistory.get(weekIndex) < session.aggregatedData.getFbCoachVo2Max()) {
                        vo2MaxHistory.set(weekIndex, (float) session.aggregatedData.getFbCoachVo2Max());
                        chartUpdated = true;
                    }
                }
                // Update current weeks workout zone count
                List<Integer> countArray = zoneWorkoutCounts.get(weekIndex);
                if (session.aggregatedData.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
                    // The training effect is truncated, so 3.8 counts as 3. Only values 1 to 5 are
                    // counted, each at its own index, so index 0 of every week stays 0.
                    int tte = (int) session.aggregatedData.getFbEteTrainingEffect();
                    if (tte >= 1 && tte <= 5) {
                        countArray.set(tte, countArray.get(tte) + 1);
                    }
                }
            }
        }

        // The three lists are cut by the same number of leading weeks so they stay aligned; when
        // no week has a VO2max, nothing is cut.
        int index = 0;
        // Drop the weeks before the first week with a vo2max value
        while (index < vo2MaxHistory.size()) {
            if (vo2MaxHistory.get(index) > 0) {
                vo2MaxHistory = new ArrayList<>(vo2MaxHistory.subList(index, vo2MaxHistory.size()));
                xData = new ArrayList<>(xData.subList(index, xData.size()));
                zoneWorkoutCounts = new ArrayList<>(zoneWorkoutCounts.subList(index, zoneWorkoutCounts.size()));
                break;
            }
            index++;
        }

        // Fill in missing weeks, if some were removed
        index = vo2MaxHistory.size();
        // Padding continues from the last remaining date. With 12 weeks and 3 cut, three later
        // weeks with zero values are appended and the range is again 12 long.
        calendar.setTimeInMillis(xData.get(xData.size() - 1).getTime());
        while (index < weeksToShow) {
            // Add each missing week
            calendar.add(Calendar.DATE, 7);
            vo2MaxHistory.add(0f);

            List<Integer> zones = new ArrayList<>();
            for (int z = 0; z <= 5; z++) {
                zones.add(zero);
            }
            zoneWorkoutCounts.add(zones);
            xData.add(calendar.getTime());

            index++;
        }

        // With no VO2max at all, the chart is left as it was and false is returned.
        if (chartUpdated)
            renderChart(xData, vo2MaxHistory, zoneWorkoutCounts, format);

        return chartUpdated;
    }

    private void renderChart(List<Date> xData, List<Float> vo2MaxHistory, List<List<Integer>> zoneWorkoutCounts, SimpleDateFormat format) {
        // Dates are formatted once into the label strings handed to the x axis formatter.
        ArrayList<String> xDataString = new ArrayList<>(xData.size());
        for (Date date : xData) {
            xDataString.add(format.format(date));
        }
        chart.getDescription().setEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.animateY(getResources().getInteger(R.integer.graph_animation_speed));
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setVisibleXRangeMinimum(8f);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawValueAboveBar(false);
        // Bars are drawn first, so the VO2max line stays on top.
        chart.setDrawOrder(new DrawOrder[]{
                DrawOrder.BAR, DrawOrder.LINE
        });
        chart.setClipChildren(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(4f);
        xAxis.setAxisMinimum(0f);
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new DateAxisFormatter(xDataString));
        // This later minimum replaces the 0 set above. With -0.5 and size - 0.5, the bars at the
        // first and last integer x keep half a slot of room.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum((float) xData.size() - 0.5f);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularity(1f);
        // Eleven forced labels on a 0 to 10 axis fall on each whole count; a larger maximum spaces
        // them at maximum / 10.
        rightAxis.setLabelCount(11, true);
        // The tallest bar is the largest sum of a week's six counts, and the axis is never lower
        // than 10.
        int maxZoneCount = 0;
        for (List<Integer> zoneTotal : zoneWorkoutCounts) {
            int complete = 0;
            for (Integer c : zoneTotal) complete += c;
            maxZoneCount = Math.max(maxZoneCount, complete);
        }
        rightAxis.setAxisMaximum(Math.max(10, maxZoneCount));
        rightAxis.setAxisMinimum(0f);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Don't display labels for 0-values
                if (value > 0) {
                    return String.valueOf((int) value);
                }
                return "";
            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        // Example: weekly values 0, 42 and 45 give a left axis from 38 to 47, because zero weeks
        // are left out of the minimum.
        float lowest = findMinPositive(vo2MaxHistory);
        float highest = Collections.max(vo2MaxHistory);
        leftAxis.setAxisMinimum(lowest - 4f);
        leftAxis.setAxisMaximum(highest + 2f);

        CombinedData combinedData = new CombinedData();
        combinedData.setData(createLineData(vo2MaxHistory));
        combinedData.setData(createBarData(zoneWorkoutCounts));

        chart.setData(combinedData);
        chart.postInvalidate();
    }

    private float findMinPositive(List<Float> floats) {
        float lowestPositive = Float.MAX_VALUE;
        for (Float f : floats) {
            // Pick lowest number > 0
            if (f < lowestPositive && f > 0) {
                lowestPositive = f;
            }
        }
        // With no positive value the result is 0 instead of Float.MAX_VALUE.
        if (lowestPositive == Float.MAX_VALUE) lowestPositive = 0f;
        return lowestPositive;
    }

    /**
     * Builds the sortable key year * 100 + week. A late-December day that falls in week 1 counts
     * toward the following year, and an early-January day in week 52 or 53 counts toward the
     * previous year. Both sides of the new year thus share one key; week 1 of year Y gives Y * 100
     * + 1.
     */
    private int getWeekKey(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (week == 1 && month == Calendar.DECEMBER) {
            year++;
        } else if (week >= 52 && month == Calendar.JANUARY) {
            year--;
        }
        return year * 100 + week;
    }


}
