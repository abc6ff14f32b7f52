/*
 * Binds a list of chart items to recycled graph views in a RecyclerView, one chart per row. Each
 * created view reports user highlights back to this adapter. The adapter stores the last x
 * position and applies it to every row bound afterwards, so rows scrolled into view show the same
 * highlighted point. All views share the one ChartObserver given at construction.
 */
package com.britetix.sport.core.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.YAxis;
import com.britetix.sport.core.model.ValueType;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> implements GraphView.HighlightListener {

    private List<ChartItem2> items;
    private GraphView.ChartObserver observer;
    private int highlightedIndex = 0;

    public ChartAdapter(List<ChartItem2> items, GraphView.ChartObserver observer, int numberOfSamples) {
        this.items = items;
        this.observer = observer;
        // The shared highlight starts at the middle sample; for example, 9 samples give 4 by
        // integer division.
        this.highlightedIndex = numberOfSamples / 2;
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ComplexGraphView graphView = new ComplexGraphView(parent.getContext(), observer);
        // Registering this adapter is what lets onHighlightSelected keep highlightedIndex current.
        graphView.setHighLightListener(this);
        return new ChartViewHolder(graphView);
    }

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        ChartItem2 item = items.get(position);
        holder.graphView.setData(item.valueType, item.samples, item.lastSample);
        // Reapplies the shared position so a recycled holder does not show a stale highlight.
        holder.graphView.highlight(highlightedIndex);
        // Pace charts turn the left axis upside down. Every other type resets it,
        // so a recycled holder does not keep the inverted axis.
        if (item.valueType == ValueType.PACE) {
            holder.graphView.lineChart.getAxis(YAxis.AxisDependency.LEFT).setInverted(true);
        } else {
            holder.graphView.lineChart.getAxis(YAxis.AxisDependency.LEFT).setInverted(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onHighlightSelected(int x) {
        highlightedIndex = x;
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {

        public GraphView graphView;

        public ChartViewHolder(GraphView graphView) {
            super(graphView);
            this.graphView = graphView;
        }
    }
}
