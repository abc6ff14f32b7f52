/*
 * Supplies two expandable groups for editing an interval target: a workout group with one child
 * holding the whole target, and an intervals group with one child per step. Every child refers to
 * the same interval object, so a row's position identifies its step. Drag moves update the model
 * and the child list together, then notify the change listener. The notifying flag stops the
 * rebuild that the listener's own setInterval call would trigger.
 */
package com.britetix.sport.core.ui;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IntervalTargetListAdapter extends ExerciseAdapterListener {

    private Context context;
    public TargetTypeInterval interval;

    public interface IntervalChangeListener {
        void onIntervalChanged(TargetTypeInterval interval);
    }

    private IntervalChangeListener changeListener;
    /**
     * True only while changeListener runs inside moveChildItem.
     */
    private boolean notifying;

    public static final class WorkoutGroupItem extends ExpandableGroupItem {
        WorkoutGroupItem(long id, String text, int flags) {
            super(id, text, flags, false);
        }
    }

    public static final class WorkoutChildItem extends ExpandableChildItem {
        public final TargetTypeInterval interval;

        WorkoutChildItem(long id, TargetTypeInterval interval, int flags) {
            super(id, flags);
            this.interval = interval;
        }
    }

    public static final class IntervalGroupItem extends ExpandableGroupItem {
        IntervalGroupItem(long id, String text, int flags) {
            super(id, text, flags, false);
        }
    }

    public static final class IntervalChildItem extends ExpandableChildItem {
        public final TargetTypeInterval interval;

        IntervalChildItem(long id, TargetTypeInterval interval, int flags) {
            super(id, flags);
            this.interval = interval;
        }
    }

    public IntervalTargetListAdapter(Context context) {
        this.context = context;
    }

    public void setIntervalChangeListener(IntervalChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setInterval(TargetTypeInterval interval) {
        // When the listener passes back the same object during a move, the rebuild is skipped so
        // the already moved item list stays in place.
        if(interval == this.interval && this.notifying) {
            return;
        }
        this.interval = interval;

        this.groups.clear();

        {
            final String groupHeaderText = context.getString(R.string.workout).toUpperCase(Locale.US);
            final ExerciseAdapterListener.ExpandableGroupItem groupItem = new WorkoutGroupItem(0, groupHeaderText, 0);

            final List<ExpandableChildItem> items = new ArrayList(1);
            {
                final long childId = groupItem.nextChildId();
                items.add(new WorkoutChildItem(childId, interval, 0));
            }
            groups.add(new android.support.v4.util.Pair(groupItem, items));
        }

        {
            final String groupHeaderText = context.getString(R.string.inttr_intervals).toUpperCase(Locale.US);
            final ExerciseAdapterListener.ExpandableGroupItem groupItem = new IntervalGroupItem(1, groupHeaderText, 0);

            // interval.size() decides the number of child rows; each row carries the whole
            // interval, not a single step.
            final List<ExpandableChildItem> items = new ArrayList(interval.size());
            for (int j = 0; j < interval.size(); j++) {
                final long childId = groupItem.nextChildId();
                items.add(new IntervalChildItem(childId, interval, 0));
            }
            groups.add(new android.support.v4.util.Pair(groupItem, items));
        }
    }


    public void moveChildItem(int groupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // Moving a row onto its own position changes nothing, so the listener is not notified.
        if(fromChildPosition == toChildPosition) {
            return;
        }
        // Reorders the model first, then mirrors the move in the rows of the target group. For
        // rows [A,B,C], moving 0 to 2 removes A to give [B,C], then inserts it at 2 to give
        // [B,C,A].
        interval.move(fromChildPosition, toChildPosition);
        List<ExpandableChildItem> items = groups.get(toGroupPosition).second;
            items.add(toChildPosition, items.remove(fromChildPosition));

        if (changeListener != null) {
            notifying = true;
            changeListener.onIntervalChanged(interval);
            notifying = false;
        }
    }

    public void removeChildItem(int groupPosition,  int childPosition) {

    }
}
