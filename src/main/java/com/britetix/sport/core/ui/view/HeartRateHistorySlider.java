/*
 * Combines a SimpleGraphView of session metrics, a SeekBar and a current-value panel, all inflated
 * from R.layout.view_heart_rate_history_slider. setGraphType chooses which of two panels is
 * visible: a heart-rate panel for ValueType.HR, or a label, value and unit panel for other types.
 * updateGraph and updateCurrentValue then fill the graph and that panel for the chosen type. The
 * seek bar position reaches the SeekListener only when the user releases the thumb.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.List;

public class HeartRateHistorySlider extends LinearLayout {

    private SimpleGraphView graph;

    private LinearLayout currentTypeView;

    private LinearLayout currentHRView;

    private TextView currentHeartRateText;

    /**
     * NONE until setGraphType is called; the update methods use this type.
     */
    private ValueType graphType = ValueType.NONE;

    private HeartRateHistorySlider.SeekListener listener;

    public interface SeekListener {
        public void onProgressSelected(int progress);
    }

    /**
     * Records the latest position on every change but reports only on release, so one drag yields
     * one callback.
     */
    private class ProgressWatcher implements SeekBar.OnSeekBarChangeListener {

        /**
         * Stays 0 if the thumb is released before the progress has changed.
         */
        public int progress;

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int i,
                final boolean b) {
            progress = i;
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            if (HeartRateHistorySlider.this.listener != null) {
                HeartRateHistorySlider.this.listener.onProgressSelected(progress);
            }

        }

    }

    public HeartRateHistorySlider(final Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public void setGraphType(final ValueType valueType) {
        this.graphType = valueType;
        if (graphType == ValueType.HR) {
            currentHRView.setVisibility(VISIBLE);
            currentTypeView.setVisibility(GONE);
        } else {
            currentHRView.setVisibility(GONE);
            currentTypeView.setVisibility(VISIBLE);
        }
    }

    public void setListener(final HeartRateHistorySlider.SeekListener listener) {
        this.listener = listener;
    }

    private void init(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        // Inflates into this layout so that the lookups below find the child views by id. Every
        // constructor runs this, so the panels exist before setGraphType touches them.
        LinearLayout.inflate(context, R.layout.view_heart_rate_history_slider,
                this);
        this.setOrientation(HORIZONTAL);

        currentTypeView = (LinearLayout) findViewById(R.id.currentTypeView);
        currentHRView = (LinearLayout) findViewById(R.id.currentHRView);

        currentHeartRateText = (TextView) findViewById(R.id.currentHeartRateTextView);
        graph = (SimpleGraphView) findViewById(R.id.graph);
        final SeekBar sb = (SeekBar) findViewById(R.id.slider);
        sb.setOnSeekBarChangeListener(new ProgressWatcher());
    }

    public HeartRateHistorySlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HeartRateHistorySlider(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HeartRateHistorySlider(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateGraph(final List<SessionMetrics> m) {
        // When no metric in the list holds the current type, the graph keeps its previous data.
        if (SessionMetrics.anyHasValue(this.graphType, m)) {
            graph.setData(graphType, m, null);
        }
    }

    public void updateCurrentValue(final SessionMetrics m) {

        // For HR only the heart-rate text is written. Other types rewrite label, value and unit on
        // each call, looking the views up in currentTypeView every time.
        if (graphType == ValueType.HR) {
            currentHeartRateText.setText(ValueFormatter.formatValue(getContext(), graphType, m));
        } else {
            ((TextView) this.currentTypeView.findViewById(R.id.tvLabel))
            .setText(ValueFormatter.unitSymbolRes(graphType));
            ((TextView) this.currentTypeView.findViewById(R.id.tvValue))
            .setText(ValueFormatter.formatValue(getContext(), graphType, m));
            ((TextView) this.currentTypeView.findViewById(R.id.tvUnit))
            .setText(ValueFormatter.metricUnitRes(graphType));
        }

    }
}
