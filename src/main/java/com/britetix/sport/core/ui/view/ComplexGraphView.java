/*
 * A GraphView that uses the view_graph layout and adds four text views: a title, a highlighted
 * value, a unit and a y-axis label. setData hands the data to GraphView, then sets the labels for
 * the value type and widens the chart's left offset when the y-axis would be narrower than a
 * configured minimum. onHighlight maps a chart highlight to a data set and entry, marks that point
 * and shows its value with one decimal, or clears the highlight and shows the type's placeholder.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.List;

public class ComplexGraphView extends GraphView {

    private TextView titleView;
    private TextView valueView;
    private TextView unitView;
    private TextView yAxisLabelView;

    public ComplexGraphView(Context context, ChartObserver notifier) {
        super(context, notifier);
    }

    @Override
    protected void setup(ChartObserver notifier) {
        // Set before super.setup so the superclass works with this layout; the findViewById calls
        // below run only after super.setup has returned.
        layoutId = R.layout.view_graph;
        super.setup(notifier);

        titleView = (TextView) findViewById(R.id.chart_title);
        valueView = (TextView) findViewById(R.id.chart_value);
        unitView = (TextView) findViewById(R.id.chart_unit);
        yAxisLabelView = (TextView) findViewById(R.id.chart_y_axis_label);
    }

    public ComplexGraphView(Context context, AttributeSet attrs, ChartObserver notifier) {
        super(context, attrs, notifier);
    }

    public ComplexGraphView(Context context, AttributeSet attrs, int defStyleAttr, ChartObserver notifier) {
        super(context, attrs, defStyleAttr, notifier);
    }

    public ComplexGraphView(Context context) {
        super(context);
    }

    public ComplexGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComplexGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setData(ValueType vt, List<SessionMetrics> values, SessionMetrics summary) {
        super.setData(vt, values, summary);
        // Labels are set after the superclass update, so the placeholder replaces any value shown
        // for the previous data.
        updateLabels(vt);

        // Ensure a minimum left offset for the y axis
        int extraLeftOffset = getResources().getInteger(R.integer.graph_extra_left_offset);
        // Example: a minimum of 40 and a required width of 28 give an extra left offset of 12;
        // when the axis is already at least 40 wide nothing is changed.
        float width = lineChart.getYAxisRequiredWidthInDp();
        if (extraLeftOffset > width) {
            lineChart.setExtraLeftOffset(extraLeftOffset - lineChart.getYAxisRequiredWidthInDp());
        }
    }


    /**
     * Each listed type sets the same four fields, a title string, the placeholder value and its
     * unit resource for both the unit and the y-axis label, so only the title differs; both
     * cadence types share one title. Any other type leaves the previous labels in place.
     */
    private void updateLabels(ValueType vt) {
        if (vt == ValueType.LOCATION_FILTERED) {
            titleView.setText(getResources().getString(R.string.elevation));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.PACE) {
            titleView.setText(getResources().getString(R.string.pace));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.HR) {
            titleView.setText(getResources().getString(R.string.heart_rate_l));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.STEPRATE) {
            titleView.setText(getResources().getString(R.string.cadence));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.CYCLING_CADENCE) {
            titleView.setText(getResources().getString(R.string.cadence));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.SPEED) {
            titleView.setText(getResources().getString(R.string.speed_l));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.CALORIES) {
            titleView.setText(getResources().getString(R.string.calorie_burn_l));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        } else if (vt == ValueType.FB_ETE_TRAINING_EFFECT) {
            titleView.setText(getResources().getString(R.string.title_training_effect));
            valueView.setText(ValueFormatter.placeholderText(vt));
            unitView.setText(ValueFormatter.metricUnitRes(vt));
            yAxisLabelView.setText(ValueFormatter.metricUnitRes(vt));
        }
    }

    @Override
    protected void onHighlight(Highlight highlight) {

        if (highlight != null && lineChart.getData() != null) {

            // The highlighted x, cast to int, is turned into a data set index by
            // lineChart.getValue.
            int index = lineChart.getValue((int) highlight.getX());
            ILineDataSet dataSet = lineChart.getData().getDataSetByIndex(index);

            if (dataSet != null) {
                // NaN gives no y preference, so the lookup returns the entry nearest in x, which
                // may lie at a different x.
                Entry e = dataSet.getEntryForXValue(highlight.getX(), Float.NaN);
                // Only an exact x match is highlighted; otherwise the highlight is cleared and the
                // placeholder shown.
                if (e.getX() == highlight.getX()) {
                    // Passes false for the listener flag so re-highlighting does not fire another
                    // highlight callback.
                    lineChart.highlightValue(e.getX(), index, false);
                    // The entry's y value is shown with one decimal place.
                    valueView.setText(ValueFormatter.formatFixedDecimals(e.getY(), 1));
                } else {
                    lineChart.highlightValues(null);
                    valueView.setText(ValueFormatter.placeholderText(valueType));
                }
            } else {
                // No data set at that index: the highlight is cleared but the value text is left
                // as it was.
                lineChart.highlightValues(null);
            }
        } else {
            // A null highlight or a chart without data also clears the highlight only, leaving the
            // value text unchanged.
            lineChart.highlightValues(null);
        }
    }
}
