/*
 * Runs the workout screen: it loads the stored session definition into the shared session
 * controller, shows pages in a ViewPager with a row of dot indicators, and sets the start, stop,
 * pause and resume buttons to match the session state. State and interval-progress updates arrive
 * through a listener subscribed in onResumeFragments and removed in onStop. They refresh the
 * buttons, open the countdown screen, keep circuit-training pages on the active exercise unless
 * the user is dragging, and after a stop open the achievements or history screen. Button clicks
 * only send requests to the controller.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.panel.MainStatusPanel;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.core.ui.panel.ValuePanel;
import com.britetix.sport.core.ui.panel.ValuePanelSelectionListener;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.TrainingPreferenceFragment;
import com.britetix.sport.util.SessionStartScreen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkoutActivity extends BaseActivity implements SessionDefinitionListener,
		SessionStartScreen, ValuePanelSelectionListener {
	/**
	 * Bundle key under which countdownStarted survives recreation, so a recreated screen does not
	 * open a second countdown.
	 */
	private static String countdownStartedKey = "com.britetix.sport:countdown_started_instance_key";

	private Drawable inactiveIndicator;
	private Drawable activeIndicator;
	private ViewPager viewPager;
	private ImageView[] pageIndicators;
	private TextView startButton;
	private TextView stopButton;
	private TextView pauseButton;
	private TextView resumeButton;
	private MainStatusPanel statusPanel;
	private LinearLayout pageIndicatorBar;
	/**
	 * Created in onCreate and reset in onDestroy; fetchAchievements uses it to load a finished
	 * session's achievements.
	 */
	private PersistenceManager achievementLoader;
	/**
	 * Panel last tapped in panelClickListener; showValuePanel fills it and does nothing while it
	 * is null.
	 */
	private ViewGroup panelContainer;
	/**
	 * Value types offered in the panel chooser, rebuilt on each tap; showValuePanel reads its
	 * entries by the index chosen in the dialog.
	 */
	private Set<ValueType> selectedValueTypes;

	/**
	 * True from launching CountdownActivity until its result (request code 1) comes back, so
	 * repeated countdown states open the countdown only once.
	 */
	private boolean countdownStarted;

	/**
	 * Set when the user drags the pager; while true, scrollToCurrentExercise leaves the page
	 * alone. Cleared on reaching the active exercise page, on ACTIVE or RESUMING, and on the
	 * show-current-exercise broadcast.
	 */
	boolean userScrolling = false;

	/**
	 * Read from settings in onCreate, onStart and onResumeFragments and may be null, so each
	 * circuit-training check tests it first.
	 */
	SessionDefinition sessionDefinition;
	FragmentAdapter pagerAdapter;

	/**
	 * Refreshes the options menu when a preference changes.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			// Rebuilding the menu runs onPrepareOptionsMenu again, which picks the readout icon
			// from the current setting.
			invalidateOptionsMenu();
		}
	};

	final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Reaching the active exercise page by any means puts the pager back in step, so
			// automatic following resumes.
			updatePageIndicators(position);
			if (sessionDefinition != null
					&& sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
				TargetTypeCircuitTraining targetType = (TargetTypeCircuitTraining) sessionDefinition
						.mTargetType;
				if (position == targetType.getActiveExerciseIdx())
					userScrolling = false;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only the dragging state marks a user scroll; the settling that follows a
			// setCurrentItem call leaves the flag as it is.
			if (state == ViewPager.SCROLL_STATE_DRAGGING)
				userScrolling = true;
		}

	};

	private final ValueUpdateListener sessionUpdateListener = new ValueUpdateListener() {
		@Override
		public boolean callBackOnMainThread() {
			return true;
		}

		@Override
		public void onUpdate(SessionMetrics sessionUpdate) {
			// An update may carry the state, the interval progress, both or neither, and each
			// present value is handled on its own.
			if (sessionUpdate.hasValue(ValueType.SESSION_STATE)) {
				long sessionId = sessionUpdate.getSessionId();
				onSessionStateChanged(sessionUpdate.getSessionState(), sessionId);
			}
			if (sessionUpdate.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) {
				onSessionProgress(sessionUpdate.getIntervalProgress());
			}
		}
	};

	private final View.OnClickListener startClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startSession();
		}
	};

	private final View.OnClickListener stopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are disabled at once to block a second tap; if the controller cannot stop,
			// they stay disabled until the next updateButtons call.
			disableButtons();
			if (ModelRegistry.sessionController.canStop())
				showStopDialog();
		}
	};

	private final View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The buttons come back only through a later updateButtons call, driven by the state
			// the controller reports.
			disableButtons();
			ModelRegistry.sessionController.requestPauseSession();
		}
	};

	private final View.OnClickListener resumeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			disableButtons();
			ModelRegistry.sessionController.requestResumeSession();
		}
	};

	private BroadcastReceiver exerciseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onResumeFragments and unregistered in onPause, so it acts only while
			// the screen is in front. Clearing userScrolling first lets scrollToCurrentExercise
			// move even after the user dragged away.
			if ("ACTION_REQUEST_SHOW_CURRENT_EXERCISE".equals(intent.getAction())) {
				if (sessionDefinition != null
						&& sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
					userScrolling = false;
					scrollToCurrentExercise();
				}
			}
		}
	};
	
	private void checkAchievements(long sessionId) {
		fetchAchievements(sessionId);
	}

	/**
	 * Maps each state to the visible and enabled controls. Example: PAUSED shows stop and resume,
	 * both enabled, and hides start and pause; STOPPING and PAUSING keep stop and pause in view
	 * but disabled while the request completes. Any state not listed leaves the buttons unchanged.
	 */
	private void updateButtons(SessionState sessionState) {
		switch (sessionState) {
		// Start stays in view but disabled so it cannot be pressed twice while the session starts.
		case STARTING:
			startButton.setEnabled(false);
			stopButton.setEnabled(false);
			pauseButton.setEnabled(false);
			resumeButton.setEnabled(false);
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			break;
		case IDLE:
		// During the countdown start stays enabled.
		case COUNTDOWN_START:
		case COUNTDOWN_COUNTING:
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			pauseButton.setEnabled(false);
			resumeButton.setEnabled(false);
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			break;
		case ACTIVE:
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			pauseButton.setEnabled(true);
			resumeButton.setEnabled(false);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			break;
		case STOPPING:
		case PAUSING:
			startButton.setEnabled(false);
			stopButton.setEnabled(false);
			pauseButton.setEnabled(false);
			resumeButton.setEnabled(false);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			break;
		case PAUSED:
		case RESUMING:
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			pauseButton.setEnabled(false);
			resumeButton.setEnabled(true);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.VISIBLE);
			break;
		// BLOCKED hides all four buttons.
		case BLOCKED:
			startButton.setEnabled(false);
			stopButton.setEnabled(false);
			pauseButton.setEnabled(false);
			resumeButton.setEnabled(false);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void onSessionStateChanged(SessionState sessionState, long sessionId) {
		// Ignored unless the controller's current or recent session is a workout, so other session
		// types leave this screen untouched.
		if (isWorkoutSession()) {
			updateButtons(sessionState);

			switch (sessionState) {
			case STARTING:
				if (ModelRegistry.sessionController.shouldWarnAboutMissingCapabilities()) {
					showReducedCapabilitiesDialog();
				}
				// Jump to the first page (as in WorkoutActivityBase there is no intro page); circuit
				// training always jumps so the exercise pages are in view from the start.
				if (viewPager.getCurrentItem() == 0
						|| (sessionDefinition != null
								&& sessionDefinition
										.mTargetType instanceof TargetTypeCircuitTraining)) {
					viewPager.setCurrentItem(0);
				}
				break;
			// Both stop outcomes lead to the achievements or history screen for this session id.
			case STOPPED_FAILED:
			case STOPPED:
				checkAchievements(sessionId);
				break;
			case COUNTDOWN_COUNTING:
			case COUNTDOWN_START:
				// showCountdown returns true only when it launches the countdown screen, so the
				// page jump happens once even though COUNTDOWN_START and COUNTDOWN_COUNTING both
				// arrive.
				if (showCountdown()) {
					if (viewPager.getCurrentItem() == 0
							|| (sessionDefinition != null
									&& sessionDefinition
											.mTargetType instanceof TargetTypeCircuitTraining)) {
						viewPager.setCurrentItem(0);
					}
				}
				break;
			case ACTIVE:
			case RESUMING:
				// Follow the active exercise again
				userScrolling = false;

				if (sessionDefinition != null
						&& sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
					scrollToCurrentExercise();
				}
				break;
			default:
				break;
			}
		}
	}

	private void onSessionProgress(SessionProgress sessionProgress) {
		// Uses the controller's state, not the update's, so progress also moves pages while
		// paused; progress in any other state is ignored.
		switch (ModelRegistry.sessionController.getState()) {
		case PAUSED:
		case ACTIVE:
			if (sessionDefinition != null
					&& sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
				// Rebuilds the dots if the adapter's page count no longer matches, then highlights
				// the current page and follows the active exercise unless the user is dragging.
				createPageIndicators();
				updatePageIndicators(viewPager.getCurrentItem());
				scrollToCurrentExercise();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every dot to inactive and marks the one at position, setting a drawable only when it
	 * differs. position must be below the array length.
	 */
	private void updatePageIndicators(int position) {
		if (pageIndicators != null) {
			for (ImageView indicator : pageIndicators) {
				if(indicator.getDrawable() != inactiveIndicator)
					indicator.setImageDrawable(inactiveIndicator);
			}
			if(pageIndicators[position].getDrawable() != activeIndicator)
				pageIndicators[position].setImageDrawable(activeIndicator);
			// With more than 20 pages only position ±10 stays visible: for 30 pages at position
			// 25, from is 15 and to is 29, so dots 0 to 14 are hidden; at position 3 the window is
			// 0 to 13.
			if (pageIndicators.length > 20) {
				int from = Math.max(0, position - 10);
				int to = Math.min(position + 10, pageIndicators.length - 1);
				for (int i = 0; i < pageIndicators.length; i++)
					pageIndicators[i].setVisibility((i >= from && i <= to) ? View.VISIBLE
							: View.GONE);
			}
		}
	}

	private void fetchAchievements(final long sessionId) {

		// The session has primary achievements if any record passes
		// AchievementFilter.isPrimaryAchievement; the loop stops at the first match. An empty list
		// opens history.
		achievementLoader.loadSession(sessionId, new PersistenceManagerListenerAdapter() {
			@Override
			public void onAchievementsRetrieved(List<AchievementRecord> achievements) {
				boolean hasAchievements = false;
				for (AchievementRecord achievement : achievements) {
					if (AchievementFilter.isPrimaryAchievement(achievement.achievement)) {
						hasAchievements = true;
						break;
					}
				}
				if (hasAchievements) {
					showAchievements(sessionId);
				} else {
					showHistory(sessionId);
				}
			}
		});
	}

	/**
	 * Request code 3; its result in onActivityResult opens the history screen next.
	 */
	final void showAchievements(long sessionId) {
		Intent intent = new Intent(this, AchievementNewRecordsActivity.class);
		intent.putExtra("session_id", sessionId);
		startActivityForResult(intent, 3);
		overridePendingTransition(0, 0);
	}

	/**
	 * Request code 2; when it returns, the pager goes back to the first page without animation.
	 */
	final void showHistory(long sessionId) {
		Intent intent = new Intent(this, HistoryWorkoutActivity.class);
		intent.putExtra("session_id", sessionId);
		startActivityForResult(intent, 2);
		overridePendingTransition(0, 0);
	}

	private void createPageIndicators() {
		// Indicators are rebuilt only when the child count differs from getCount(), so
		// repeated progress updates with the same count keep the existing views.
		if (pagerAdapter.getCount() != pageIndicatorBar
				.getChildCount()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			pageIndicatorBar.removeAllViews();
			// After a rebuild the array length equals the adapter count, so updatePageIndicators
			// can index any page.
			pageIndicators = new ImageView[pagerAdapter.getCount()];
			for (int i = 0; i < pageIndicators.length; i++) {
				ImageView ind = (ImageView) inflater.inflate(
						R.layout.layout_page_indicator_bar, pageIndicatorBar,
						false);
				pageIndicatorBar.addView(ind);
				pageIndicators[i] = ind;
			}
		}
	}

	private boolean isWorkoutSession() {
		// Each link of the chain is checked for null, so a missing controller or definition counts
		// as not a workout.
		return ModelRegistry.sessionController != null
				&& ModelRegistry.sessionController
						.getCurrentOrRecentSessionDefinition() != null
				&& ModelRegistry.sessionController
						.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.WORKOUT;

	}

	/**
	 * Used by the click handlers so no second request goes out before a state update re-enables
	 * the buttons.
	 */
	final void disableButtons() {
		startButton.setEnabled(false);
		stopButton.setEnabled(false);
		pauseButton.setEnabled(false);
		resumeButton.setEnabled(false);
	}

	/**
	 * Caller must ensure sessionDefinition is non-null and its target type is circuit training, or
	 * the cast throws. The active exercise page is its index, as in WorkoutCrossTrainingActivity.
	 */
	final void scrollToCurrentExercise() {
		TargetTypeCircuitTraining targetType = (TargetTypeCircuitTraining) sessionDefinition
				.mTargetType;
		int curPos = viewPager.getCurrentItem();
		int firstIntervalPos = 0;
		int activeExercisePos = targetType.getActiveExerciseIdx()+ firstIntervalPos;
		// Being on the active page clears the drag flag, so later progress follows the exercise
		// again.
		if (curPos == activeExercisePos) {
			userScrolling = false;
		}
		// setCurrentItem is called only when following is on and the pager is not already on the
		// active page.
		if (!userScrolling && curPos != activeExercisePos) {
			viewPager.setCurrentItem(activeExercisePos);
		}
	}

	private boolean showCountdown() {
		// Request code 1; the flag is cleared in onActivityResult and saved across recreation.
		if (!countdownStarted) {
			Intent intent = new Intent(getApplicationContext(),
					CountdownActivity.class);
			startActivityForResult(intent, 1);
			countdownStarted = true;
			return true;
		}
		return false;
	}

	final void startSession() {
		ModelRegistry.sessionController.requestStartSession();
	}

	private void showReducedCapabilitiesDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.dialog_title_reduced_capabilities);
		b.setMessage(R.string.dialog_text_reduced_capabilities);
		b.setCancelable(true);
		// OK only closes the dialog.
		b.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		b.create().show();
	}

	final void showStopDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.dialog_title_stop_workout);
		b.setMessage(R.string.dialog_text_stop_workout);
		b.setCancelable(true);
		// The session stops only through the positive button.
		b.setPositiveButton(R.string.dialog_option_stop,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopSession();
					}
				});

		b.setNegativeButton(R.string.dialog_option_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel, like the back key or an outside tap below, restores the buttons
						// from the controller's state, undoing the disable from the stop click.
						updateButtons(ModelRegistry.sessionController.getState());
					}
				});

		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				updateButtons(ModelRegistry.sessionController.getState());
			}
		});
		b.create().show();
	}

	final void stopSession() {
		ModelRegistry.sessionController.requestStopSession();
	}

	@Override
	public void showValuePanel(int panelId) {
		// panelId is the dialog's index into selectedValueTypes; the set is not changed in
		// between, so toArray yields the order used for the labels. A container tagged "large"
		// gets the large layout, otherwise the small one. The panel is hidden while its content is
		// swapped.
		if (panelContainer != null) {
			ValueFormatter.setPanelVisible(panelContainer, false);
			panelContainer.removeAllViews();

			int layoutId = R.layout.layout_panel_small;
			if (panelContainer.getTag().equals("large")) {
				layoutId = R.layout.layout_panel_large;
			}

			ValueType valueType = (ValueType) selectedValueTypes.toArray()[panelId];
			ValuePanel valuePanel = new ValuePanel(panelContainer.getContext(),
					layoutId, valueType);
			panelContainer.addView(valuePanel);
			// Stored by container id; panelClickListener reads it back to preselect the current
			// type.
			PanelSelection.setPanelValueType(getApplicationContext(), panelContainer.getId(),
					valueType);
			ValueFormatter.setPanelVisible(panelContainer, true);
		}
	}

	@Override
	public void onSessionDefinitionSelected(SessionDefinition sessionDefinition) {
		// Replaced again from settings in onStart and onResumeFragments.
		this.sessionDefinition = sessionDefinition;
	}

	/*
	 * ===========================================================================
	 * Lifecycle
	 * ===========================================================================
	 */

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// The definition is reloaded on each resume, and the adapter and dots are refreshed so the
		// page count fits it.
		sessionDefinition = ModelRegistry.settingsStore
				.getSessionSettings().getSessionDefinition();
		ModelRegistry.sessionController.loadSessionDefinition(sessionDefinition);

		pagerAdapter.notifyDataSetChanged();
		createPageIndicators();
		updatePageIndicators(viewPager.getCurrentItem());

		// Buttons are set from the current state before updates start arriving.
		updateButtons(ModelRegistry.sessionController.getState());
		ModelRegistry.sessionController.subscribe(sessionUpdateListener);
		ModelRegistry.dataManager.subscribeWithValueTypes(statusPanel
				.getStatusDataSubscriber(), statusPanel.getValueTypes());
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(exerciseReceiver, new IntentFilter("ACTION_REQUEST_SHOW_CURRENT_EXERCISE"));

		invalidateOptionsMenu();
	}
	
	@Override
	public void goToPreviousPage() {
		// At page 0 the pager clamps -1 to 0, so this stays on the first page.
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			// After the new records screen closes, history opens for the id in the result,
			// defaulting to 0.
			long sessionId = data.getLongExtra("sessionId", 0L);
			showHistory(sessionId);
			break;
		case 2:
			if (viewPager != null)
				viewPager.setCurrentItem(0, false);
			break;

		case 1:
			// Cleared for any result so a later countdown state can open the screen again; OK
			// starts the session and a cancel cancels it.
			countdownStarted = false;
			switch (resultCode) {
			case Activity.RESULT_OK:
				startSession();
				break;
			case Activity.RESULT_CANCELED:
				ModelRegistry.sessionController.requestCancelSession();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back follows the visible action: before start it cancels the pending session when
		// allowed, during a session it acts like the stop button, otherwise the screen closes.
		if (startButton.isEnabled()
				&& ModelRegistry.sessionController
						.canCancel()) {
			ModelRegistry.sessionController.requestCancelSession();
		} else if (stopButton.isEnabled()) {
			stopButton.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout);
		overridePendingTransition(0, 0);

		setTitle(R.string.britetix_sport_life);
		setupToolbar();

		statusPanel = (MainStatusPanel) findViewById(R.id.workoutStatusPanelLayout);
		sessionDefinition = ModelRegistry.settingsStore
				.getSessionSettings().getSessionDefinition();
		ModelRegistry.sessionController.loadSessionDefinition(sessionDefinition);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		// Keeps up to ten pages on each side of the current one attached.
		viewPager.setOffscreenPageLimit(10);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);

		startButton = (TextView) findViewById(R.id.workoutButtonPanelStartTextView);
		startButton.setOnClickListener(startClickListener);

		stopButton = (TextView) findViewById(R.id.workoutButtonPanelStopTextView);
		stopButton.setOnClickListener(stopClickListener);

		pauseButton = (TextView) findViewById(R.id.workoutButtonPanelPauseTextView);
		pauseButton.setOnClickListener(pauseClickListener);

		resumeButton = (TextView) findViewById(R.id.workoutButtonPanelResumeTextView);
		resumeButton.setOnClickListener(resumeClickListener);

		pageIndicatorBar = (LinearLayout) findViewById(R.id.pageIndicatorBar);
		// updatePageIndicators compares drawables by reference, so these exact instances must be
		// used for every dot.
		inactiveIndicator = getResources().getDrawable(
				R.drawable.ic_indicator_transparent);
		activeIndicator = getResources().getDrawable(
				R.drawable.ic_indicator_darkblue);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey(countdownStartedKey)) {
			countdownStarted = savedInstanceState.getBoolean(countdownStartedKey);
		}
		// Created before the first onSessionStateChanged call below, which may fetch achievements
		// through it for a stopped session.
		achievementLoader = ModelRegistry.persistenceFactory.createManager(new Handler());
		// Applies the current state once at creation; a stopped session is checked under its own id.
		onSessionStateChanged(ModelRegistry.sessionController.getState(), ModelRegistry.sessionController.getCurrentSessionId());

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// A missing "page" extra reads as 0; any extras at all select a page.
			int page = intent.getExtras().getInt("page");
			viewPager.setCurrentItem(page);
		}

		// On first creation buttons are set here and a stop extra from the notification opens the
		// stop dialog; on recreation a saved page, when present, overrides the intent's page.
		if (savedInstanceState == null) {
			updateButtons(ModelRegistry.sessionController.getState());
			if (getIntent().hasExtra(
					NotificationController.stopOnResumeExtra)) {
				showStopDialog();
			}
		} else {
			int page = savedInstanceState.getInt("page",-1);
			if (page >= 0)
				viewPager.setCurrentItem(page);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		achievementLoader.reset();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current; a stop extra on a new intent asks for confirmation at once.
		setIntent(intent);
		if (intent.hasExtra(NotificationController.stopOnResumeExtra)) {
			showStopDialog();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.actionTrainingSettings:
			Intent intent = SettingsActivity.createIntent(this, new SettingsScreen(TrainingPreferenceFragment.class));
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// Undoes the receiver and status panel subscriptions made in onResumeFragments.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(exerciseReceiver);
		ModelRegistry.dataManager.unsubscribe(statusPanel
				.getStatusDataSubscriber());			
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The icon shows whether voice readout is on; the preference listener triggers this again
		// on any setting change.
		MenuItem item = menu
				.findItem(R.id.actionTrainingSettings);
		if (item != null) {
			item.setIcon(ModelRegistry.settingsStore
					.getVoiceReadoutSettings().isUseReadout() ? R.drawable.ic_readout_on
					: R.drawable.ic_readout_off);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both values are read back in onCreate.
		outState.putBoolean(countdownStartedKey, countdownStarted);
		outState.putInt("page", viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		// The definition is loaded before super.onStart; the preference listener added here is
		// removed in onStop.
		sessionDefinition = ModelRegistry.settingsStore
				.getSessionSettings().getSessionDefinition();
		ModelRegistry.sessionController.loadSessionDefinition(sessionDefinition);
		PreferencesHelper.getDefaultPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Ends the update subscription made in onResumeFragments.
		ModelRegistry.sessionController.unsubscribe(sessionUpdateListener);
		PreferencesHelper.getDefaultPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onStop();
	}

	public void panelClickListener(View clickedPanel) {
		// Candidate types, cut to those the data manager supports; TARGET is added only for a
		// simple target type.
		selectedValueTypes = new HashSet<ValueType>(Arrays.asList(
				ValueType.BATTERY, ValueType.DURATION, ValueType.HR,
				ValueType.AVG_HR, ValueType.HR_ZONE, ValueType.AVG_HR_ZONE,
				ValueType.DISTANCE, ValueType.SPEED, ValueType.AVG_SPEED,
				ValueType.SPLIT_SPEED, ValueType.PACE, ValueType.AVG_PACE,
				ValueType.SPLIT_PACE, ValueType.CALORIES, ValueType.STEPRATE));

		selectedValueTypes.retainAll(ModelRegistry.dataManager
				.getValueTypesFor(true)); // keep only supported value types

		SessionDefinition sessionDef = ModelRegistry.sessionController
				.getCurrentOrRecentSessionDefinition();
		// Falls back to the definition in settings when the controller has none.
		if (sessionDef == null) {
			sessionDef = ModelRegistry.settingsStore
					.getSessionSettings().getSessionDefinition();
		}
		if (sessionDef != null) {
			if (sessionDef.mTargetType instanceof TargetTypeSimple) {
				selectedValueTypes.add(ValueType.TARGET);
			}
		}

		// Kept for showValuePanel, which fills this container with the chosen type.
		panelContainer = (ViewGroup) clickedPanel;

		// Picks by index in the set's order, which showValuePanel reads back (as WorkoutCardioActivity).
		ValueType[] types = selectedValueTypes.toArray(new ValueType[0]);
		CharSequence[] labels = new CharSequence[types.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = getString(ValueFormatter.shortLabelRes(types[i]));
		// Preselects the stored type's index; if it is not offered, indexOf returns -1 and no item
		// is checked.
		new AlertDialog.Builder(this).setTitle(R.string.empty_string).setSingleChoiceItems(labels,
				Arrays.asList(types).indexOf(PanelSelection.getPanelValueType(getApplicationContext(),
						clickedPanel.getId())), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the panel is rebuilt with the chosen index.
						dialog.dismiss();
						showValuePanel(which);
					}
				}).show();
	}
}
