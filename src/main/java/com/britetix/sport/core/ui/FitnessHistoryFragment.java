/*
 * Shows finished fitness-test sessions grouped by test type, in a fixed order, with each group's
 * expanded or collapsed state kept between visits. refreshList asks dataSubscription for sessions
 * of the default test definitions. The reply arrives in sessionListener, which rebuilds groups and
 * then calls refreshGroups to push them into the adapter and restore expand state from the
 * settings store. The groups list is the shared state: child clicks, deletes, export checks and
 * onPause all index into it, so its order must match what the adapter was last given. Deleting a
 * session triggers a full reload through deleteListener.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.export.SessionExporterFactory;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.ui.format.ExportController;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FitnessHistoryFragment extends AbstractWorkoutListFragment {

    /**
     * Fixes both which test types are requested and the order of groups on screen. Two entries
     * whose activity types share a title resource would still produce only one group.
     */
    private static final List<SessionDefinition> DEFAULT_SESSIONS = new ArrayList<SessionDefinition>(Arrays.asList(
            new SessionTypeCooperTest(),
            new SessionTypeCooperTreadmillTest(),
            new SessionTypeRockportTest(),
            new SessionTypeRockportTreadmillTest(),
            new SessionTypeFitnessLevelTest(),
            new SessionTypeOrthostaticHeartrateTest(),
            new SessionTypeRestingHeartrateTest()));

    /**
     * One expandable group: a display title plus every loaded session whose activity type maps to
     * that title.
     */
    public static class SessionGroup {


        public final IActivityType activityType;
        public final String title;

        /**
         * Filled only by sessionListener while it builds groups; getSessions hands out this live
         * list, not a copy.
         */
        private List<SessionSummary> sessions = new ArrayList<SessionSummary>(0);

        SessionGroup(IActivityType activityType, String title) {
            this.activityType = activityType;
            this.title = title;
        }

        public List<SessionSummary> getSessions() {
            return sessions;
        }

    }


    /**
     * Ordered as DEFAULT_SESSIONS. Group and child positions from the list widget index straight
     * into this list.
     */
    private List<SessionGroup> groups = new ArrayList<SessionGroup>(0);

    private IPersistenceManagerListener sessionListener = new PersistenceManagerListenerAdapter() {

        @Override
        public void onSessionList(List<SessionSummary> sessionSummaries) {
            // Keyed by the title string resource, so sessions of different classes that share a
            // title land in one group.
            SparseArray<SessionGroup> groupByTitle = new SparseArray<SessionGroup>(DEFAULT_SESSIONS.size());

            // getString below needs an attached fragment, so a late reply is dropped and the
            // previous groups are kept.
            if (getActivity() == null) {
                return;
            }

            // Create groups for each activity
            groups.clear();
            for (SessionSummary summary : sessionSummaries) {
                IActivityType activityType = summary.sessionDefinition.mActivityType;
                int titleResId = ValueFormatter.testTitleResOf(activityType.getClass());

                // Example: summaries Rockport, Cooper, Rockport give a Rockport group of two and a
                // Cooper group of one.
                if (groupByTitle.indexOfKey(titleResId) >= 0) {
                    // Add to existing group.
                    groupByTitle.get(titleResId).sessions.add(summary);
                } else {
                    SessionGroup sessionGroup = new SessionGroup(activityType, getString(titleResId));
                    sessionGroup.sessions.add(summary);
                    groupByTitle.put(titleResId, sessionGroup);
                }
            }

            // Add groups in the desired order
            for (SessionDefinition eachSessionDefinition : DEFAULT_SESSIONS) {
                int titleResId = ValueFormatter.testTitleResOf(eachSessionDefinition.mActivityType.getClass());
                if (groupByTitle.indexOfKey(titleResId) >= 0) {
                    SessionGroup group = groupByTitle.get(titleResId);
                    groups.add(group);
                    // Removing the key means a second default entry with the same title cannot add
                    // the group twice.
                    groupByTitle.remove(titleResId);
                }
            }

            refreshGroups();
        }
    };


    /**
     * After a delete the whole list is reloaded, not patched. Errors are ignored, so the list
     * stays as it was.
     */
    private final IPersistenceManagerListener deleteListener = new PersistenceManagerListenerAdapter() {

        @Override
        public void onSessionDeleted(long id) {
            refreshList();
        }

        @Override
        public void onError(ErrorCode code) {
        }
    };

    private void refreshGroups() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The cast holds because setupAdapter always creates a SessionHistoryAdapter.
        SessionHistoryAdapter sessionAdapter = (SessionHistoryAdapter) expandableAdapter;
        sessionAdapter.updateItems(groups);
        // Notified before the expand loop so the item manager already knows the new group count
        // when groups are expanded or collapsed by index.
        selectionAdapter.notifyDataSetChanged();

        // Restoring group expand/collapse state.
        for (int i = 0; i < groups.size(); i++) {

            IActivityType activityType = groups.get(i).activityType;
            // The expand state is stored under the activity type's simple class name, so it
            // follows the test type rather than the group's position.
            String activityTypeKey = activityType.getClass().getSimpleName();
            boolean isKeyPresent = ModelRegistry.settingsStore.hasFitnessTestGroupExpandState(activityTypeKey);

            // A group seen for the first time opens expanded, and that default is saved at once.
            if (!isKeyPresent) {
                // First time for this group: apply the default state and store it.
                expandableItemManager.expandGroup(i);
                ModelRegistry.settingsStore.setFitnessTestGroupExpanded(activityTypeKey, true);
                continue;
            }

            boolean shouldBeExpanded = ModelRegistry.settingsStore.isFitnessTestGroupExpanded(activityTypeKey);
            boolean isCurrentlyExpanded = expandableItemManager.isGroupExpanded(i);

            // The group is only changed when its current state differs from the saved one, so
            // unchanged groups are not collapsed or expanded again.
            if (isCurrentlyExpanded && !shouldBeExpanded) {
                expandableItemManager.collapseGroup(i);
            }

            if (!isCurrentlyExpanded && shouldBeExpanded) {
                expandableItemManager.expandGroup(i);
            }
        }

        selectionAdapter.notifyDataSetChanged();
        // Asks the activity to rebuild its options menu after the groups change.
        activity.invalidateOptionsMenu();
    }

    public static FitnessHistoryFragment newInstance() {
        return new FitnessHistoryFragment();
    }


    @Override
    protected boolean canExport() {

        // True as soon as any group holds a session. Groups built by sessionListener always hold
        // at least one.
        for (SessionGroup eachGroup : groups) {
            if (!eachGroup.getSessions().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    @Override
    protected void setupAdapter() {
        expandableAdapter = new SessionHistoryAdapter(getActivity());
        selectionAdapter = new FitnessTestListAdapter(expandableAdapter);
    }

    @Override
    protected void exportToCsv() {
        // Exports every fitness-test session, not just the groups shown.
        new ExportController(getActivity(), Database.SESSION_TYPE.FITNESS_TEST, SessionExporterFactory.FORMAT.CSV).startExport();
    }

    @Override
    protected void exportToTcx() {
        new ExportController(getActivity(), Database.SESSION_TYPE.FITNESS_TEST, SessionExporterFactory.FORMAT.TCX).startExport();
    }

    @Override
    protected void refreshList() {
        // Does nothing until a data subscription exists. Groups are cleared first, and the new
        // ones only appear when sessionListener answers.
        if (dataSubscription != null) {
            groups.clear();
            dataSubscription.saveSessionsBatch(DEFAULT_SESSIONS, -1, -1, sessionListener);
        }
    }

    @Override
    public void onPause() {

        // Stores the group expanded state.
        if (!groups.isEmpty()) {
            // Saves each visible group's state under the same class-name key that refreshGroups
            // reads, so the next refresh restores it.
            for (int i = 0; i < groups.size(); i++) {
                String activityTypeKey = groups.get(i).activityType.getClass().getSimpleName();
                ModelRegistry.settingsStore.setFitnessTestGroupExpanded(activityTypeKey, expandableItemManager.isGroupExpanded(i));
            }
        }

        super.onPause();
    }

    @Override
    protected void onChildClicked(int groupPosition, int childPosition) {
        // Relies on groups matching the adapter's order, which refreshGroups sets up by passing
        // the same list.
        SessionGroup sessionGroup = groups.get(groupPosition);
        List<SessionSummary> sessions = sessionGroup.getSessions();
        SessionSummary summary = sessions.get(childPosition);
        Intent intent = new Intent(getActivity(), HistoryWorkoutActivity.class);
        intent.putExtra("session_id", summary.sessionId);
        startActivity(intent);
        // A transition of 0, 0 opens the detail screen without an animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void deleteItem(int groupPosition, int childPosition) {
        // The session id comes from the adapter's child item rather than from groups.
        // deleteListener then reloads the list.
        SessionHistoryAdapter.SessionItem sessionItem = (SessionHistoryAdapter.SessionItem) expandableAdapter.getChild(groupPosition, childPosition);
        dataSubscription.deleteSession(sessionItem.sessionId, deleteListener);
    }

    @Override
    protected int getEmptyMessageId() {
        return R.string.no_fitness_history;
    }
}
