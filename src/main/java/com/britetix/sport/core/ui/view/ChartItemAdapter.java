/*
 * Shows one ZoneBarChartView per ChartItem in a RecyclerView: onCreateViewHolder builds each chart
 * view, and onBindViewHolder passes the item's session to it.
 */
package com.britetix.sport.core.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter to display chart items
 */
public class ChartItemAdapter extends RecyclerView.Adapter<ChartItemAdapter.ChartItemViewHolder> {

    /**
     * Keeps the caller's list itself, not a copy, and reads position and count from it.
     */
    private List<ChartItem> items;

    public ChartItemAdapter(List<ChartItem> chartData) {
        items = chartData;
    }

    @Override
    public void onBindViewHolder(ChartItemViewHolder holder, int position) {
        ChartItem item = items.get(position);
        holder.cardView.setData(item.session);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same chart view, and onBindViewHolder refills it for each
        // position.
        ZoneBarChartView lst = new ZoneBarChartView(parent.getContext());
        ChartItemViewHolder viewHolder = new ChartItemViewHolder(lst);
        return viewHolder;
    }

    public static class ChartItemViewHolder extends RecyclerView.ViewHolder {

        public ChartItemViewHolder(ZoneBarChartView itemView) {
            super(itemView);
            cardView = itemView;
        }

        public ZoneBarChartView cardView;
    }
}
