/*
 * Loads achievement records and the activity types that have recorded totals, then hands both
 * lists to a tabbed pager. Loading is a callback chain on the persistence manager:
 * countSessionsBetween delivers records to achievementsListener, which calls loadCircuitTrainings.
 * The used types it returns go to usedActivitiesListener, which starts loadActivitySums for one
 * type at a time, and activitySumsListener advances currentIndex until every type is checked, then
 * calls showExitDialog. The chain starts in onStart and again on each local refresh broadcast.
 * Callbacks that arrive after onStop are dropped because dataService is then null.
 */
package com.britetix.sport.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

import java.util.ArrayList;
import java.util.List;

public class AchievementActivity extends NavigationDrawerActivity {
    /**
     * Created in onStart and set to null in onStop; each listener returns early when it is null,
     * so results arriving after the activity stopped change nothing.
     */
    private PersistenceManager dataService;

    // data for records
    private List<AchievementRecord> achievements = new ArrayList<AchievementRecord>(0);
    /**
     * Activity types reported as used, with cross training removed when
     * BuildConfig.crossTrainingEnabled is false; indexed by currentIndex while sums load.
     */
    private List<IActivityType> usedActivityTypes = new ArrayList<IActivityType>(0);
    /**
     * Subset of usedActivityTypes whose sums hold at least one checked value, in the order the
     * types were checked; cleared before each new load.
     */
    private List<IActivityType> recordActivityTypes = new ArrayList<IActivityType>(0);
    /**
     * Position in usedActivityTypes of the type whose sums are being loaded; reset to 0 before the
     * first request.
     */
    private int currentIndex;

    // view pager
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ActivityTypePagerAdapter pagerAdapter;
    /**
     * Tab index read back from the "currentItem" key in onCreate and reapplied once the pager has
     * data; stays 0 when nothing was saved.
     */
    private int savedPageIndex;

    private IPersistenceManagerListener achievementsListener = new PersistenceManagerListenerAdapter() {

        @Override
        public void onAchievementsRetrieved(List<AchievementRecord> r) {
            if (dataService == null) {
                return;
            }
            // With cross training disabled, a filtered copy replaces the delivered list, so
            // records of ActivityTypeCrossTraining never reach the pager.
            if (BuildConfig.crossTrainingEnabled) {
                achievements = r;
            } else {
                // hide cross trainings
                achievements = new ArrayList<AchievementRecord>();
                for (AchievementRecord ar : r) {
                    if (!(ar.activityType instanceof ActivityTypeCrossTraining)) {
                        achievements.add(ar);
                    }
                }
            }
            // Second step of the chain: request the used activity types.
            showStopWorkoutDialog();
        }
    };

    private IPersistenceManagerListener usedActivitiesListener = new PersistenceManagerListenerAdapter() {
        @Override
        public void onUsedActivitiesRetrieved(List<IActivityType> usedActivityTypeList) {
            if (dataService == null) {
                return;
            }
            // A null list counts as no used types, which leads straight to showExitDialog with no
            // sums loaded.
            if (usedActivityTypeList == null) {
                usedActivityTypes = new ArrayList<IActivityType>(0);
            } else {
                if (BuildConfig.crossTrainingEnabled) {
                    usedActivityTypes = usedActivityTypeList;
                } else {
                    // hide cross trainings
                    usedActivityTypes = new ArrayList<IActivityType>();
                    for (IActivityType at : usedActivityTypeList) {
                        if (!(at instanceof ActivityTypeCrossTraining)) {
                            usedActivityTypes.add(at);
                        }
                    }
                }
            }
            // Third step: start checking sums, beginning at index 0.
            addFortyFakeWorkouts();
        }
    };

    private IPersistenceManagerListener activitySumsListener = new PersistenceManagerListenerAdapter() {
        @Override
        public void onActivitySumsRetrieved(SessionMetrics sums) {
            if (dataService == null) {
                return;
            }

            // remember the activity type if any of its sums has a value
            if (sums.hasValue(ValueType.DISTANCE) ||
                sums.hasValue(ValueType.DURATION) ||
                sums.hasValue(ValueType.TIME_IN_LIGHT_ZONE) ||
                sums.hasValue(ValueType.TIME_IN_FATBURN_ZONE) ||
                sums.hasValue(ValueType.TIME_IN_CARDIO_ZONE) ||
                sums.hasValue(ValueType.TIME_IN_INTENSE_ZONE) ||
                sums.hasValue(ValueType.TIME_IN_MAXIMUM_ZONE)) {

                // currentIndex still points at the type whose request produced these sums, because
                // the chain sends only one sums request at a time.
                IActivityType type = usedActivityTypes.get(currentIndex);
                recordActivityTypes.add(type);
            }

            // Example: used types [A, B, C], where A has a distance, B has no values and C has a
            // duration, end with recordActivityTypes [A, C] and currentIndex 3, at which point
            // showExitDialog runs.
            currentIndex++;

            // While types remain, the next one's sums are requested; after the last one, the
            // results are published.
            if (currentIndex < usedActivityTypes.size()) {
                exitApp();
            } else {
                showExitDialog();
            }
        }
    };


    /**
     * Registered in onStart and unregistered in onStop; a refresh broadcast reruns the whole
     * loading chain from its first step.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh_workout_list_data".equals(intent.getAction())) {
                addYearOfFakeWorkouts();
            }
        }
    };

    private void addYearOfFakeWorkouts() {
        // This clear matters when the used type list comes back empty, because
        // addFortyFakeWorkouts then skips its own clear and publishes recordActivityTypes
        // directly.
        recordActivityTypes.clear();
        // First step of the chain; passes -1L for both bounds and routes the result to
        // achievementsListener.
        dataService.countSessionsBetween(-1L, -1L, achievementsListener);
    }

    /**
     * Starts loading the activity sums of each used activity type, one after the other
     */
    private void addFortyFakeWorkouts() {
        // With no used types there are no sums to load, so the pager is filled at once.
        if (usedActivityTypes.size() > 0) {
            currentIndex = 0;
            recordActivityTypes.clear();
            exitApp();
        } else {
            showExitDialog();
        }
    }

    private void exitApp() {
        // Requests sums for the current type only, passing -1L for both bounds as the record query
        // does.
        IActivityType activityType = usedActivityTypes.get(currentIndex);
        dataService.loadActivitySums(activityType, -1L, -1L, activitySumsListener);
    }

    private void showStopWorkoutDialog() {
        dataService.loadCircuitTrainings(usedActivitiesListener);
    }

    private void showExitDialog() {
        // Both lists are handed over together, only after the last sums request of this load has
        // returned.
        pagerAdapter.setActivityTypes(achievements, recordActivityTypes);
        // Restores the tab saved before recreation; an index of 0 skips the call.
        if (savedPageIndex != 0) {
            viewPager.setCurrentItem(savedPageIndex, false);
        }
        if (achievements.size() > 0 || recordActivityTypes.size() > 0) {
            if (savedPageIndex != 0) {
                viewPager.setCurrentItem(savedPageIndex, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = (ViewPager) findViewById( R.id.viewPager );
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit( 5 );
        pagerAdapter = new ActivityTypePagerAdapter( this, getSupportFragmentManager() );
        viewPager.setAdapter( pagerAdapter );

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager( viewPager );

        // Only the tab index is restored here; the data itself is reloaded in onStart.
        if (savedInstanceState != null) {
            savedPageIndex = savedInstanceState.getInt( "currentItem" );
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_achievement;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        outState.putInt( "currentItem", viewPager.getCurrentItem() );
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new manager is made on each start, with a Handler created on the thread that runs
        // onStart.
        dataService = ModelRegistry.persistenceFactory.createManager( new Handler() );
        LocalBroadcastManager.getInstance( App.getAppContext() ).registerReceiver( refreshReceiver, new IntentFilter( "action_refresh_workout_list_data" ) );
        addYearOfFakeWorkouts();
    }

    @Override
    public void onStop() {
        // reset is called before the reference is dropped; the null then makes any late callback
        // return early.
        dataService.reset();
        dataService = null;
        LocalBroadcastManager.getInstance( App.getAppContext() ).unregisterReceiver( refreshReceiver );
        super.onStop();
    }
}
