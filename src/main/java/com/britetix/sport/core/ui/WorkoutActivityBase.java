/*
 * Runs the workout screen during a session: a status panel, a pager of fragments with page-dot
 * indicators, and a button panel for pause, resume and stop. It follows the session controller
 * through a listener, and each state change updates which buttons are visible and enabled. When
 * the state becomes STOPPED or STOPPED_FAILED it loads the session's achievements, opens the
 * history screen, opens the records screen if a primary achievement was earned, and finishes.
 * Subclasses bind the session definition to the pager and react to page changes, interval progress
 * and the session becoming active.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.panel.MainStatusPanel;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.VoiceReadoutsPreferenceFragment;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.view.WorkoutButtonPanel;

import java.util.List;

abstract class WorkoutActivityBase extends BaseToolbarActivity
{
    protected MainStatusPanel mStatusPanel;
    protected ViewPager mViewPager;
    protected FragmentAdapter mPagerAdapter;
    /**
     * Set to true when the user starts dragging the pager and reset to false when the session
     * becomes ACTIVE or RESUMING.
     */
    protected boolean mUserScrolling = false;
    protected SessionDefinition mSessionDefinition;

    private WorkoutButtonPanel mButtonPanel;
    private ImageView[] mPageIndicators;
    private LinearLayout mIndicatorBar;
    private Drawable mInactiveIndicator;
    private Drawable mActiveIndicator;
    /**
     * Persistence manager created with a Handler on the thread that runs onCreate; it loads the
     * achievements for the summary and is reset in onDestroy.
     */
    private PersistenceManager mHandler;



    /**
     * Indicators, buttons and subscriptions are refreshed on every resume, because the session
     * state and the number of pages may have changed while the screen was hidden.
     */
    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        setupPageIndicators();
        updatePageIndicators(mViewPager.getCurrentItem());
        updateButtons(ModelRegistry.sessionController.getState());
        ModelRegistry.dataManager.subscribeWithValueTypes(mStatusPanel.getStatusDataSubscriber(),
                mStatusPanel.getValueTypes());
        // The session listener is removed in onDestroy, not onPause. Every onResumeFragments
        // subscribes again, so the controller has to tolerate a listener being subscribed more
        // than once.
        ModelRegistry.sessionController.subscribe(mSessionListener);

        invalidateOptionsMenu();
    }

    /**
     * While the stop button is enabled, Back never leaves the screen; it opens the stop dialog if
     * the controller can stop, and otherwise does nothing.
     */
    @Override
    public void onBackPressed()
    {
        if (mButtonPanel.isButtonEnabled(2))
        {
            if (ModelRegistry.sessionController.canStop())
            {
                showStopDialog();
            }
            // else ignore since we are stopping
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: the session definition must exist before the pager is bound, and the page
     * listener is added before the adapter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        mStatusPanel = (MainStatusPanel) findViewById(R.id.workoutStatusPanelLayout);
        mHandler = ModelRegistry.persistenceFactory.createManager(new Handler());
        mSessionDefinition = ModelRegistry.sessionController
                .getCurrentOrRecentSessionDefinition();
        Intent intent = getIntent();
        // In edit mode the definition comes from the settings store for scope 2 instead of the
        // controller, and the button panel is hidden so no session actions can be triggered.
        if (intent != null &&
                intent.getExtras() != null &&
                intent.getExtras().getBoolean("edit_mode", false))
        {
            mSessionDefinition = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(2);
            findViewById(R.id.workoutButtonPanel).setVisibility(View.GONE);
        }

        // Without a definition the pages cannot be bound, so the activity closes before touching
        // the button panel or pager.
        if (mSessionDefinition == null)
        {
            Log.e("Workout", "onCreate() called when mSessionDefinition was null, " +
                    "finish activity to prevent crashes");
            finish();
            return;
        }

        mButtonPanel = (WorkoutButtonPanel) findViewById(R.id.workoutButtonPanel);
        // Button 3 requests pause, 4 requests resume and 2 opens the stop dialog. All buttons are
        // disabled on any click to block repeated taps; they are enabled again by the next state
        // change or when the stop dialog is dismissed.
        mButtonPanel.reset().setOnButtonClickListener(new WorkoutButtonPanel.OnButtonClickListener()
        {
            @Override
            public void onButtonClick(WorkoutButtonPanel panel, int buttonId)
            {
                panel.setAllEnabled(false);
                switch (buttonId)
                {
                    case 3:
                        ModelRegistry.sessionController.requestPauseSession();
                        break;
                    case 4:
                        ModelRegistry.sessionController.requestResumeSession();
                        break;
                    case 2:
                        if (ModelRegistry.sessionController.canStop())
                        {
                            showStopDialog();
                        }
                        break;
                }
            }
        });

        mIndicatorBar = (LinearLayout) findViewById(R.id.pageIndicatorBar);
        mInactiveIndicator = android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.oval_white);
        mActiveIndicator = android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.oval_blue);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new FragmentAdapter(getSupportFragmentManager());

        // keep as many pages (fragments) as possible so the fragments are not destroyed/re-created
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Binding runs before setAdapter, so whatever bindSession sets up is already in place when
        // the pager first asks the adapter for its pages.
        bindSession(mSessionDefinition);
        // After the pager is set up, the current controller state is applied once; if the session
        // has already stopped, this immediately starts opening the summary.
        mViewPager.setAdapter(mPagerAdapter);

        // update buttons etc. for the current session state
        onSessionStateChanged(ModelRegistry.sessionController.getState(),
                ModelRegistry.sessionController.getCurrentSessionId());


        if (savedInstanceState == null)
        {
            updateButtons(ModelRegistry.sessionController.getState());
            if (getIntent().hasExtra(NotificationController.stopOnResumeExtra))
            {
                // action was 'stop on resume', open stop dialog
                showStopDialog();
            }
        }
        else
        {
            // orientation change or similar, restore current page position
            int currentPage = savedInstanceState.getInt("current_page", -1);
            // The default of -1 means no page was saved, and the pager keeps its default page.
            if (currentPage >= 0)
            {
                mViewPager.setCurrentItem(currentPage);
            }
        }

        // Warns about missing capabilities only while a session is not IDLE.
        if (ModelRegistry.sessionController.getState() != SessionState.IDLE &&
                ModelRegistry.sessionController.shouldWarnAboutMissingCapabilities())
        {
            showReducedCapabilitiesDialog();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    /**
     * Removes the session listener that onResumeFragments subscribed, and resets the persistence
     * manager so no callbacks from it are delivered after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        ModelRegistry.sessionController.unsubscribe(mSessionListener);
        mHandler.reset();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.actionTrainingSettings) {
            // we only have training voice feedbacks preference, so show it
            SettingsScreen screen = new SettingsScreen(VoiceReadoutsPreferenceFragment.class);
            screen.setTitleFromResource(this, R.string.settings_training_audio_cues);
            Intent voiceSettingsIntent = SettingsActivity.createIntent(this, screen);
            startActivity(voiceSettingsIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // This pairs with the subscribe in onResumeFragments.
        ModelRegistry.dataManager.unsubscribe(mStatusPanel.getStatusDataSubscriber());
        super.onPause();
    }

    /**
     * The voice readout icon reflects the current setting; mPreferenceListener invalidates the
     * menu on any preference change, so this method runs again and refreshes it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // voice readouts icon
        MenuItem voiceReadoutOption = menu.findItem(R.id.actionTrainingSettings);
        if (voiceReadoutOption != null) {
            boolean enabled = ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout();
            voiceReadoutOption.setIcon(enabled ? R.drawable.ic_action_voice_readouts_enabled :
                    R.drawable.ic_action_voice_readouts_disabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Read back in onCreate under the same key to restore the page after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("current_page", mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * The preference listener is registered only while the activity is started, and the matching
     * unregister is in onStop.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
        prefs.registerOnSharedPreferenceChangeListener(mPreferenceListener);
    }

    @Override
    protected void onStop()
    {
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
        prefs.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
        super.onStop();
    }

    /**
     * Rebuilds the indicator dots only when their count differs from the adapter's page count, so
     * repeated resumes reuse the same views.
     */
    protected void setupPageIndicators()
    {
        if (mPagerAdapter.getCount() == mIndicatorBar.getChildCount())
        {
            // indicators already created
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        mIndicatorBar.removeAllViews();
        mPageIndicators = new ImageView[mPagerAdapter.getCount()];
        for (int i = 0; i < mPageIndicators.length; i++)
        {
            ImageView indicator = (ImageView) inflater.inflate(R.layout.layout_page_indicator_bar,
                    mIndicatorBar, false);
            mIndicatorBar.addView(indicator);
            mPageIndicators[i] = indicator;
        }
    }

    /**
     * Marks the current page active and all others inactive. With more than 20 pages only pages
     * within 10 of the current one stay visible: with 30 pages and page 25 current, low is 15 and
     * high is 29, so 15 dots are shown.
     */
    protected void updatePageIndicators(final int currentPage)
    {
        if (mPageIndicators != null)
        {
            // make sure only the current page indicator has the 'active' icon
            for (ImageView indicator : mPageIndicators)
            {
                // Compares against the shared drawable instances, so a drawable is set only when
                // it actually changes.
                if (indicator.getDrawable() != mInactiveIndicator)
                {
                    indicator.setImageDrawable(mInactiveIndicator);
                }
            }
            if (mPageIndicators[currentPage].getDrawable() != mActiveIndicator)
            {
                mPageIndicators[currentPage].setImageDrawable(mActiveIndicator);
            }
            // with more than 20 indicators only a range around the current page is shown,
            // otherwise all of them are shown.
            if (mPageIndicators.length > 20)
            {
                int low = Math.max(0, currentPage - 10);
                int high = Math.min(currentPage + 10, mPageIndicators.length-1);

                for (int i = 0; i < mPageIndicators.length; i++)
                {
                    mPageIndicators[i].setVisibility(( i < low || i > high)
                            ? View.GONE : View.VISIBLE);
                }
            }
        }
    }


    /**
     * Only the positive button stops the session; both the negative button and cancelling
     * re-enable the buttons that the click listener disabled.
     */
    private void showStopDialog()
    {
        AlertDialog.Builder stopDialog = new AlertDialog.Builder(this);
        stopDialog.setTitle(R.string.dialog_title_stop_workout);
        stopDialog.setMessage(R.string.dialog_text_stop_workout);
        stopDialog.setCancelable(true);
        stopDialog.setPositiveButton(R.string.dialog_option_stop, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                stopSession();
            }
        });
        stopDialog.setNegativeButton(R.string.dialog_option_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // reset buttons when canceling
                updateButtons(ModelRegistry.sessionController.getState());
            }
        });
        // on cancel is meant for e.g. back button
        stopDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // reset buttons when canceling
                updateButtons(ModelRegistry.sessionController.getState());
            }
        });
        DialogUtils.showBuilderDialog(stopDialog);
    }

    /**
     * Information only; the OK button just dismisses the dialog.
     */
    private void showReducedCapabilitiesDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.dialog_title_reduced_capabilities);
        dialog.setMessage(R.string.dialog_text_reduced_capabilities);
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        DialogUtils.showBuilderDialog(dialog);
    }

    /**
     * Called once in onCreate before the pager adapter is set.
     */
    protected abstract void bindSession(SessionDefinition sessionDefinition);

    /**
     * Called whenever the session state becomes ACTIVE or RESUMING, after mUserScrolling has been
     * reset.
     */
    protected abstract void onSessionActive();

    /**
     * Called for each session update that carries an interval progress value.
     */
    protected abstract void onIntervalProgress();


    /**
     * Called after the indicators are updated for a newly selected page.
     */
    protected abstract void onPageChanged(int newPage);


    private void stopSession()
    {
        ModelRegistry.sessionController.requestStopSession();
    }

    private void showSessionSummary(long sessionId)
    {
        openSummaryAfterSession(sessionId);
    }

    /**
     * BLOCKED, IDLE, the countdown states and STARTING show the reset panel with every button
     * disabled. ACTIVE shows pause and stop, PAUSED and RESUMING show resume and stop, and PAUSING
     * and STOPPING show pause and stop but disabled. Any other state, such as STOPPED, leaves the
     * panel unchanged.
     */
    private void updateButtons(SessionState sessionState)
    {
        switch (sessionState)
        {
            case BLOCKED:
                mButtonPanel.reset()
                        .setAllEnabled(false);
                break;
            case IDLE:
            case COUNTDOWN_START:
            case COUNTDOWN_COUNTING:
                // disable all buttons until session start
                mButtonPanel.reset()
                        .setAllEnabled(false);
                break;
            case STARTING:
                // disable all buttons until session start
                mButtonPanel.reset()
                        .setAllEnabled(false);
                break;
            case ACTIVE:
                mButtonPanel.setVisibleButtons(3, 2)
                        .setAllEnabled(true);
                break;
            case PAUSING:
            case STOPPING:
                // don't allow cancel if pause/stop is in progress
                mButtonPanel.setVisibleButtons(3, 2)
                        .setAllEnabled(false);
                break;
            case PAUSED:
            case RESUMING:
                mButtonPanel.setVisibleButtons(4, 2)
                        .setAllEnabled(true);
                break;
        }
    }
    /**
     * Buttons are updated for every state; a stop opens the summary for the given session id, and
     * becoming ACTIVE or RESUMING gives the subclass its onSessionActive call.
     */
    private void onSessionStateChanged(SessionState sessionState, long sessionId)
    {
        updateButtons(sessionState);
        switch (sessionState)
        {
            case STOPPED:
            case STOPPED_FAILED:
                showSessionSummary(sessionId);
                break;
            case ACTIVE:
            case RESUMING:
                // reset user scrolling
                mUserScrolling = false;
                onSessionActive();
                break;
        }
    }

    /**
     * Waits for the session's achievements before leaving, so the records screen opens only when
     * at least one primary achievement is present.
     */
    private void openSummaryAfterSession(final long sessionId)
    {
        PersistenceManagerListenerAdapter listener = new PersistenceManagerListenerAdapter()
        {
            @Override
            public void onAchievementsRetrieved(List<AchievementRecord> records)
            {
                boolean showRecords = false;
                for (AchievementRecord record : records) {
                    if (AchievementFilter.isPrimaryAchievement(record.achievement)) {
                        showRecords = true;
                        break;
                    }
                }

                // History is started before records, so the records screen ends up on top and
                // history is shown after it is closed.
                startHistoryActivity(sessionId);
                if (showRecords) {
                    startRecordsActivity(sessionId);
                }

                // Passing 0 for both animations turns off the transition, and finish removes the
                // workout screen so Back cannot return to a stopped session.
                overridePendingTransition(0, 0);
                finish();
            }
        };

        mHandler.loadSession(sessionId, listener);
    }

    private void startRecordsActivity(long sessionId)
    {
        final Intent intent = new Intent(this, AchievementNewRecordsActivity.class);
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }

    private void startHistoryActivity(long sessionId)
    {
        Intent intent = new Intent(this, HistoryWorkoutActivity.class);
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }



    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_workout;
    }

    private android.content.SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener
        = new android.content.SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            invalidateOptionsMenu();
        }
    };

    /**
     * callBackOnMainThread returns true, and onUpdate changes views such as the button panel. An
     * update may carry a state change, interval progress, both or neither.
     */
    private final ValueUpdateListener mSessionListener = new ValueUpdateListener()
    {
        @Override
        public boolean callBackOnMainThread()
        {
            return true;
        }

        @Override
        public void onUpdate(SessionMetrics values)
        {
            if (values.hasValue(ValueType.SESSION_STATE))
            {
                long sessionId = values.getSessionId();
                onSessionStateChanged(values.getSessionState(), sessionId);
            }
            if (values.hasValue(ValueType.SESSION_INTERVAL_PROGRESS))
            {
                onIntervalProgress();
            }
        }
    };

    /**
     * Keeps the indicators and the subclass in step with the selected page, and records when the
     * user starts dragging the pager.
     */
    final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(final int page)
        {
            updatePageIndicators(page);
            onPageChanged(page);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // 1: the user started dragging
            if (state == 1)
            {
                mUserScrolling = true;
            }
        }
    };


}
