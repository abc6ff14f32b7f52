/*
 * Feeds a RecyclerView with one header row titled with the splits string, followed by one row per
 * split time in milliseconds. Each row shows the split as a pace or a speed per distance unit, and
 * the fastest and slowest splits are marked with an icon. setSplits copies new times into the held
 * list, recomputes the fastest and slowest indices and refreshes the list. setValueType chooses
 * pace or speed for rows bound afterwards. Adapter positions are offset by one for the header, so
 * position p binds split p-1.
 */
package com.britetix.sport.core.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

import java.util.List;

public class SplitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setSplits clears and refills this list in place, so the list given to the constructor must
     * support clear and addAll.
     */
    private List<Long> splits;
    /**
     * Index of the longest split, or -1 when there is none; only setSplits sets it, along with
     * fastestIndex.
     */
    private int slowestIndex;
    private int fastestIndex;
    /**
     * Only PACE and SPEED produce a value text; any other type leaves the pace view unchanged.
     */
    private ValueType valueType = ValueType.PACE;

    public SplitsAdapter(List<Long> splits) {
        this.splits = splits;
    }

    private void bindSplitHeader(RecyclerView.ViewHolder holder, int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;

        groupViewHolder.indicator.setVisibility(View.GONE);
        groupViewHolder.titleView.setText(R.string.splits);

        holder.itemView.setClickable(false);
    }

    private void bindSplitItem(RecyclerView.ViewHolder holder, int position) {
        SplitViewHolder splitViewHolder = (SplitViewHolder) holder;

        // Splits are numbered from 1 with a trailing dot, formatted in the app's locale.
        splitViewHolder.splitNumberView.setText(String.format(AppLocale.getLocale(), "%d.", position + 1));
        splitViewHolder.splitUnitView.setText(ValueFormatter.metricUnitRes(ValueType.DISTANCE));
        splitViewHolder.paceUnitView.setText(ValueFormatter.metricUnitRes(valueType));

        // Converts the split time from milliseconds to minutes, so 300000 ms gives 5.0.
        float minutes = (float) splits.get(position) / (60 * 1000);

        switch (valueType) {
            case SPEED:
                // The distance unit in metres divided by the split's seconds. With a 1000 m unit
                // and a 5-minute split this is 1000 / 5 / 60 ≈ 3.33.
                float providedPace = UnitSystem.getDistanceUnitMeters() / minutes / 60f;
                splitViewHolder.paceView.setText(ValueFormatter.formatSpeed(providedPace));
                break;

            case PACE:
                // With a 1000 m unit and a 5-minute split this gives (5 × 1000) / 1000 = 5.0.
                float calculatedPace = (minutes * 1000.f) / UnitSystem.getDistanceUnitMeters();
                splitViewHolder.paceView.setText(ValueFormatter.formatPaceTime(calculatedPace));
                break;

            default:
                break;
        }

        // The fastest check comes first, so a single split, where both indices are 0, gets the
        // fastest icon. With no splits both indices are -1 and never match.
        if (position == fastestIndex) {
            splitViewHolder.iconView.setImageResource(2131231036);
            splitViewHolder.iconView.setVisibility(View.VISIBLE);
        } else if (position == slowestIndex) {
            splitViewHolder.iconView.setImageResource(2131231037);
            splitViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            splitViewHolder.iconView.setVisibility(View.GONE);
        }
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * Both comparisons are strict, so on ties the earliest split keeps the mark. Times 320000,
     * 300000, 300000 and 340000 give fastest 1 and slowest 3. maxTimeInMillis starts at 0, so if
     * every split is 0 ms no slowest index is set.
     */
    public void setSplits(List<Long> splits) {
        this.splits.clear();
        this.splits.addAll(splits);

        long minTimeInMillis = Long.MAX_VALUE;
        long maxTimeInMillis = 0;

        slowestIndex = fastestIndex = -1;

        for (int i = 0; i < this.splits.size(); i++) {
            if (this.splits.get(i) < minTimeInMillis) {
                minTimeInMillis = this.splits.get(i);
                fastestIndex = i;
            }

            if (this.splits.get(i) > maxTimeInMillis) {
                maxTimeInMillis = this.splits.get(i);
                slowestIndex = i;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no splits there is no header either, so nothing is shown; otherwise there is one
        // extra row for the header.
        return splits.isEmpty() ? 0 : splits.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 is the header from getItemViewType; every other type gets a split row.
        if (viewType == 1) {
            return new GroupViewHolder(viewGroup);
        }

        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_history_workout_split_list_item,
                                                                           viewGroup, false);
        return new SplitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindSplitHeader(holder, position);
        } else {
            // Shifts past the header so split rows index the splits from 0.
            bindSplitItem(holder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 1 : 2;
    }

    /**
     * Caches a split row's views: number, distance unit, value, value unit and the fastest/slowest
     * icon.
     */
    public static class SplitViewHolder extends RecyclerView.ViewHolder {

        public TextView splitNumberView;
        public TextView splitUnitView;
        public TextView paceView;
        public TextView paceUnitView;
        public ImageView iconView;

        public SplitViewHolder(View itemView) {
            super(itemView);

            splitNumberView = (TextView) itemView.findViewById(R.id.tvSplitNo);
            splitUnitView = (TextView) itemView.findViewById(R.id.tvSplitUnit);
            paceView = (TextView) itemView.findViewById(R.id.tvPace);
            paceUnitView = (TextView) itemView.findViewById(R.id.tvPaceUnit);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }
}
