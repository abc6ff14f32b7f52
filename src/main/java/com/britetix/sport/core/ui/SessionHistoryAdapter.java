/*
 * Converts the fitness history groups into expandable header and row pairs for the base adapter.
 * Each header keeps its activity type. Each row carries the session id plus text already formatted
 * from the session's aggregated metrics. updateItems replaces all content, and getChildItem
 * exposes single rows by position.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stored fitness tests, one group per test type, one row per test with its date, duration and
 * result.
 */
public class SessionHistoryAdapter extends ExerciseAdapterListener {

    private final Context context;

    public SessionHistoryAdapter(Context context) {
        this.context = context;
    }

    public void updateItems(List<FitnessHistoryFragment.SessionGroup> sessionGroups) {
        // Rebuilds from scratch on each call; an empty list leaves no groups.
        groups.clear();
        for (int i = 0; i < sessionGroups.size(); i++) {
            FitnessHistoryFragment.SessionGroup sessionGroup = sessionGroups.get(i);
            // The header id is the group's position, so the first group has id 0.
            ActivityGroupHeader header = new ActivityGroupHeader(i, sessionGroup.title, sessionGroup.activityType);
            List<ExpandableChildItem> items = new ArrayList<>(sessionGroup.getSessions().size());
            for (SessionSummary summary : sessionGroup.getSessions()) {
                SessionMetrics totals = summary.aggregatedData;
                // Row ids come from the header's counter and are unique only within one group;
                // sessionId separately identifies the stored session.
                items.add(new SessionItem(header.nextChildId(), summary.sessionId,
                        ValueFormatter.activityIconResOf(summary.sessionDefinition.mActivityType),
                        ValueFormatter.formatMetric(context, ValueType.DURATION, totals),
                        ValueFormatter.formatDate(new Date(totals.getTimestamp())),
                        ValueFormatter.formatTime(new Date(totals.getTimestamp())),
                        totals.hasValue(ValueType.TEST_RESULT) ? totals.getTestResult() : 0f));
            }
            groups.add(new Pair<ExpandableGroupItem, List<ExpandableChildItem>>(header, items));
        }
    }

    /**
     * Public wrapper of the inherited getChild, taking the same group and child positions.
     */
    public ExpandableChildItem getChildItem(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    public static final class ActivityGroupHeader extends ExpandableGroupItem {
        public final IActivityType activityType;

        ActivityGroupHeader(long id, String title, IActivityType activityType) {
            super(id, title, 0, true);
            this.activityType = activityType;
        }
    }

    public static final class SessionItem extends ExpandableChildItem {
        public final long sessionId;
        public final int iconRes;
        /** The formatted duration of the test. */
        public final String distance;
        public final String dateText;
        public final String timeText;
        /** The test's result value. */
        public final float averageSpeed;

        SessionItem(long id, long sessionId, int iconRes, String distance, String dateText, String timeText, float averageSpeed) {
            super(id, 0);
            this.sessionId = sessionId;
            this.iconRes = iconRes;
            this.distance = distance;
            this.dateText = dateText;
            this.timeText = timeText;
            this.averageSpeed = averageSpeed;
        }

        /**
         * Returns the same value as the base item's isChecked.
         */
        public boolean isActivated() {
            return isChecked();
        }
    }
}
