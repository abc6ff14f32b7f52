/*
 * The main start screen: a ViewPager of setup tabs with a start button, a status panel and a
 * fitness bar. It keeps the selected scope in session settings in sync with the visible page,
 * sends start and cancel requests to the session controller, shows the countdown dialog during
 * countdown states and moves to the workout or test screen once a session starts. Fitness data and
 * test-due status load asynchronously and reach tabs through one-shot listener queues that hold a
 * callback until a value is present. Data-manager subscriptions are made in onResumeFragments, the
 * session-state one in onResume, and all are dropped in onPause; the settings listener lives from
 * onStart to onStop.
 */
package com.britetix.sport.core.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.model.session.ISessionController;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.CountdownDialog;
import com.britetix.sport.core.ui.FitnessTestActivity;
import com.britetix.sport.core.ui.MyBodyActivity;
import com.britetix.sport.core.ui.NavigationDrawerActivity;
import com.britetix.sport.core.ui.SessionDefinitionListener;
import com.britetix.sport.core.ui.SettingsActivity;
import com.britetix.sport.core.ui.StartScreen;
import com.britetix.sport.core.ui.WorkoutCardioActivity;
import com.britetix.sport.core.ui.WorkoutCrossTrainingActivity;
import com.britetix.sport.core.ui.panel.MainStatusPanel;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.TrainingPreferenceFragment;
import com.britetix.sport.core.ui.view.FitnessBarView;
import com.britetix.sport.core.ui.view.JSLATabLayout;
import com.britetix.sport.core.ui.view.WorkoutButtonPanel;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductIdAndVersion;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class StartPagerActivity extends NavigationDrawerActivity
        implements SessionDefinitionListener, StartScreen,
        FragmentSetupBase.StartFragmentChangeListener, CountdownDialog.CountdownListener {

    /**
     * Bundle key used to keep countdownDialogShown across activity recreation.
     */
    private static String countdownStartedKey = "com.britetix.sport:countdown_started_instance_key";
    private StartPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private JSLATabLayout tabLayout;
    private MainStatusPanel statusPanel;
    /**
     * Set once the countdown dialog has been shown for the current countdown; cleared on start
     * click, cancel and exitApp so the next countdown shows it again.
     */
    private boolean countdownDialogShown;
    /**
     * The last state acted on by handleSessionState; null at first, so the first state always
     * passes the change check.
     */
    private SessionState lastSessionState;
    /**
     * Created in onCreate with a Handler on the main thread, passed to the asynchronous history
     * queries, and reset in onDestroy.
     */
    private PersistenceManager subscriptionHandle;
    /**
     * Callbacks waiting for fitness data; each is removed from the list when its value is
     * delivered.
     */
    private List<ValueSupplier<CoachWrapper>> pendingFitnessDataListeners;
    private List<ValueSupplier<Boolean>> pendingTestAvailableListeners;
    /**
     * Null until the session status fetch completes and reset in onStop, so listeners added after
     * a stop wait for the fetch started in the next onStart.
     */
    private CoachWrapper currentFitnessData;
    /**
     * Whether a fitness test is due; null means not yet known, and queued listeners then keep
     * waiting.
     */
    private Boolean cachedTestAvailable;
    /**
     * Second element of the fetched status pair; the fitness level is shown on the bar only when
     * it is true.
     */
    private boolean fitnessDataFlag;
    private FitnessBarView fitnessBarView;
    private ProductIdAndVersion selectedProduct = new ProductIdAndVersion();

    /**
     * Static so it survives activity recreation within the process; offerFitnessTest uses it to
     * offer the test at most once every four hours.
     */
    private static long lastTestTimeMillis;

    private ValueUpdateListener capabilitiesListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics metrics) {
            if (metrics.hasValue(ValueType.HEADSET_CAPABILITIES_CHANGED)) {
                // A capabilities change forces a refresh even when the stored product still looks
                // compatible.
                updateHeadsetCapabilities(true);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    private WorkoutButtonPanel workoutButtonPanel;


    private void showCountdownDialog() {
        // Looks up the dialog by tag first, so a dialog the fragment manager restored after
        // recreation is not shown a second time.
        if (getSupportFragmentManager().findFragmentByTag("CountdownFullScreenDialog") == null) {

            CountdownDialog.newInstance().show(getSupportFragmentManager(), "CountdownFullScreenDialog");
        }
    }

    private void showCountdownIfNeeded() {
        // Countdown updates arrive repeatedly while counting; the flag limits the dialog to one
        // showing per countdown.
        if (!countdownDialogShown) {
            showCountdownDialog();
            countdownDialogShown = true;
        }
    }

    private void requestStart() {
        ModelRegistry.sessionController.requestStartSession();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Both subscriptions are removed again in onPause.
        ModelRegistry.dataManager.subscribeWithValueTypes(statusPanel.getStatusDataSubscriber(), statusPanel.getValueTypes());
        ModelRegistry.dataManager.subscribeWithValueTypes(capabilitiesListener, Collections.singleton(ValueType.HEADSET_CAPABILITIES_CHANGED));

        invalidateOptionsMenu();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start_pager;
    }

    @Override
    public void onBackPressed() {

        // Back cancels the session when button type 1 is enabled and the controller allows it;
        // otherwise normal back handling runs.
        if (workoutButtonPanel.isButtonEnabled(1)
                && ModelRegistry.sessionController.canCancel()) {
            ModelRegistry.sessionController.requestCancelSession();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (JSLATabLayout) findViewById(R.id.tabs);
        statusPanel = (MainStatusPanel) findViewById(R.id.workoutStatusPanelLayout);
        pendingFitnessDataListeners = new ArrayList<>(4);
        pendingTestAvailableListeners = new ArrayList<>(2);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int key = pagerAdapter.getKeyAt(position);

                // Writes the scope only when it differs from the stored one, which avoids a
                // redundant settings update.
                if (key != ModelRegistry.settingsStore.getSessionSettings().getSelectedScope()) {
                    ModelRegistry.settingsStore.getSessionSettings().setSelectedScope(key);
                }
            }
        });

        pagerAdapter = new StartPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        workoutButtonPanel = (WorkoutButtonPanel) findViewById(R.id.workoutButtonPanel);
        // Only button type 1 is shown, and any button click requests a session start.
        workoutButtonPanel
                .setVisibleButtons(new int[]{1})
                .setOnButtonClickListener(new WorkoutButtonPanel.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(WorkoutButtonPanel sender, int buttonType) {
                        requestStart();
                    }
                });

        // On a fresh create the fitness test is offered; after recreation only the countdown flag
        // is restored, so a rotation does not offer the test again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(countdownStartedKey)) {
                countdownDialogShown = savedInstanceState.getBoolean(countdownStartedKey);
            }
        } else {
            offerFitnessTest();
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Bundle.getInt returns 0 when "page" is missing, so any extras without it select
                // the first page.
                int page = intent.getExtras().getInt("page");
                viewPager.setCurrentItem(page);
            }
        }

        subscriptionHandle = ModelRegistry.persistenceFactory.createManager(new Handler());
        fitnessBarView = (FitnessBarView) findViewById(R.id.fitnesspanel);
        // The bar starts empty and hidden until updateFitnessBar decides visibility from the
        // product permission.
        fitnessBarView.setBar(-1);
        fitnessBarView.setVisibility(View.INVISIBLE);
        selectedProduct = CapabilityManager.getInstance().getSelectedProductIdAndVersion(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED);
    }

    @Override
    public void onDestroy() {
        // Resetting the handle and clearing both queues means no further callbacks are queued for
        // delivery to this instance.
        subscriptionHandle.reset();
        pendingTestAvailableListeners.clear();
        pendingFitnessDataListeners.clear();
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the page extra is read in onCreate, so a running
        // instance keeps its current page.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // Matches the subscription made in addFortyFakeWorkouts during onResume.
        ModelRegistry.sessionController.unsubscribe(sessionStateListener);
        ModelRegistry.dataManager.unsubscribe(statusPanel.getStatusDataSubscriber());
        ModelRegistry.dataManager.unsubscribe(capabilitiesListener);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With false, the pager and bar are rebuilt only if the stored product no longer matches
        // the last-selected one.
        updateHeadsetCapabilities(false);

        addFortyFakeWorkouts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(countdownStartedKey, countdownDialogShown);
        outState.putInt("page", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered before the definition is applied and removed in onStop, so selections made
        // elsewhere update this screen while it is started.
        ModelRegistry.settingsStore.getSessionSettings().addListener(this);

        applySessionDefinition(ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition());

        // Starts the asynchronous fetch of fitness status for the fitness bar and the fitness-data
        // listeners.
        showExitDialog();

        // Starts the asynchronous check for whether a fitness test is due.
        addYearOfFakeWorkouts();
        PermissionHandlerFactory.getInstance().reportLocationPermissions();
    }

    @Override
    protected void onStop() {
        // Dropping the data on stop keeps stale values from reaching listeners added before the
        // next fetch finishes.
        currentFitnessData = null;

        ModelRegistry.settingsStore.getSessionSettings().removeListener(this);

        super.onStop();
    }

    private void updateHeadsetCapabilities(boolean refresh) {
        // The adapter refresh can change which pages exist, so the page for the stored scope is
        // looked up and selected again afterwards.
        if (refresh || !CapabilityManager.getInstance().isCompatibleWithSelection(selectedProduct, CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED)) {
            selectedProduct = CapabilityManager.getInstance().getSelectedProductIdAndVersion(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED);

            updateFitnessBar();
            pagerAdapter.refresh();
            viewPager.setCurrentItem(pagerAdapter.getPositionForKey(
                    ModelRegistry.settingsStore.getSessionSettings().getSelectedScope()));

        }

    }

    @Override
    public void addTestAvailableListener(ValueSupplier<Boolean> handler) {
        // Queues first and then flushes, so the handler runs on the next frame if the value is
        // already known, or waits for addYearOfFakeWorkouts to supply it.
        pendingTestAvailableListeners.add(handler);
        notifyPending(cachedTestAvailable, pendingTestAvailableListeners);
    }

    @Override
    public void addFitnessDataListener(ValueSupplier<CoachWrapper> handler) {
        pendingFitnessDataListeners.add(handler);
        notifyPending(currentFitnessData, pendingFitnessDataListeners);
    }


    private final ValueUpdateListener sessionStateListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            if (sessionMetrics.hasValue(ValueType.SESSION_STATE)) {
                handleSessionState(sessionMetrics.getSessionState());
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    private boolean isSessionStateChanged(SessionState sessionstate) {
        return lastSessionState != sessionstate;
    }

    @Override
    public void onCancelled(CountdownDialog sender) {
        // Clearing the flag lets a later countdown show the dialog again.
        countdownDialogShown = false;
        ModelRegistry.sessionController.requestCancelSession();
    }

    private void applySessionDefinition(SessionDefinition definition) {
        // Keeps the pager on the page for the stored scope whenever the definition changes.
        viewPager.setCurrentItem(pagerAdapter.getPositionForKey(
                ModelRegistry.settingsStore.getSessionSettings().getSelectedScope()));

        if (workoutButtonPanel == null) {
            return;
        }
        // enable or disable start button
        boolean isValid = definition.mTargetType.isValid();
        // The start button is enabled only when the selected target type reports itself valid.
        workoutButtonPanel.setAllEnabled(isValid);
    }

    @Override
    public void onSessionDefinitionSelected(SessionDefinition d) {
        applySessionDefinition(d);
    }

    private void offerFitnessTest() {
        // Example: if the last offer was three hours ago, three hours is not more than four, so
        // nothing is queued; the product check uses the last connected product.
        if (UptimeClock.wallTimeMillis() - lastTestTimeMillis > TimeUnit.HOURS.toMillis(4)
                && CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, PolicyPermission.FIRSTBEAT_LIMITED)) {
            addTestAvailableListener(new ValueSupplier<Boolean>() {
                @Override
                public void supply(Boolean result) {
                    if (ModelRegistry.sessionController.getState() == SessionState.IDLE) {
                        // The time is recorded whenever the answer arrives while idle, even when
                        // no test is due, so the next offer waits another four hours.
                        lastTestTimeMillis = UptimeClock.wallTimeMillis();

                        if (result) {
                            SessionDefinition sessionDefinition = new SessionTypeFitnessLevelTest();
                            Set<ValueType> requiredTypes = ModelRegistry.dataManager.getValueTypesFor(false);
                            // The test is applied only if the available value types cover both its
                            // activity type and its target type.
                            boolean compatible = requiredTypes.containsAll(sessionDefinition.mActivityType.getRequiredValueTypes())
                                    && requiredTypes.containsAll(sessionDefinition.mTargetType.getRequiredValueTypes());

                            if (compatible) {
                                ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(sessionDefinition);
                                // Switches to the page whose key is 4 after the test definition is
                                // stored.
                                viewPager.setCurrentItem(pagerAdapter.getPositionForKey(4));
                            }
                        }
                    }
                }
            });
        }
    }

    private void handleSessionState(SessionState sessionState) {
        // Nothing happens until the controller has a current or recent definition, and a state
        // equal to the last handled one is ignored.
        if (showStopWorkoutDialog()) {

            if (isSessionStateChanged(sessionState)) {
                lastSessionState = sessionState;

                switch (sessionState) {
                    case COUNTDOWN_START:
                    case COUNTDOWN_COUNTING:
                        showCountdownIfNeeded();
                        break;
                    case STARTING:
                        // Leaving for the workout screen as soon as the session starts.
                        exitApp();
                        break;
                }
            }
        }
    }

    @Override
    public void onStartClicked(CountdownDialog sender) {
        countdownDialogShown = false;
        requestStart();
    }

    private void showExitDialog() {

        // The coach wrapper is built from the current body profile and handed to the fetch, which
        // fills it before the callback runs.
        final CoachWrapper coachWrapper = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
        SessionHistoryUtils.fetchSessionStatus(coachWrapper, subscriptionHandle, new
                ValueSupplier<Pair<FitnessStatus, Boolean>>() {
                    @Override
                    public void supply(Pair<FitnessStatus, Boolean> result) {
                        // The same wrapper becomes the current fitness data, so queued listeners
                        // receive it and the bar reads its summary.
                        currentFitnessData = coachWrapper;
                        fitnessDataFlag = result.second;
                        notifyPending(currentFitnessData, pendingFitnessDataListeners);
                        updateFitnessBar();
                    }
                });
    }

    private void updateFitnessBar() {
        // Visibility follows the last-selected product's permission, independent of whether data
        // has loaded.
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED)) {
            fitnessBarView.setOnClickListener(myBodyClickListener);
            fitnessBarView.setVisibility(View.VISIBLE);
            if (currentFitnessData != null) {
                CoachValues coachValues = currentFitnessData.buildSummary();
                int fitnessLevel = -1;
                if (fitnessDataFlag && coachValues.hasFitnessLevelClass()) {
                    // getFitnessLevelClass is one-based, so class 1 maps to bar index 0. Invalid data
                    // gives -1.
                    fitnessLevel = coachValues.getFitnessLevelClass() - 1;
                }
                // Runs only once data is present; until then the bar keeps its earlier value,
                // initially -1 from onCreate.
                fitnessBarView.setBar(fitnessLevel);
            }
        } else {
            fitnessBarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing for a null value, leaving the callbacks queued; otherwise empties the list from
     * the end so removals do not shift pending indices, and posts each delivery to the pager's
     * message queue so callbacks run later rather than inside the caller. Example: with three
     * queued handlers, indices 2, 1, 0 are removed, and they run in reverse order of registration.
     */
    private <T> void notifyPending(final T value, List<ValueSupplier<T>> pendingList) {
        if (value != null) {
            for (int j = pendingList.size() - 1; j >= 0; j--) {
                final ValueSupplier<T> listener = pendingList.remove(j);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.supply(value);
                    }
                });
            }
        }
    }

    private void addYearOfFakeWorkouts() {
        // Runs only when the last connected product has the required permission and the test
        // reminder is enabled; otherwise cachedTestAvailable keeps its value and queued listeners
        // keep waiting.
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, PolicyPermission.FIRSTBEAT_LIMITED)
                && ModelRegistry.settingsStore.getFitnessTestSettings().isFitnessTestReminderEnabled()) {

            SessionHistoryUtils.isTestDue(subscriptionHandle,
                    new ValueSupplier<Boolean>() {
                        @Override
                        public void supply(Boolean result) {
                            // Caching lets listeners registered later get the answer right away
                            // through addTestAvailableListener.
                            cachedTestAvailable = result;
                            notifyPending(cachedTestAvailable, pendingTestAvailableListeners);
                        }
                    });
        }
    }

    private void addFortyFakeWorkouts() {
        // If a session is already running on resume, this screen hands off to the workout screen
        // at once; otherwise the current state is processed immediately, to catch changes missed
        // while paused, before subscribing for further updates.
        switch (ModelRegistry.sessionController.getState()) {
            case STARTING:
            case ACTIVE:
            case PAUSING:
            case PAUSED:
            case RESUMING:
                exitApp();
                break;
            default:
                handleSessionState(ModelRegistry.sessionController.getState());
                ModelRegistry.sessionController.subscribe(sessionStateListener);
                break;
        }
    }

    private boolean showStopWorkoutDialog() {
        // Returns true only when a controller exists and has a current or recent session
        // definition.
        boolean show = false;
        ISessionController controller = ModelRegistry.sessionController;
        if (controller != null) {
            SessionDefinition sessionDefinition = controller.getCurrentOrRecentSessionDefinition();
            show = sessionDefinition != null;
        }
        return show;
    }

    private void exitApp() {
        // Resets the countdown flag and the cached test answer so both are evaluated again on
        // return.
        countdownDialogShown = false;
        cachedTestAvailable = null;
        // TEST sessions go to the test screen, circuit-training targets to the cross-training
        // screen, and everything else to the cardio workout screen.
        if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType().equals(SessionDefinition.SessionMasterType.TEST)) {
            startActivity(new Intent(StartPagerActivity.this, FitnessTestActivity.class));
        } else if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining) {
            startActivity(new Intent(StartPagerActivity.this, WorkoutCrossTrainingActivity.class));
        } else {

            startActivity(WorkoutCardioActivity.createIntent(StartPagerActivity.this, false));
        }
    }

    @Override
    public void openTrainingSettings(TrainingSettingsConfiguration configuration) {
        Bundle b = new Bundle();
        // The configuration travels as a parcelable extra under extraKey in the settings screen's
        // extras, for the training preference fragment to read.
        b.putParcelable(TrainingSettingsConfiguration.extraKey, configuration);
        SettingsScreen screen = new SettingsScreen(TrainingPreferenceFragment.class);
        screen.setTitleFromResource(StartPagerActivity.this, R.string.settings_option_training);
        screen.setExtras(b);
        startActivity(SettingsActivity.createIntent(StartPagerActivity.this, screen));
    }

    private View.OnClickListener myBodyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StartPagerActivity.this, MyBodyActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // Finishing removes the start screen from the back stack after switching screens.
            finish();
        }
    };
}
