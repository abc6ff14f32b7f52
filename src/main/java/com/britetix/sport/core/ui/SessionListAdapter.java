/*
 * Flattens WorkoutHistoryFragment month groups into header and child rows for the expandable list.
 * updateItems rebuilds the inherited groups list from scratch. Each month becomes a
 * SessionGroupHeader keyed by its position, and each of its SessionSummary entries becomes a
 * SessionItem holding preformatted icon, duration, date, time and at most one average metric. A
 * SessionItem is not selectable while its session is the one ModelRegistry.sessionController
 * reports as current.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ActivityValueTypes;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Expandable adapter implementation,
 * converting SessionSummary with all session data to a limited version for UI interaction.
 */

public class SessionListAdapter extends ExerciseAdapterListener {

    /**
     * Passed to ValueFormatter for every metric it formats.
     */
    private Context context;

    public SessionListAdapter(Context context) {
        this.context = context;
    }

    public void updateItems(List<WorkoutHistoryFragment.MonthGroup> sessionData) {
        // Old groups are dropped on each call, so an empty list leaves the adapter with no groups.
        groups.clear();
        for (int i = 0; i < sessionData.size(); i++) {
            WorkoutHistoryFragment.MonthGroup sessionGroup = sessionData.get(i);
            // The list index doubles as the header id, so ids run 0, 1, 2 in the order given and
            // shift if a month is inserted in front.
            SessionGroupHeader header = new SessionGroupHeader(i, sessionGroup.title, 0);
            List<SessionItem> itemList = new ArrayList<>(sessionGroup.getSessions().size());
            for (SessionSummary summary : sessionGroup.getSessions()) {
                SessionMetrics totals = summary.aggregatedData;
                SessionDefinition definition = summary.sessionDefinition;
                String posterHrText = null;
                String posterPaceText = null;
                String posterSpeedText = null;
                long groupId = header.getId();
                int iconDrawableRes = ValueFormatter.activityIconResOf(definition.mActivityType);
                String durationFormatted = ValueFormatter.formatMetric(context, ValueType.DURATION, totals);
                // Date and time both come from the same totals timestamp, which java.util.Date
                // reads as milliseconds since the epoch.
                String localDate = ValueFormatter.formatDate(new Date(totals.getTimestamp()));
                String localTime = ValueFormatter.formatTime(new Date(totals.getTimestamp()));

                // Check support availability among definition's considerations and totals:
                Iterable<ValueType> valueTypeSet = ActivityValueTypes.getValueTypesFor(definition.mActivityType.getClass());
                // The loop stops at the first HR, SPEED or PACE type, in the order
                // ActivityValueTypes yields them, whose average is present, so at most one of the
                // three texts is set. For example, with types [SPEED, HR] and AVG_SPEED present,
                // only the speed text is filled. If no matching average is present, all three
                // texts stay null.
                for (ValueType type : valueTypeSet) {
                    if (type == ValueType.HR) {
                        if (totals.hasValue(ValueType.AVG_HR)) {
                            posterHrText = ValueFormatter.formatMetricValue(context, ValueType.AVG_HR, totals);
                            break;
                        }
                    } else if (type == ValueType.SPEED) {
                        if (totals.hasValue(ValueType.AVG_SPEED)) {
                            posterSpeedText = ValueFormatter.formatMetricValue(context, ValueType.AVG_SPEED, totals);
                            break;
                        }
                    } else if (type == ValueType.PACE) {
                        if (totals.hasValue(ValueType.AVG_PACE)) {
                            posterPaceText = ValueFormatter.formatMetricValue(context, ValueType.AVG_PACE, totals);
                            break;
                        }
                    }
                }
                // Child ids come from this header's nextChildId, so they belong to the group being
                // built. localDate and localTime fill the constructor's dateText and timeText
                // slots in that order.
                SessionItem sessionItem = new SessionItem(header.nextChildId(), summary.sessionId, iconDrawableRes, durationFormatted, posterHrText, posterPaceText, posterSpeedText, localDate, localTime, 0);
                itemList.add(sessionItem);
            }
            // A raw Pair, so the header and list element types are not checked here.
            groups.add(new Pair(header, itemList));
        }
    }

    public static final class SessionGroupHeader extends ExpandableGroupItem {
        SessionGroupHeader(long uniqueLong, String localizedTitle, int containsViewType) {
            super(uniqueLong, localizedTitle, containsViewType, true);
        }
    }

    public static final class SessionItem extends ExpandableChildItem {
        public final long sessionId;
        public final int activityType;
        public final String durationText;
        /**
         * heartRateText, paceText and speedText are null when updateItems found no matching
         * average, and at most one of them is non-null.
         */
        public final String heartRateText;
        public final String timeText;
        public final String dateText;
        public final String paceText;
        public final String speedText;

        SessionItem(long groupId, long sessionId, int activityType, String durationText,
                    String heartRateText, String paceText, String speedText,
                    String dateText, String timeText, int viewType) {
            super(groupId, viewType);
            this.sessionId = sessionId;
            this.activityType = activityType;
            this.durationText = durationText;
            this.heartRateText = heartRateText;
            this.dateText = dateText;
            this.timeText = timeText;
            this.paceText = paceText;
            this.speedText = speedText;
        }

        @Override
        public boolean isSelectable() {
            // Checked against the live current session id on every call, so the row of the session
            // being recorded can't be selected and becomes selectable once that id changes.
            return sessionId != ModelRegistry.sessionController.getCurrentSessionId();
        }
    }
}
