/*
 * Shows the primary achievements of one session as bullet lines above a close link. On each start
 * the container is emptied and the session named by the session_id argument is requested from a
 * persistence manager created in onCreate. The manager answers through achievementsListener, which
 * inflates one row per primary record and labels it with formatAchievement. Tapping close finishes
 * the hosting activity, and onDestroy resets the manager.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

import java.util.List;

public class AchievementsNewRecordsFragment extends BaseFragment {

	private ViewGroup container;

	/**
	 * Created in onCreate and reset in onDestroy, so it exists for the whole life of the fragment.
	 */
	private PersistenceManager sessionStore;

	private final PersistenceManagerListenerAdapter achievementsListener = new PersistenceManagerListenerAdapter() {

		@Override
		public void onAchievementsRetrieved(List<AchievementRecord> achievements) {
			// Rows are appended to container. onStart clears it first, so a repeated start does
			// not duplicate lines. Records that AchievementFilter rejects are skipped.
			for (AchievementRecord achievement : achievements) {
				if (AchievementFilter.isPrimaryAchievement(achievement.achievement)) {
					View achievementLayout = View.inflate(getActivity(), R.layout.layout_achievement_bullet_line,
							null);
					TextView desc = (TextView) achievementLayout.findViewById(R.id.descriptionTextView);
					desc.setText(formatAchievement(getActivity(), achievement));
					container.addView(achievementLayout);
				}
			}
		}
	};
	private final View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	private void loadAchievements() {
		// The fallback is SESSION_ID.invalidValue, which must be a Long for the cast to succeed.
		// getArguments() has to be non-null here, so whoever creates the fragment attaches a
		// bundle carrying session_id.
		long sessionId = getArguments().getLong("session_id",
				((Long) ValueType.SESSION_ID.invalidValue).longValue());
		sessionStore.loadSession(sessionId, achievementsListener);
	}

	public static AchievementsNewRecordsFragment newInstance() {
		return new AchievementsNewRecordsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler binds to the looper of the calling thread, which for onCreate is the main
		// thread, and is handed to the factory with the new manager.
		sessionStore = ModelRegistry.persistenceFactory.createManager(new Handler());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_achievement_new_records, parent, false);
		container = (ViewGroup) layout.findViewById(R.id.container);

		View closeTextView = layout.findViewById(R.id.closeTextView);
		closeTextView.setOnClickListener(closeClickListener);
		return layout;
	}

	@Override
	public void onDestroy() {
		sessionStore.reset();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing before loading stops a fragment that stops and starts again from showing each
		// record twice.
		container.removeAllViews();
		loadAchievements();
	}

	/**
	 * Builds the text as "description - value unit (activity)", where the description is
	 * achievement_all_time_achievement_desc formatted with the achievement title in the app
	 * locale. It is package-private and static, so other classes in this package can format
	 * records without an instance.
	 */
	static String formatAchievement(Context context, AchievementRecord achievement) {
		String value;
		String unit = "";

		switch (achievement.achievement) {
			case BEST_3km:
			case BEST_5km:
			case BEST_7km:
			case BEST_10km:
			case BEST_15km:
			case BEST_20km:
			case BEST_HALF_MARATHON:
			case BEST_MARATHON:
			case BEST_3mi:
			case BEST_5mi:
			case BEST_7mi:
			case BEST_10mi:
			case BEST_15mi:
			case BEST_20mi:
				// Distance-best records hold a number that is divided by 1000 before
				// formatDuration, so 1,530,000 becomes 1530. The unit stays empty, which leaves
				// two spaces before the opening parenthesis.
				value = ValueFormatter.formatDuration(achievement.value.longValue() / 1000L);
				break;
			case BEST_AVG_PACE:
				value = ValueFormatter.formatPaceDefault(achievement.value.floatValue());
				unit = context.getString(ValueFormatter.metricUnitRes(ValueType.AVG_PACE));
				break;
			case BEST_DISTANCE:
				value = ValueFormatter.formatDistanceKm((double) achievement.value.longValue());
				unit = context.getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE));
				break;
			default:
				// Achievements without a case get an empty value and unit, leaving only the
				// description and the activity name.
				value = "";
		}

		return String.format(AppLocale.getLocale(), context.getString(R.string.achievement_all_time_achievement_desc),
				ValueFormatter.achievementTitle(context, achievement.achievement)) + " - " + value
				+ " " + unit + " (" + ValueFormatter.activityDisplayName(context, achievement.activityType) + ")";
	}

}
