/*
 * A base fragment that gives subclasses two things: a readable page name, and a single
 * attachListener call per attach. Names come from a static map keyed by the concrete fragment
 * class and built once in the static initializer. getPageName returns null for classes not in the
 * map, and onStart only logs an error in that case. The attached flag links the two onAttach
 * overloads: whichever runs first sets it and calls attachListener, the other finds it set and
 * does nothing. onDetach clears the flag so the next attach calls the hook again, and both
 * overloads are final, so subclasses hook in only through attachListener.
 */
package com.britetix.sport.core.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.britetix.sport.core.ui.backup.ManualBackupFragment;
import com.britetix.sport.core.ui.equalizer.AdvancedEqualizerFragment;
import com.britetix.sport.core.ui.equalizer.SimpleEqualizerFragment;
import com.britetix.sport.core.ui.findmyheadset.FindMyHeadsetFragment;
import com.britetix.sport.core.ui.v2.CooperTestFragment;
import com.britetix.sport.core.ui.v2.CooperTestResultFragment;
import com.britetix.sport.core.ui.v2.CooperTreadmillTestFragment;
import com.britetix.sport.core.ui.v2.FitnessLevelResultFragment;
import com.britetix.sport.core.ui.v2.HeartRateRecoveryResultFragment;
import com.britetix.sport.core.ui.v2.HeartRateRecoveryTestFragment;
import com.britetix.sport.core.ui.v2.RestingHeartRateResultFragment;
import com.britetix.sport.core.ui.v2.RestingHeartRateTestFragment;
import com.britetix.sport.core.ui.v2.RockportTestFragment;
import com.britetix.sport.core.ui.v2.RockportTestResultFragment;
import com.britetix.sport.core.ui.v2.RockportTreadmillTestFragment;
import com.britetix.sport.core.ui.v2.Vo2MaxTestFragment;
import com.britetix.sport.core.ui.productreg.ProductRegistrationFragment;
import com.britetix.sport.core.ui.share.ShareWorkoutFragment;
import com.britetix.sport.core.ui.sportscommunity.endomondo.EndomondoFragment;
import com.britetix.sport.core.ui.sportscommunity.strava.StravaAuthFragment;
import com.britetix.sport.core.ui.start.CardioSetupFragment;
import com.britetix.sport.core.ui.start.CrossTrainingFragment;
import com.britetix.sport.core.ui.start.FitnessTestFragment;
import com.britetix.sport.core.ui.start.RecommendedFragment;
import com.britetix.sport.core.ui.support.AboutListFragment;
import com.britetix.sport.core.ui.support.BackupRestoreFragment;
import com.britetix.sport.core.ui.support.FitnessLevelsFragment;
import com.britetix.sport.core.ui.support.SupportListFragment;
import com.britetix.sport.core.ui.support.TechnicalInfoFragment;
import com.britetix.sport.core.ui.workouttypes.WorkoutTypeFragment;
import com.britetix.sport.util.Logger;

import java.util.Map;

public class TrackedFragment extends Fragment {

    /**
     * True from the first onAttach call until onDetach; it keeps attachListener from running twice
     * when both overloads are called for the same attach.
     */
    private boolean attached;

    /**
     * Keys are exact runtime classes. A subclass of a listed fragment has no name unless it is
     * listed itself, because lookups use getClass().
     */
    private static final Map<Class,String> PAGE_NAMES;
    static {
        // ArrayMap keeps the entries in compact arrays and finds a key by binary search over
        // hashes. Putting a class that is already present replaces its value, so a class keeps the
        // last name given to it.
        final Map<Class, String> pageNames = new ArrayMap<Class, String>();
        pageNames.put(AchievementsNewRecordsFragment.class, "Achievement new records");
        pageNames.put(AchievementsFragment.class, "Achievement per acitivity");
        pageNames.put(PersonalBestFragment.class, "Achievement personal best");
        pageNames.put(ActivityTypeSettingFragment.class, "Activity Type List");
        pageNames.put(CustomActivityFragment.class, "Custom Activity");
        pageNames.put(FitnessTestListFragment.class, "Fitness Test List");
        pageNames.put(ManualWorkoutFragment.class, "History New Workout");
        pageNames.put(HistoryWorkoutGraphsFragment.class, "History Workout Graphs");
        pageNames.put(WorkoutHistoryFragment.class, "History Workout List");
        pageNames.put(HistoryWorkoutMapFragment.class, "History Workout Map");
        pageNames.put(HistorySplitsFragment.class, "History Workout Splits");
        pageNames.put(HistorySummaryFragment.class, "History Workout Summery");
        pageNames.put(WorkoutGraphsFragment.class, "History Workout Zones");
        pageNames.put(CrossTrainingHistoryFragment.class, "History Workout cross-training sets");
        pageNames.put(FitnessHistoryFragment.class, "Historic Fitness Tests");
        pageNames.put(MapDetailFragment.class, "Map Details");
        pageNames.put(NavigationDrawerFragment.class, "Navigation Drawer");
        pageNames.put(SupportListFragment.class, "Support");
        pageNames.put(FitnessLevelsFragment.class, "Support Fitness levels");
        pageNames.put(AboutListFragment.class, "Support About");
        pageNames.put(TechnicalInfoFragment.class, "Support Technical info");
        // Nested guide pages are keyed by their own nested class, not by the adapter that contains
        // them.
        pageNames.put(TourGuidePagerAdapter.TourGuideItemFragment.class, "Tour Guide");
        pageNames.put(GuidePagerAdapter.WelcomeFragment.class, "First startup Welcome");
        pageNames.put(LocationPermissionFragment.class, "Location Permission");
        pageNames.put(PersonalProfileFragment.class, "Personal Profile");
        pageNames.put(GuidePagerAdapter.PickHeadsetFragment.class, "Pick Product");
        pageNames.put(GuidePagerAdapter.PairingSetupFragment.class, "Pairing Setup");
        pageNames.put(GuidePagerAdapter.PairingSearchFragment.class, "Pairing Start");
        pageNames.put(GuidePagerAdapter.PairingConnectFragment.class, "Pairing Connect");
        pageNames.put(GuidePagerAdapter.PairingResultFragment.class, "Pairing Complete");
        pageNames.put(GuidePagerAdapter.WearGuideFragment.class, "Wear Guide");
        pageNames.put(GuidePagerAdapter.FitCheckFragment.class, "Fit Check Guide");
        pageNames.put(GuidePagerAdapter.FitEvaluateFailedFragment.class, "Fit Check Failed");
        pageNames.put(GuidePagerAdapter.FitEvaluateSucceededFragment.class, "Fit Check Succeeded");
        pageNames.put(WorkoutPanelsFragment.class, "Workout Detail Display");
        pageNames.put(WorkoutPanelsFragment2.class, "Workout Large Numbers Display");
        pageNames.put(WorkoutMapFragment.class, "Workout Map Display");
        pageNames.put(HeartRateZoneFragment.class, "Workout Training Zone Display");
        pageNames.put(WorkoutIntervalFragment.class, "Workout Interval Display");
        pageNames.put(CircuitTrainingFragment.class, "Circuit Training Exercise Display");
        pageNames.put(WorkoutTypeFragment.class, "Workout Type List");
        pageNames.put(RockportTestResultFragment.class, "Fitness Test Rockport Result");
        pageNames.put(RockportTestFragment.class, "Fitness Test Rockport Active");
        pageNames.put(RockportTreadmillTestFragment.class, "Fitness Test Rockport Treadmill Active");
        pageNames.put(RestingHeartRateResultFragment.class, "Fitness Test Resting Heartrate Result");
        pageNames.put(RestingHeartRateTestFragment.class, "Fitness Test Resting Heartrate Active");
        pageNames.put(HeartRateRecoveryResultFragment.class, "Fitness Test Orthostatic Heart Rate Result");
        pageNames.put(CooperTestFragment.class, "Fitness Test Cooper Rate Active");
        pageNames.put(CooperTestResultFragment.class, "Fitness Test Cooper Rate Result");
        pageNames.put(CooperTreadmillTestFragment.class, "Fitness Test Cooper Treadmill Rate Active");
        pageNames.put(Vo2MaxTestFragment.class, "Fitness Test Fitness Level (VO2max) Active");
        pageNames.put(FitnessLevelResultFragment.class, "Fitness Test Fitness Level (VO2max) Result");
        pageNames.put(HeartRateRecoveryTestFragment.class, "Fitness Test Orthostatic Heart Rate Active");
        pageNames.put(FitnessTestListFragment.class, "Fitness Test List");
        pageNames.put(SessionDescriptionFragment.class, "Pedometer Calibration Walking Setup");
        pageNames.put(PedometerWalkingActiveFragment.class, "Pedometer Calibration Walking Active");
        pageNames.put(PedometerWalkingResultFragment.class, "Pedometer Calibration Walking Result");
        pageNames.put(PedometerDescriptionFragment.class, "Pedometer Calibration Running Setup");
        pageNames.put(PedometerSettingsFragment.class, "Pedometer Calibration Running Active");
        pageNames.put(CalibrationResultFragment.class, "Pedometer Calibration Running Result");
        pageNames.put(CircuitTrainingListFragment.class, "Circuit Training List");
        pageNames.put(CircuitTrainingEditorFragment.class, "Circuit Training Editor");
        pageNames.put(ExerciseCatalogueFragment.class, "Circuit Training Exercise List");
        pageNames.put(ExerciseInfoFragment.class, "Circuit Training Exercise Info");
        pageNames.put(CrossTrainingExerciseConfigFragment.class, "Circuit Training Exercise Config");
        pageNames.put(IntervalTrainingEditorFragment.class, "Interval Training Editor");
        pageNames.put(IntervalConfigFragment.class, "Interval Config");
        pageNames.put(ShareWorkoutFragment.class, "Share Workout");
        pageNames.put(WorkoutDevelopmentFragment.class, "Workout development");
        pageNames.put(CardioSetupFragment.class, "Cardio start fragment");
        pageNames.put(RecommendedFragment.class, "Recommended start fragment");
        pageNames.put(RecoveryFragment.class, "Body Recovery");
        pageNames.put(FitnessLevelFragment.class, "Fitness Level");
        pageNames.put(FitnessTestFragment.class, "Fitness test start fragment");
        pageNames.put(CrossTrainingFragment.class, "Cross training start fragment");
        pageNames.put(ProductRegistrationFragment.class, "Product registration fragment");
        pageNames.put(EulaAcceptFragment.class, "Firmware EULA fragment");
        pageNames.put(OtaGuideFragment.class, "Firmware update fragment");
        pageNames.put(PairingRequestFragment.class, "Pairing request fragment");
        pageNames.put(TrainingPurposeViewerFragment.class, "Training purpose and plan viewer fragment");
        pageNames.put(TrainingPurposeFragment.class, "Training purpose and plan editor fragment");
        pageNames.put(StravaAuthFragment.class, "Strava login fragment");
        pageNames.put(EndomondoFragment.class, "Endomondo login fragment");
        pageNames.put(ManualBackupFragment.class, "Manual backup fragment");
        pageNames.put(FindMyHeadsetFragment.class, "Find my headset fragment");
        pageNames.put(BackupRestoreFragment.class, "Backup-Restore Fragment");
        pageNames.put(SimpleEqualizerFragment.class, "Simple music equalizer fragment");
        pageNames.put(AdvancedEqualizerFragment.class, "Advanced music equalizer fragment");

        // The static field is assigned once, after every entry has been put.
        PAGE_NAMES = pageNames;
    }

    protected String getPageName() {
        // Returns null when the runtime class has no entry; onStart reports that case.
        return PAGE_NAMES.get(this.getClass());
    }

    /**
     * Calls attachListener() once per attach, whichever onAttach() overload the framework invokes.
     */
    @Override
    @TargetApi(23)
    public final void onAttach(Context newContext) {
        // The framework requires the super call. If the super call forwards into
        // onAttach(Activity), that overload runs first, sets the flag and makes the hook call, so
        // the branch below is skipped.
        super.onAttach(newContext);

        if (!this.attached) {
            this.attached = true;

            // The hook receives whatever context this overload was given.
            attachListener(newContext);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag after detaching lets the next attach call attachListener again.
        this.attached = false;
    }

    /**
     * Does nothing by default. Subclasses override it to capture their host, for example by
     * casting the context to a callback interface.
     */
    protected void attachListener(Context newContext) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Validate all fragments have entries in PAGE_NAMES
        if (getPageName() == null) {
            final String message = "Human readable page name has not been given for:" + this.getClass();
            Logger.error(this.getClass().getName(), message);
        }

    }

    /**
     * Calls attachListener() once per attach, whichever onAttach() overload the framework invokes.
     */
    @Override
    @SuppressWarnings({"deprecation", "CallSuper"})
    public final void onAttach(Activity newActivity) {
        // This deprecated overload shares the attached flag with onAttach(Context), so whichever
        // of the two runs first for an attach is the one that calls attachListener.
        super.onAttach(newActivity);

        if (!this.attached) {
            this.attached = true;

            attachListener(newActivity);
        }
    }
}
