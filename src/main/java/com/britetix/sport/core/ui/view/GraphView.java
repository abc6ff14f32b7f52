package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class visualizes a series of values for a given value type (#ValueType).
 */
public abstract class GraphView extends RelativeLayout {

    /**
     * Value types that never show an average line or an "Avg" legend entry.
     */
    private static final List<ValueType> NO_AVERAGE_TYPES = Arrays.asList(ValueType.CALORIES, ValueType.FB_ETE_TRAINING_EFFECT);
    private HighlightListener highlightListener;

    protected JSLALineChart lineChart;
    protected ChartObserver observer;

    /**
     * layoutId is inflated inside setup(), which runs during the superclass constructor chain. At
     * that point subclass field initialisers have not run yet, so a subclass must make a valid id
     * available before then.
     */
    protected int layoutId;

    protected ValueType valueType;
    protected boolean showAverage = true;

    /**
     * Creates a new instance of a GraphView. A ChartObserver can be given to ensure all graphs are
     * working in harmonized fashion.
     *
     * @param context the context
     */
    public GraphView(Context context, ChartObserver observer) {
        super(context);
        setup(observer);
    }

    /**
     * Creates a new instance of a GraphView. A ChartObserver can be given to ensure all graphs are
     * working in harmonized fashion.
     *
     * @param context the context
     * @param attrs   the attributes
     */
    public GraphView(Context context, AttributeSet attrs, ChartObserver observer) {
        super(context, attrs);
        setup(observer);
    }

    /**
     * Creates a new instance of a GraphView. A ChartObserver can be given to ensure all graphs are
     * working in harmonized fashion.
     *
     * @param context  the context
     * @param attrs    the attributes
     * @param defStyle the default style
     */
    public GraphView(Context context, AttributeSet attrs, int defStyle, ChartObserver observer) {
        super(context, attrs, defStyle);
        setup(observer);
    }

    /**
     * Creates a new instance of a GraphView without an observer.
     *
     * @param context the context
     */
    public GraphView(Context context) {
        super(context);
        setup(null);
    }

    /**
     * Creates a new instance of a GraphView without an observer.
     *
     * @param context the context
     * @param attrs   the attributes
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(null);
    }

    /**
     * Creates a new instance of a GraphView without an observer.
     *
     * @param context  the context
     * @param attrs    the attributes
     * @param defStyle the default style
     */
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(null);
    }

    /**
     * Highlights the chart on the given x value.
     *
     * @param x the x value
     */
    public void highlight(int x) {
        // The same value is passed as both x and y, and this view then applies the highlight
        // itself.
        onHighlight(new Highlight(x, x, x));
    }

    /**
     * Applies the specified highlight. Does nothing by default.
     *
     * @param highlight the highlight
     */
    protected void onHighlight(Highlight highlight) {
    }

    /**
     * Gets the associated line chart instance.
     *
     * @return The associated line chart.
     */
    public LineChart getLineChart() {
        return lineChart;
    }

    /**
     * Set the listener that will be called whenever this GraphView highlights a value
     */
    public void setHighLightListener(HighlightListener listener) {
        highlightListener = listener;
    }

    /**
     * Makes the specified observer listen to the JSLALineChart of this GraphView.
     *
     * @param observer the observer
     */
    public void setObserver(ChartObserver observer) {
        this.observer = observer;

        if (this.observer != null) {
            // This register call does not check for duplicates. Calling it twice with the same
            // observer adds this view twice, so a dispatched highlight reaches the view twice.
            this.observer.register(this);
        }

    }

    /**
     * Prepares this GraphView to be used.
     *
     * @param observer the ChartObserver that keeps the highlighting of the charts in sync.
     */
    protected void setup(final ChartObserver observer) {
        inflate(getContext(), layoutId, this);
        this.observer = observer;
        lineChart = findViewById(R.id.chart);
        lineChart.setNoDataText("");

        if (this.observer != null) {
            this.observer.register(this);
        }

        int animationSpeed = isInEditMode() ? 500 : getResources().getInteger(R.integer.graph_animation_speed);
        lineChart.animateY(animationSpeed);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dark_text_color));
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        lineChart.setDrawGridBackground(false);

        // Disable the description.
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        lineChart.setPinchZoom(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (highlightListener != null) {
                    // The listener gets the highlighted x truncated to an int.
                    highlightListener.onHighlightSelected((int) h.getX());
                }
                // If this GraphView is in a group, then dispatch
                // the highlight to be applied to all charts.
                if (GraphView.this.observer != null) {
                    GraphView.this.observer.dispatchHighlight(h);
                    // Otherwise just highlight this GraphView.
                } else {
                    GraphView.this.onHighlight(h);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Helper function to create the necessary values to represent the average value of this view. So
     * this average tuple contains a flag whether to show the average line or not and the value of
     * the average itself.
     *
     * @param valueType      the value type to create the average for
     * @param lastSample     the last sample to get the average values from
     * @param samplesToShown the list of samples to show
     * @return the average tuple. the first argument of the tuple determines whether to show the average
     * or not, the second argument determines the the value of the average.
     */
    protected Pair<Boolean, Float> computeAverage(ValueType valueType, SessionMetrics lastSample, List<SessionMetrics> samplesToShown) {
        // The first value in the pair says whether to draw an average at all, and the second value
        // is the average in display units.
        if (lastSample == null || NO_AVERAGE_TYPES.contains(valueType)) {
            return emptyAverage();
        }

        // Altitude has no stored average, so it is averaged over the shown samples that have a
        // valid altitude. The mean is converted for display afterwards.
        if (valueType == ValueType.LOCATION_FILTERED) {
            if (samplesToShown == null) {
                return emptyAverage();
            } else {
                float sum = 0;
                int samplesWithAlt = 0;

                for (int index = 0; index < samplesToShown.size(); index++) {
                    SessionMetrics sample = samplesToShown.get(index);

                    if (hasValue(sample, valueType)) {
                        samplesWithAlt++;
                        sum += getValue(sample, valueType, index);
                    }
                }
                if (samplesWithAlt == 0) {
                    return emptyAverage();
                }
                double displayAlt = UnitSystem.toDisplayAltitude((double) (sum / samplesWithAlt));

                return averageOf((float) displayAlt);
            }
        }

        if (valueType == ValueType.PACE) {
            // Pace is converted for display with the same altitude conversion that toEntry uses,
            // so the average line and the plotted values use the same units.
            return lastSample.hasValue(ValueType.AVG_PACE) ? averageOf(UnitSystem.toDisplayPace(lastSample.getAvgPace())) : emptyAverage();
        }

        if (valueType == ValueType.HR) {
            return lastSample.hasValue(ValueType.AVG_HR) ? averageOf((float) lastSample.getAvgHr()) : emptyAverage();
        }

        if (valueType == ValueType.STEPRATE) {
            return lastSample.hasValue(ValueType.AVG_STEPRATE) ? averageOf((float) lastSample.getAvgStepRate()) : emptyAverage();
        }

        if (valueType == ValueType.CYCLING_CADENCE) {
            return lastSample.hasValue(ValueType.AVG_CYCLING_CADENCE) ? averageOf((float) lastSample.getAvgCyclingCadence()) : emptyAverage();
        }

        if (valueType == ValueType.SPEED) {
            return lastSample.hasValue(ValueType.AVG_SPEED) ? averageOf(ValueFormatter.toDisplaySpeed(lastSample.getAvgSpeed())) : emptyAverage();
        }

        if (valueType == ValueType.CALORIES) {
            return emptyAverage();
        }

        if (valueType == ValueType.FB_ETE_TRAINING_EFFECT) {
            return emptyAverage();
        }

        return emptyAverage();
    }

    private Pair<Boolean, Float> emptyAverage() {
        return new Pair<>(false, 0f);
    }

    private Pair<Boolean, Float> averageOf(float average) {
        return new Pair<>(true, average);
    }

    /**
     * Returns the value of the specified value type from the given sample.
     *
     * @param sample    the sample to get the value from
     * @param valueType the value tye of the value to be retrieved
     * @param index     the index of the sample
     * @return the value of the specified value type
     */
    protected float getValue(SessionMetrics sample, ValueType valueType, int index) {

        if (valueType == ValueType.LOCATION_FILTERED) {
            return (float) sample.getFilteredLocation().getAltitude();
        }

        if (valueType == ValueType.PACE) {
            return sample.getPace();
        }

        if (valueType == ValueType.HR) {
            return sample.getHr();
        }

        if (valueType == ValueType.STEPRATE) {
            return sample.getStepRate();
        }

        if (valueType == ValueType.CYCLING_CADENCE) {
            return sample.getCyclingCadence();
        }

        if (valueType == ValueType.SPEED) {
            // Converts metres per second to km/h. For example, 5 m/s becomes 18 km/h. Note that
            // toEntry converts speed with ValueFormatter.toDisplaySpeed instead.
            return sample.getSpeed() * 3.6f;
        }

        if (valueType == ValueType.CALORIES) {
            return sample.getCalories();
        }

        if (valueType == ValueType.FB_ETE_TRAINING_EFFECT) {
            return sample.getFbEteTrainingEffect();
        }

        // Any type not listed here reads as 0.
        return 0;
    }

    /**
     * Returns whether or not the specified sample has a value for the given value type.
     *
     * @param sample    the sample
     * @param valueType the value type
     * @return yes if the sample has a value for the given value type, false otherwise
     */
    protected boolean hasValue(SessionMetrics sample, ValueType valueType) {
        // An altitude of -5000 marks a missing altitude, so such samples count as having no value.
        if (valueType == ValueType.LOCATION_FILTERED) {
            // An altitude of -5000 marks a location without a valid altitude.
            return sample.hasValue(valueType) && sample.getFilteredLocation().getAltitude() != -5000.0;
        }

        return sample.hasValue(valueType);
    }

    /**
     * A dashed set marks a stretch with no data. It uses the same colour and width as the solid
     * line, so only the dash pattern tells them apart.
     */
    protected void addLineDataSet(ArrayList<ILineDataSet> dataSets, ArrayList<Entry> values, boolean dashed) {
        LineDataSet dataSet = new LineDataSet(values, null);
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.graph_value_line_color));
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(getResources().getDimension(R.dimen.graph_value_line_width));
        dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.graph_highlight_color));
        dataSet.setHighlightLineWidth(getResources().getDimension(R.dimen.graph_highlight_line_width));
        
        if (dashed) {
            dataSet.enableDashedLine(getResources().getDimension(R.dimen.graph_avg_line_length), getResources().getDimension(R.dimen.graph_avg_line_space_length), getResources().getDimension(R.dimen.graph_avg_line_phase));
        }

        dataSets.add(dataSet);
    }

    /**
     * Adds the data to this graphview.
     *
     * @param valueType  the value type of the data
     * @param values     the list of entries that contains the values
     * @param lastSample the last entry
     */
    public void setData(ValueType valueType, List<SessionMetrics> values, SessionMetrics lastSample) {
        this.valueType = valueType;
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> activeDataEntries = new ArrayList<>();
        ArrayList<Entry> inactiveDataEntries = new ArrayList<>();
        ArrayList<Entry> avgLineValues = new ArrayList<>();
        Pair<Boolean, Float> avg = computeAverage(valueType, lastSample, values);

        int xPos = 0;

        for (int index = 0; index < values.size(); index++) {
            SessionMetrics sample = values.get(index);

            if (sample.getSessionState() != SessionState.IDLE) {
                if (hasValue(sample, valueType)) {
                    activeDataEntries.add(toEntry(sample, valueType, xPos));
                    // Remembers which data set this sample index falls into. The index counted
                    // here includes idle samples, unlike xPos.
                    lineChart.putValue(index, dataSets.size());

                    if (inactiveDataEntries.size() != 0) {
                        // Adding the new point closes the dashed gap at the first real value that
                        // follows it.
                        inactiveDataEntries.add(activeDataEntries.get(activeDataEntries.size() - 1));

                        addLineDataSet(dataSets, inactiveDataEntries, true);
                        inactiveDataEntries = new ArrayList<>();
                    }

                } else {
                    if (inactiveDataEntries.size() == 0) {
                        if (activeDataEntries.size() > 0) {
                            // The gap starts at the last real point so the dashed line continues
                            // straight on from the solid line.
                            inactiveDataEntries.add(activeDataEntries.get(activeDataEntries.size() - 1));
                        } else {
                            inactiveDataEntries.add(new Entry(xPos, 0));
                        }
                    }

                    if (activeDataEntries.size() > 0) {
                        addLineDataSet(dataSets, activeDataEntries, false);
                        activeDataEntries = new ArrayList<>();
                    }
                }

                if (avg.first) {
                    avgLineValues.add(new Entry(xPos, avg.second));
                }

                xValues.add(ValueFormatter.formatValueLabel(getContext(), ValueType.DURATION, sample));
                xPos++;
            }
        }

        if (activeDataEntries.size() > 0) {
            addLineDataSet(dataSets, activeDataEntries, false);
        }

        if (inactiveDataEntries.size() > 0) {

            if (inactiveDataEntries.size() == 1) {
                // A trailing gap with only its starting point is stretched flat to values.size() -
                // 1. That count includes idle samples, so it can go past the last xPos.
                inactiveDataEntries.add(new Entry(values.size() - 1, inactiveDataEntries.get(0).getY()));
            }

            addLineDataSet(dataSets, inactiveDataEntries, true);
        }

        if (showAverage) {
            if (!NO_AVERAGE_TYPES.contains(valueType)) {
                if (avg.first) {
                    LineDataSet dataSet = new LineDataSet(avgLineValues, getResources().getString(R.string.average_c));
                    dataSet.setColor(ContextCompat.getColor(getContext(), R.color.graph_value_average_color));
                    dataSet.setDrawCircles(false);
                    dataSet.setLineWidth(getResources().getDimension(R.dimen.graph_value_line_width));
                    dataSet.enableDashedLine(getResources().getDimension(R.dimen.graph_avg_line_length), getResources().getDimension(R.dimen.graph_avg_line_space_length), getResources().getDimension(R.dimen.graph_avg_line_phase));
                    // A highlight colour of 0 is fully transparent, so selecting a value draws no
                    // highlight line on the average set.
                    dataSet.setHighLightColor(0);
                    dataSets.add(dataSet);
                }
            }
        }

        ChartData data = new LineData(dataSets);
        data.setDrawValues(false);

        // X labels are the session durations of the non-idle samples, indexed by xPos.
        lineChart.getXAxis().setValueFormatter(new DateAxisFormatter(xValues));

        if (showAverage) {
            if (!NO_AVERAGE_TYPES.contains(valueType) && avg.first) {
                LegendEntry helperEntry = new LegendEntry();
                helperEntry.formColor = ContextCompat.getColor(getContext(), R.color.graph_value_average_color);
                // A custom legend with a single entry replaces the default one, which would list
                // each line segment.
                helperEntry.label = "Avg";

                Legend legend = lineChart.getLegend();
                legend.setCustom(new LegendEntry[]{helperEntry});
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                legend.setDrawInside(false);
                legend.setEnabled(true);
            }
        }

        lineChart.setData(data);
    }

    protected Entry toEntry(SessionMetrics sample, ValueType valueType, int x) {
        if (valueType == ValueType.LOCATION_FILTERED) {
            return new Entry(x, (float) UnitSystem.toDisplayAltitude(sample.getFilteredLocation().getAltitude()));
        }

        if (valueType == ValueType.PACE) {
            return new Entry(x, UnitSystem.toDisplayPace(sample.getPace()));
        }

        if (valueType == ValueType.HR) {
            return new Entry(x, sample.getHr());
        }

        if (valueType == ValueType.STEPRATE) {
            return new Entry(x, sample.getStepRate());
        }

        if (valueType == ValueType.CYCLING_CADENCE) {
            return new Entry(x, sample.getCyclingCadence());
        }

        if (valueType == ValueType.SPEED) {
            return new Entry(x, ValueFormatter.toDisplaySpeed(sample.getSpeed()));
        }

        if (valueType == ValueType.CALORIES) {
            return new Entry(x, sample.getCalories());
        }

        if (valueType == ValueType.FB_ETE_TRAINING_EFFECT) {
            return new Entry(x, sample.getFbEteTrainingEffect());
        }

        return new Entry(0, 0);
    }

    /**
     * The ChartObserver observes and dispatches changes in the JSLALineChart. The GraphView will
     * register themselves for events to the observer. So if a JSLALineChart is highlighted the
     * observer will dispatch this event to each registered GraphView. The GraphView in turn will
     * apply this to the JSLALineChart. This provides a way to keep complex GraphView (that consist of
     * multiple charts) in sync.
     */
    public static class ChartObserver {

        // List of views registered with the observer.
        private ArrayList<GraphView> registeredCharts = new ArrayList<>();

        /**
         * Only views registered with this observer will listen to highlight events.
         *
         * @param chart the chart
         */
        public void register(GraphView chart) {
            // Charts are never removed from this list, and the same chart can be added more than
            // once.
            registeredCharts.add(chart);
        }

        /**
         * Dispatches the specified highlight to all registered GraphViews, causing them
         * to highlight the same datapoint.
         *
         * @param highlight the highlight containing the x-axis value to be highlighted.
         */
        protected void dispatchHighlight(Highlight highlight) {
            // Every registered view gets the highlight, including the view it came from. This
            // replaces the local onHighlight call made when there is no observer.
            for (int i = 0; i < registeredCharts.size(); i++) {
                GraphView v = registeredCharts.get(i);
                v.onHighlight(highlight);
            }
        }
    }

    public interface HighlightListener {
        void onHighlightSelected(int x);
    }

}
