/*
 * Binds session history data into an expandable list in which each group is an activity-type
 * header and each child is one fitness test result row. Header rows show the group title. Child
 * rows show icon, date and time, plus a result whose layout depends on the header's activity type:
 * a distance for the Cooper test, a heart-rate count for resting heart rate, one of two verdict
 * strings for the orthostatic test, or a VO2 max value for the Rockport and fitness level tests.
 * Items come from groupAdapter and are cast to SessionHistoryAdapter.ActivityGroupHeader and
 * SessionItem, so whatever fills it must supply those types. Row clicks travel from the view
 * holder through listeners set on each bind, which add the group and child positions before
 * calling the adapter's child listeners.
 */
package com.britetix.sport.core.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTest;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

public class FitnessTestListAdapter extends BaseExpandableAdapter<FitnessTestListAdapter.HeaderViewHolder, FitnessTestListAdapter.FitnessTestViewHolder> {


    /**
     * The listener is only handed to BaseExpandableAdapter, which keeps it for the base binding
     * behaviour.
     */
    public FitnessTestListAdapter(@NonNull final ExerciseAdapterListener adapterListener) {
        super(adapterListener);
    }

    @Override
    @NonNull
    public FitnessTestViewHolder onCreateChildViewHolder(@NonNull final ViewGroup parent, final int childViewType) {
        // attachToRoot is false: the parent supplies layout params, and attaching the row is left
        // to the list that asked for the holder.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_fitnesstest_list_item, parent, false);
        return new FitnessTestViewHolder(view);
    }

    @Override
    @NonNull
    public HeaderViewHolder onCreateGroupViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // HeaderViewHolder takes the parent itself and leaves building the header view to
        // GroupViewHolder's constructor.
        return new HeaderViewHolder(parent);
    }

    @Override
    public void onBindGroupViewHolder(@NonNull final HeaderViewHolder holder, final int flatPosition, final int groupPosition) {
        // The base binding runs first, and the title is then set on top of it.
        super.onBindGroupViewHolder(holder, flatPosition, groupPosition);
        final ExerciseAdapterListener.ExpandableGroupItem groupItem = (SessionHistoryAdapter.ActivityGroupHeader) groupAdapter.getGroup(flatPosition);
        holder.titleView.setText(groupItem.title);
    }

    @Override
    public void onBindChildViewHolder(@NonNull final FitnessTestViewHolder holder, final int groupPosition, final int childPosition, final int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
        // The child and its group are both read by position, because the result layout depends on
        // the group's activityType and not on the child.
        final SessionHistoryAdapter.SessionItem sessionItem = (SessionHistoryAdapter.SessionItem) groupAdapter.getChild(groupPosition, childPosition);
        final SessionHistoryAdapter.ActivityGroupHeader groupHeader = (SessionHistoryAdapter.ActivityGroupHeader) groupAdapter.getGroup(groupPosition);

        // In every branch the numeric test result is read from the item's averageSpeed field,
        // whatever the test measured.
        holder.activityImage.setImageResource(sessionItem.iconRes);
        holder.durationValue.setText(sessionItem.distance);
        holder.dateText.setText(sessionItem.dateText);
        holder.timeText.setText(sessionItem.timeText);
        // The row's activated state follows the item, so drawables that react to the activated
        // state show the selection.
        holder.itemView.setActivated(sessionItem.isActivated());

        // Holders are reused across rows, so each branch sets the visibility of both containers
        // and of the value views it uses, rather than relying on the state left by the previous
        // row.
        final IActivityType activityType = groupHeader.activityType;
        if (activityType instanceof ActivityTypeCooperTest) {
            holder.genericTextContainer.setVisibility(View.VISIBLE);
            holder.heartRateContainer.setVisibility(View.GONE);
            holder.genericValue.setVisibility(View.VISIBLE);
            holder.genericValueUnit.setVisibility(View.VISIBLE);
            holder.genericLabelText.setText("");
            // Cooper test: averageSpeed holds the distance and is widened to double for the km
            // formatter. The label is blanked, and the distance unit goes in the unit view.
            holder.genericValue.setText(ValueFormatter.formatDistanceKm((double) sessionItem.averageSpeed));
            holder.genericValueUnit.setText(ValueFormatter.unitText(ValueType.DISTANCE));

        } else if (activityType instanceof ActivityTypeRestingHeartrateTest) {
            holder.genericTextContainer.setVisibility(View.GONE);
            holder.genericValue.setVisibility(View.GONE);
            holder.genericValueUnit.setVisibility(View.GONE);
            holder.genericLabelText.setText("");
            holder.heartRateContainer.setVisibility(View.VISIBLE);
            // Resting heart rate: the cast truncates rather than rounds (61.8 becomes 61). The
            // value then shows in the heart-rate container while the generic container is hidden.
            holder.heartRateValue.setText(ValueFormatter.formatCount((int) sessionItem.averageSpeed));
            holder.heartRateUnit.setText(ValueFormatter.unitText(ValueType.AVG_HR));
        }
        else if (activityType instanceof ActivityTypeOrthostaticHeartrateTest) {
            holder.genericTextContainer.setVisibility(View.VISIBLE);
            holder.heartRateContainer.setVisibility(View.GONE);
            // Math.round on the float result gives an int (12.5 becomes 13) for
            // FitnessResult.isAdult. The boolean picks one of two recovery strings, and these show
            // in the unit view while the number view stays hidden.
            final boolean adult = FitnessResult.isAdult(Math.round(sessionItem.averageSpeed));
            holder.genericValue.setVisibility(View.GONE);
            holder.genericValueUnit.setVisibility(View.VISIBLE);
            holder.genericLabelText.setText("");
            holder.genericValueUnit.setText(adult ? R.string.recov_result_over_trained : R.string.recov_result_not_over_trained);
        }
        else if (activityType instanceof ActivityTypeRockportTest || activityType instanceof ActivityTypeFitnessLevelTest) {
            holder.genericTextContainer.setVisibility(View.VISIBLE);
            holder.heartRateContainer.setVisibility(View.GONE);
            holder.genericValue.setVisibility(View.VISIBLE);
            holder.genericValueUnit.setVisibility(View.VISIBLE);
            // The label string comes from the application context, not from the row's view
            // context.
            holder.genericLabelText.setText(App.getAppContext().getString(R.string.vo2_max));
            // Rockport and fitness level tests share this layout: the result is shown as a whole
            // number with the VO2 unit and a VO2 max label.
            holder.genericValue.setText(ValueFormatter.formatWholeNumber(sessionItem.averageSpeed));
            holder.genericValueUnit.setText(ValueFormatter.unitText(ValueType.VO2));
        }

        // New listeners are made on every bind, so the captured groupPosition and childPosition
        // always match the item now in this holder. childClickListener is checked when the click
        // happens, so it may be set or cleared after binding.
        holder.setClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(final View v) {
                if (childClickListener != null) {
                    childClickListener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });

        holder.setLongClickListener(new OnChildLongClickListener() {
            @Override
            public boolean onChildLongClick(final View v) {
                // Returns false when no long-click listener is set, so the long press is not
                // consumed.
                return childLongClickListener != null && childLongClickListener.onItemLongClick(v, groupPosition, childPosition);
            }
        });
    }

    /**
     * Looks up every row view once in the constructor and registers itself as the row's click and
     * long-click handler. It forwards both events to whatever listeners the adapter set on it
     * during binding.
     */
    static public class FitnessTestViewHolder extends BaseItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ImageView activityImage;
        public final TextView dateText;
        public final TextView timeText;
        public final TextView durationValue;
        public final TextView heartRateValue;
        public final TextView heartRateUnit;
        public final LinearLayout heartRateContainer;

        public final LinearLayout genericTextContainer;
        public final TextView genericLabelText;
        public final TextView genericValue;
        public final TextView genericValueUnit;

        public FitnessTestViewHolder(@NonNull final View itemView) {
            super(itemView);
            genericLabelText = (TextView) itemView.findViewById(R.id.genericLabelTextView);
            activityImage = (ImageView) itemView.findViewById(R.id.activityImageView);
            dateText = (TextView) itemView.findViewById(R.id.dateTextView);
            timeText = (TextView) itemView.findViewById(R.id.timeTextView);
            durationValue = (TextView) itemView.findViewById(R.id.durationValueTextView);
            heartRateValue = (TextView) itemView.findViewById(R.id.heartRateValueTextView);
            heartRateUnit = (TextView) itemView.findViewById(R.id.heartRateValueUnitTextView);
            heartRateContainer = (LinearLayout) itemView.findViewById(R.id.heartrateContainer);
            genericValue = (TextView) itemView.findViewById(R.id.genericValueTextView);
            genericValueUnit = (TextView) itemView.findViewById(R.id.genericValueUnitTextView);
            genericTextContainer = (LinearLayout) itemView.findViewById(R.id.genericTextContainer);
            // The whole row, not a child view, receives taps and long presses.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(final View v) {
            // clickListener stays null until the adapter calls setClickListener during binding,
            // and a tap before that is ignored.
            if (clickListener != null) {
                clickListener.onChildClick(v);
            }
        }

        @Override
        public boolean onLongClick(final View v) {
            // false lets an unhandled long press fall through to the rest of the view system.
            return longClickListener != null && longClickListener.onChildLongClick(v);
        }
    }

    /**
     * Only narrows GroupViewHolder to the header type used in this adapter's generic signature.
     */
    static public class HeaderViewHolder extends GroupViewHolder {

        public HeaderViewHolder(final ViewGroup parent) {
            super(parent);
        }
    }
}
