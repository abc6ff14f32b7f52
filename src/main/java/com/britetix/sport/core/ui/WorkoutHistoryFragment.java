/*
 * Lists stored workout sessions in expandable month groups, newest first, and supports CSV or TCX
 * export, deletion and opening a session. Every load goes to sessionsListener, whether it comes
 * from refreshList or from a manual-workout broadcast received between onStart and onStop. The
 * listener stores the sessions, rebuilds monthGroups, pushes them to the adapter and expands only
 * the groups of the current year. Deleting a session reloads the list and recomputes the fitness
 * status, and clicks map group and child positions back through monthGroups to a session id.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.export.SessionExporterFactory;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.format.ExportController;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * List of stored workouts, grouped by month.
 */
public class WorkoutHistoryFragment extends AbstractWorkoutListFragment {

	public static WorkoutHistoryFragment newInstance() {
		return new WorkoutHistoryFragment();
	}

	/**
	 * One month of sessions. title holds the month name and year, while year alone decides whether
	 * the group is expanded.
	 */
	public static class MonthGroup {

		public final String title;
		public final int year;

		/**
		 * buildMonthGroups fills this through getSessions(), which hands out the live list.
		 */
		private List<SessionSummary> sessions = new ArrayList<>(0);

		MonthGroup(String title, int year, int month) {
			this.title = title;
			this.year = year;
		}

		public List<SessionSummary> getSessions() {
			return sessions;
		}
	}

	/**
	 * Null until the first load arrives; canExport treats null the same as an empty list.
	 */
	private List<SessionSummary> sessions;
	/**
	 * Reused across loads and cleared on each rebuild. The adapter receives this same list, and
	 * onChildClicked indexes it with adapter positions, so it must match what the adapter shows.
	 */
	private List<MonthGroup> monthGroups = new ArrayList<>(0);
	private BroadcastReceiver manualWorkoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_MANUAL_WORKOUT_ADDED".equals(intent.getAction())) {
				// The reload only happens when dataSubscription exists, and its result arrives
				// through sessionsListener like any other load.
				if (dataSubscription != null) {
					dataSubscription.loadSessionsSorted(-1L, -1L, Database.SortDirection.DESC, sessionsListener);
				}
			}
		}
	};

	private IPersistenceManagerListener sessionsListener = new PersistenceManagerListenerAdapter() {

		@Override
		public void onSessionList(List<SessionSummary> sessions) {
			Activity activity = getActivity();
			// A result that arrives after the fragment has lost its activity is dropped without
			// changing any field.
			if (activity == null) {
				return;
			}

			WorkoutHistoryFragment.this.sessions = sessions;
			// monthGroups is rebuilt before updateItems so the adapter and later click lookups see
			// the same groups.
			buildMonthGroups();
			((SessionListAdapter) WorkoutHistoryFragment.this.expandableAdapter).updateItems(monthGroups);

			selectionAdapter.notifyDataSetChanged();

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(UptimeClock.wallTimeMillis());
			int currentYear = calendar.get(Calendar.YEAR);

			// Only groups from the current wall-clock year are expanded. With a current year of Y,
			// groups from Y are expanded and groups from Y-1 are collapsed.
			for (int groupPosition = 0; groupPosition < monthGroups.size(); groupPosition++) {
				MonthGroup monthGroup = monthGroups.get(groupPosition);
				if (monthGroup.year == currentYear) {
					expandableItemManager.expandGroup(groupPosition);
				} else {
					expandableItemManager.collapseGroup(groupPosition);
				}
			}

			// The options menu is recreated against the new session list.
			activity.invalidateOptionsMenu();
		}
	};

	/**
	 * Merges only consecutive sessions with the same month and year, so it relies on the list
	 * being sorted by start time, as the DESC loads provide. Sessions starting in March, March and
	 * February of one year give two groups: March with two sessions and February with one. The
	 * order March, February, March would give three groups.
	 */
	private void buildMonthGroups() {
		// Group sessions per month
		monthGroups.clear();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM", AppLocale.getLocale());
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", AppLocale.getLocale());

		MonthGroup currentMonth = null;

		int currentGroupMonth = -1;
		int currentGroupYear = -1;

		for (int i = 0; i < sessions.size(); i++) {
			SessionSummary session = sessions.get(i);

			calendar.setTimeInMillis(session.startTime);
			// Calendar.MONTH is zero-based, but here only equality matters, since the title comes
			// from the formatter.
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);

			String groupId = month + "" + year;
			String monthName = titleFormat.format(calendar.getTime());
			String yearName = yearFormat.format(calendar.getTime());
			// Comparing the year as well keeps the same month of different years apart. The -1
			// starting values match no real month, so the first session always opens a group.
			if (month != currentGroupMonth || year != currentGroupYear) {
				// Starting a new month group
				currentMonth = new MonthGroup(monthName + " " + yearName, year, month);
				monthGroups.add(currentMonth);
				currentGroupMonth = month;
				currentGroupYear = year;
			}
			// currentMonth is set on the first pass, so this check never skips a session.
			if (currentMonth != null) {
				currentMonth.getSessions().add(session);
			}
		}
	}

	@Override
	protected void setupAdapter() {
		// The selection adapter wraps the expandable one, so expandableAdapter has to be created
		// first.
		expandableAdapter = new SessionListAdapter(getActivity());
		selectionAdapter = new HistoryWorkoutListAdapter(getActivity(), expandableAdapter);
	}

	@Override
	protected void exportToCsv() {
		ExportController exportController = new ExportController(getActivity(),
				Database.SESSION_TYPE.WORKOUT,
				SessionExporterFactory.FORMAT.CSV);
		exportController.startExport();
	}

	@Override
	protected void exportToTcx() {
		ExportController exportController = new ExportController(getActivity(),
				Database.SESSION_TYPE.WORKOUT,
				SessionExporterFactory.FORMAT.TCX);
		exportController.startExport();
	}

	@Override
	protected void refreshList() {
		// Asks for sessions in descending order, which buildMonthGroups depends on for grouping.
		dataSubscription.loadSessionsSorted(-1L, -1L, Database.SortDirection.DESC, sessionsListener);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The receiver is registered only while the fragment is started, so broadcasts sent while
		// it is stopped do not trigger a reload.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(manualWorkoutReceiver,
				new IntentFilter("ACTION_MANUAL_WORKOUT_ADDED"));
	}

	@Override
	public void onStop() {
		super.onStop();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(manualWorkoutReceiver);
	}

	@Override
	protected void deleteItem(int groupPosition, int childPosition) {
		// The child comes from the adapter rather than monthGroups, so the cast requires the
		// adapter to hold SessionItem children.
		SessionListAdapter.SessionItem item =
				(SessionListAdapter.SessionItem) expandableAdapter.getChild(groupPosition, childPosition);
		dataSubscription.deleteSession(item.sessionId, new PersistenceManagerListenerAdapter() {

			@Override
			public void onSessionDeleted(long sessionId) {
				// The reload and the fitness recomputation run only after the store confirms the
				// deletion.
				refreshList();
				// Fitness status is recomputed with a coach built from the current profile
				// settings.
				SessionHistoryUtils.computeFitnessStatus(
						new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile()),
						dataSubscription,
						new ValueSupplier<FitnessStatus>() {

							@Override
							public void supply(FitnessStatus value) {
							}
						});
			}
		});
	}

	@Override
	protected void onChildClicked(int groupPosition, int childPosition) {
		MonthGroup monthGroup = monthGroups.get(groupPosition);
		// Group and child positions index monthGroups, which matches the groups passed to the
		// adapter.
		SessionSummary session = monthGroup.getSessions().get(childPosition);
		Intent intent = new Intent(getActivity(), HistoryWorkoutActivity.class);
		intent.putExtra("session_id", session.sessionId);
		// REORDER_TO_FRONT brings an existing HistoryWorkoutActivity forward instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}

	@Override
	protected int getEmptyMessageId() {
		return R.string.no_workout_history;
	}

	@Override
	protected boolean canExport() {
		// Export is offered only once a load has delivered at least one session.
		return sessions != null && !sessions.isEmpty();
	}
}
