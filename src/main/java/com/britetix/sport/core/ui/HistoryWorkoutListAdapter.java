/*
 * Adapter for the expandable history list. Group rows are headers that show the group title, and
 * child rows show one workout's duration, date, time and a single average value. Row data comes
 * from the ExerciseAdapterListener passed to the constructor, and its children are cast to
 * SessionListAdapter.SessionItem. A tap goes from the row view to the holder's listener, which
 * each bind replaces with one that reports the current group and child positions to the adapter's
 * item listeners.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

public class HistoryWorkoutListAdapter extends BaseExpandableAdapter<HistoryWorkoutListAdapter.HistoryHeaderViewHolder, HistoryWorkoutListAdapter.HistoryWorkoutViewHolder> {


    /**
     * Row holder for one workout. It registers itself for click and long click on the row and
     * passes both to the listeners onBindChildViewHolder sets on it.
     */
    public static class HistoryWorkoutViewHolder extends BaseItemViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

        public final ImageView activityImage;
        public final TextView durationText;
        public final TextView heartRateText;
        public final LinearLayout heartRateContainer;
        public final TextView paceText;
        public final LinearLayout paceContainer;
        public final TextView speedText;
        public final LinearLayout speedContainer;
        public final TextView dateText;
        public final TextView timeText;
        public final TextView valueDescriptionText;
        public final TextView heartRateUnitText;
        public final TextView paceUnitText;
        public final TextView speedUnitText;

        public HistoryWorkoutViewHolder(View itemView) {
            super(itemView);

            activityImage = (ImageView)this.itemView.findViewById(R.id.activityImageView);
            durationText = (TextView)this.itemView.findViewById(R.id.durationTextView);
            heartRateText = (TextView)this.itemView.findViewById(R.id.averageHeartRateTextView);
            heartRateContainer = (LinearLayout)this.itemView.findViewById(R.id.averageHeartRateContainer);
            paceText = (TextView)this.itemView.findViewById(R.id.averagePaceTextView);
            paceContainer = (LinearLayout)this.itemView.findViewById(R.id.averagePaceContainer);
            speedText = (TextView)this.itemView.findViewById(R.id.averageSpeedTextView);
            speedContainer = (LinearLayout)this.itemView.findViewById(R.id.averageSpeedContainer);
            dateText = (TextView)this.itemView.findViewById(R.id.dateTextView);
            timeText = (TextView)this.itemView.findViewById(R.id.timeTextView);
            valueDescriptionText = (TextView)this.itemView.findViewById(R.id.value2DescriptionTextView);
            heartRateUnitText = (TextView)this.itemView.findViewById(R.id.heartRateUnitTextView);
            paceUnitText = (TextView)this.itemView.findViewById(R.id.paceUnitTextView);
            speedUnitText = (TextView)this.itemView.findViewById(R.id.speedUnitTextView);

            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View view)
        {
            // clickListener is set on each bind; before the first bind it is null and clicks are
            // ignored.
            if (clickListener != null) {
                clickListener.onChildClick(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false when no listener is set leaves the long click unconsumed.
            if (longClickListener != null) {
                return longClickListener.onChildLongClick(view);
            }

            return false;
        }
    }

    public static class HistoryHeaderViewHolder extends GroupViewHolder {

        public HistoryHeaderViewHolder(ViewGroup view) {
            super(view);
        }
    }

    /**
     * Used to resolve unit strings while binding child rows.
     */
    private Context context;

    public HistoryWorkoutListAdapter(Context c, ExerciseAdapterListener l) {
        super(l);
        context = c;
    }

    @Override
    public HistoryWorkoutViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.layout_history_workout_list_item, parent, false);
        return new HistoryWorkoutViewHolder(v);
    }

    @Override
    public HistoryHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The header holder is built on the parent view group directly, with no inflated layout.
        return new HistoryHeaderViewHolder(parent);
    }

    @Override
    public void onBindGroupViewHolder(HistoryHeaderViewHolder holder, int groupPosition, int childIndex) {
        super.onBindGroupViewHolder(holder, groupPosition, childIndex);

        // Group rows show only the title of their group item.
        final ExerciseAdapterListener.ExpandableGroupItem p = groupAdapter.getGroup(groupPosition);
        holder.titleView.setText(p.title);
    }

    @Override
    public void onBindChildViewHolder(HistoryWorkoutViewHolder holder, int groupPosition, int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);

        // The cast requires every child held by groupAdapter to be a
        // SessionListAdapter.SessionItem.
        final SessionListAdapter.SessionItem item = (SessionListAdapter.SessionItem)groupAdapter.getChild(groupPosition, childPosition);

        // activityType holds a drawable resource id. When it is 0 or less, the image view is left
        // unchanged.
        if (item.activityType > 0) {
            holder.activityImage.setImageResource(item.activityType);
        }

        holder.durationText.setText(item.durationText);

        // Only one average is shown, chosen in the order heart rate, pace, speed. An item with no
        // heart rate text, pace "5:30" and speed "11.2" shows pace and hides speed. Each branch
        // sets all three containers, because holders are recycled between rows.
        if (item.heartRateText != null) {
            holder.valueDescriptionText.setText(R.string.avg);
            holder.heartRateText.setText(item.heartRateText);
            holder.heartRateUnitText.setText(context.getString(ValueFormatter.metricUnitRes(ValueType.AVG_HR)));

            holder.heartRateContainer.setVisibility(View.VISIBLE);
            holder.speedContainer.setVisibility(View.GONE);
            holder.paceContainer.setVisibility(View.GONE);
        }
        else if (item.paceText != null) {
            holder.valueDescriptionText.setText(R.string.history_pace);
            holder.paceText.setText(item.paceText);
            holder.paceUnitText.setText(context.getString(ValueFormatter.metricUnitRes(ValueType.AVG_PACE)));

            holder.paceContainer.setVisibility(View.VISIBLE);
            holder.heartRateContainer.setVisibility(View.GONE);
            holder.speedContainer.setVisibility(View.GONE);
        }
        else if (item.speedText != null) {
            holder.valueDescriptionText.setText(R.string.history_speed);
            holder.speedText.setText(item.speedText);
            holder.speedUnitText.setText(context.getString(ValueFormatter.metricUnitRes(ValueType.AVG_SPEED)));

            holder.speedContainer.setVisibility(View.VISIBLE);
            holder.heartRateContainer.setVisibility(View.GONE);
            holder.paceContainer.setVisibility(View.GONE);
        }
        else {
            // With no average at all, the description is cleared and every container is hidden.
            holder.valueDescriptionText.setText("");

            holder.speedContainer.setVisibility(View.GONE);
            holder.heartRateContainer.setVisibility(View.GONE);
            holder.paceContainer.setVisibility(View.GONE);
        }

        holder.dateText.setText(item.dateText);
        holder.timeText.setText(item.timeText);
        // The row's activated state follows the item's checked flag.
        holder.itemView.setActivated(item.isChecked());

        // New listeners on each bind capture this bind's positions, so a recycled holder reports
        // the row it now shows.
        holder.setClickListener(new BaseExpandableAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view) {
                // childClickListener may be unset, in which case the click is dropped.
                if (childClickListener != null) {
                    childClickListener.onItemClick(view, groupPosition, childPosition);
                }
            }
        });

        holder.setLongClickListener(new OnChildLongClickListener() {
            @Override
            public boolean onChildLongClick(View view) {
                if (childLongClickListener != null) {
                    // Without a long-click listener the event is reported as not consumed.
                    return childLongClickListener.onItemLongClick(view, groupPosition, childPosition);
                }

                return false;
            }
        });
    }
}
