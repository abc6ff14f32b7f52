/*
 * Turns session-state events and live-metric updates into spoken readouts through the
 * BaseReadOutManager singleton. startListening subscribes two ValueUpdateListener instances. The
 * session listener fills sessionValues and routes state changes, the whole-session progress
 * fraction, interval or circuit step progress and target-track values to the announce methods. The
 * value listener fills currentValues and drives time and distance interval readouts, Cooper
 * checkpoints, training-effect rises and headset prompts. Per-session counters and flags live in a
 * ReadoutState that is replaced when a session reaches STARTING, and circuit cues are posted as
 * DelayedReadout runnables on a DeferredRunnableScheduler and cancelled whenever a new step is set
 * up.
 */
package com.britetix.sport.core.ui.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.HeartRateZones;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRate;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.CircuitTrainingTextDecorator;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.core.ui.audio.readouts.IReadOutManager;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.PropertyTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Absorbs all session and value events and outputs the desired audio readouts (ie. interacts with {@link BaseReadOutManager}).
 */
public class ReadoutController {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ReadoutController instance;
    /**
     * Held in a field so the same listener object stays registered with the settings store for as
     * long as the singleton lives.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Subscriber for session-level updates. It is null until startListening builds it, and
     * stopListening sets it back to null so the next start builds and subscribes a fresh one.
     */
    private ValueUpdateListener sessionStateListener;
    /**
     * Subscriber for live metrics. It follows the same create, subscribe and null cycle as
     * sessionStateListener.
     */
    private ValueUpdateListener valueListener;
    /**
     * The latest live-metrics update, replaced by a new copy on every value update. readValues
     * reads it, so a readout always uses the newest values and not a merged history.
     */
    private SessionMetrics currentValues = new SessionMetrics();
    /**
     * Filled from session listener updates through copyFrom. isSessionActive and isSessionPaused
     * read the session state from it, and it is replaced with an empty instance on STARTING.
     */
    private SessionMetrics sessionValues = new SessionMetrics();
    /**
     * Headset connection state from the previous update that carried both headset fields, or null
     * before any such update. Each new update is compared against it to detect a change.
     */
    private IHeadsetData.STATE lastHeadsetState = null;
    /**
     * Static so setContext can run before the singleton exists. The constructor, the preference
     * listener, resource lookups and telephony registration all read it.
     */
    private static Context context;
    /**
     * Built on demand by ensureExerciseHelper and set to null on STOPPED and CANCELLING.
     * shouldAnnounceStep asks it whether a circuit step has a playable announcement.
     */
    private CircuitTrainingTextDecorator.CircuitCapabilityChecker exerciseHelper;
    /**
     * Runs delayed circuit cues and the headset check after a test starts. The session listener
     * also hands it every session state change.
     */
    private DeferredRunnableScheduler scheduler = new DeferredRunnableScheduler();
    /**
     * Per-session counters and flags. It is replaced with a new instance when a session reaches
     * STARTING, so no threshold or one-shot flag carries over between sessions.
     */
    private ReadoutState state = new ReadoutState();
    /**
     * Fit flag from the previous headset update, paired with lastHeadsetState for change
     * detection.
     */
    private boolean headsetFitOk;

    /**
     * One static listener serves every registration. A ringing or off-hook call pauses playback,
     * and when the line returns to idle the readout queue is cleared.
     */
    private static PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    BaseReadOutManager.getInstance().clearQueue();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    BaseReadOutManager.getInstance().pausePlayback();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Cues for the current circuit step, built by scheduleExerciseCues. cancelScheduledReadouts
     * empties it together with the scheduler's pending posts, so cues from an earlier step are
     * never posted again.
     */
    private List<DelayedReadout> scheduledReadouts = new ArrayList<>();
    /**
     * Integer resources read once in the constructor. onSessionProgressFraction uses them for
     * circuit stall warnings and reminders, and scheduleExerciseCues uses them for repetition
     * cues. All are counts of seconds except tapRepetitions, which is a number of repeats.
     */
    private final int detectionTimeoutSeconds;
    private final int reminderLeadSeconds;
    private final int completionDelaySeconds;
    private final int tapIntervalSeconds;
    private final int tapRepetitions;

    /**
     * Increasing pauses between repeated target track announcements, in milliseconds.
     */
    private static final long[] repeatDelaysMillis = new long[]{
            1 * 60 * 1000,
            3 * 60 * 1000,
            5 * 60 * 1000
    };

    /**
     * Elapsed-duration checkpoints for the Cooper test, in seconds; the sums evaluate to 180, 360,
     * 540, 600 and 660. The value listener compares DURATION with the entry at
     * cooperCheckpointIndex and moves the index on by one when it is reached, so each entry fires
     * at most one readout and the list must stay ascending.
     */
    private static final long[] cooperCheckpointSeconds = new long[]{
            3 * 60 + 0 * 60,
            3 * 60 + 3 * 60,
            3 * 60 + 6 * 60,
            10 * 60 + 0 * 60,
            11 * 60 + 0 * 60
    };

    /**
     * Entry point for readouts requested outside the session flow. VALUES toggles: a request while
     * anything plays stops it, otherwise the live metrics are read at once. The two sample cases
     * stop any running readout first so the sample does not wait behind it.
     */
    public void onReadoutRequested(READOUT readout) {

        switch (readout) {
            case VALUES:
                if (BaseReadOutManager.getInstance().isPlaying()) {
                    BaseReadOutManager.getInstance().stop();
                } else {
                    readValuesNow();
                }
                break;
            case VOICE_READOUT_STATUS:
                // Speaks whether on-the-go readouts are on, passing the current master readout
                // setting.
                BaseReadOutManager.getInstance().playOnTheGoUpdates(false, ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());
                break;
            case NEW_ACHIEVEMENT:
                // An achievement is spoken only with both the achievements setting and the master
                // readout switch on.
                if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isAchievementsEnabled() && ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
                    BaseReadOutManager.getInstance().announceTopPerformance(false);
                }
                break;
            case MUSIC_IN_17_SECONDS:
                stopCurrentReadout();
                BaseReadOutManager.getInstance().playAudioFaded(false);
                break;
            case EQUALIZER_SAMPLE_SONG:
                stopCurrentReadout();
                BaseReadOutManager.getInstance().playEqualizerSample(false);
                break;
        }

    }


    /**
     * Requests accepted by onReadoutRequested.
     */
    public enum READOUT {
        VOICE_READOUT_STATUS,
        VALUES,
        NEW_ACHIEVEMENT,
        MUSIC_IN_17_SECONDS,
        EQUALIZER_SAMPLE_SONG,
    }

    /**
     * Mutable per-session bookkeeping. Most fields are flags that let a one-shot phrase play once
     * per session or per step, or thresholds the value listener compares against incoming DURATION
     * and DISTANCE values.
     */
    private static class ReadoutState {
        /**
         * Taken from SESSION_ID when the session becomes ACTIVE. After STOPPED it selects which
         * session's aggregated values are loaded.
         */
        long lastSessionId = 0;
        /**
         * Next distance and time readout points. A value of 0 means none has been computed yet or
         * the interval setting is 0; see updateDistanceThreshold and updateTimeThreshold.
         */
        double nextDistanceThreshold = 0;
        double lastAnnouncedDistance = 0;
        long nextTimeThreshold = 0;
        long lastAnnouncedDuration = 0;
        /**
         * halfwayAnnounced serves both the goal halfway phrase and the circuit halfway phrase.
         * finishAnnounced serves the goal-reached and last-interval phrases, and finalAnnounced
         * limits the capability warning to one per session.
         */
        boolean halfwayAnnounced = false;
        boolean finishAnnounced = false;
        boolean finalAnnounced = false;
        /**
         * A value of -1 means no step yet. onSessionProgress treats any step number above this as
         * a new step, so several paths set it back to -1 to have the next progress update handled
         * again.
         */
        int lastStepNumber = -1;
        /**
         * Uptime in milliseconds before which no target-track prompt plays. A value of -1 silences
         * prompts until the track value changes.
         */
        long nextHeadsetCheckTime = 0L;
        /**
         * MIN_VALUE makes the first track value, whatever it is, count as a change.
         */
        int lastProgressTrack = Integer.MIN_VALUE;
        /**
         * Number of repeatDelaysMillis entries already used for the current track value. Reaching
         * the array length ends the repeats.
         */
        int trackLevelIndex = 0;
        /**
         * Index into cooperCheckpointSeconds. Once it reaches the array length, no more
         * checkpoints fire.
         */
        public int cooperCheckpointIndex = 0;
        /**
         * Set once the orthostatic test's first-interval headset prompt has played.
         */
        boolean targetPassed = false;
        /**
         * Result of shouldAnnounceStep for the latest circuit step. It gates the circuit halfway
         * phrase and the stall handling.
         */
        boolean circuitStepActive = false;
        /**
         * Guards for the circuit phase 1 and phase 2 phrases. getAndSet(true) reports whether the
         * phrase was already spoken for the current step, and startStep clears both.
         */
        AtomicBoolean exerciseStartAnnounced = new AtomicBoolean(false);
        AtomicBoolean exerciseEndAnnounced = new AtomicBoolean(false);
        /**
         * Per-step-number cache of shouldAnnounceStep results for this session.
         */
        SparseBooleanArray stepAnnouncementCache = new SparseBooleanArray();
        /**
         * Training effect seen on the previous update. Starting at 1 means the first announcement
         * needs a value whose integer part is at least 2.
         */
        private float circuitBaseline = 1;
        /**
         * Highest progress fraction seen on the current circuit step and the DURATION at which it
         * was reached. A value of -1 means none yet, so the first fraction on a step always counts
         * as forward movement.
         */
        private float bestProgressFraction = -1;
        private long bestProgressDuration = -1;
        /**
         * roundFinished records that the not-detected warning has played since progress last
         * moved. repetitionsAnnounced counts the tap reminders played since then.
         */
        private boolean roundFinished = false;
        private int repetitionsAnnounced = 0;
        /**
         * DURATION when the circuit get-ready prompt last played, used to space its repeats;
         * startStep sets it back to -1.
         */
        private long stepStartDuration = -1;
        /**
         * Latest DURATION value, or -1 before the first. Progress handlers measure elapsed time
         * with it because their updates carry no duration.
         */
        private long currentDuration = -1;
        /**
         * Headset state and fit flag recorded when a circuit step's phase 2 starts.
         * shouldAnnounceCircuitChange compares the live values against this record.
         */
        IHeadsetData.STATE headsetState = IHeadsetData.STATE.UNBOUND;
        boolean headsetFlagSaved = true;
        /**
         * Set when the headset changes while a circuit exercise runs. The phrase waits for the
         * next phase 1 start or for STOPPING.
         */
        boolean headsetChangePending = false;

        /**
         * Clears stall tracking, so the first fraction on the new step counts as forward movement
         * and reminders count from zero again.
         */
        public void resetProgress() {
            bestProgressFraction = -1;
            bestProgressDuration = -1;
            roundFinished = false;
            repetitionsAnnounced = 0;
        }

        /**
         * Marks currentTargetStep as handled. lastStepNumber becomes that step so later updates
         * with the same number are not new steps, and both phase guards and the get-ready
         * timestamp are cleared for the next step.
         */
        public void startStep(int currentTargetStep) {
            exerciseStartAnnounced.set(false);
            exerciseEndAnnounced.set(false);
            stepStartDuration = -1;
            lastStepNumber = currentTargetStep;
        }
    }

    /**
     * Private, so instances come only from getInstance. The stored volume is applied, a settings
     * listener is registered to keep the volume and readout thresholds in step with preference
     * changes, and the circuit timing integers are read from resources.
     */
    private ReadoutController() {
        // The context must be set before first use unless releaseBuild is on. Even then, the
        // resource lookups below still dereference the context.
        if (context == null && !BuildConfig.releaseBuild) {
            throw new RuntimeException("ReadoutManager.setContext was not called");
        }

        BaseReadOutManager.getInstance().setVolume(ModelRegistry.settingsStore.getVoiceReadoutSettings().getVolume());

        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A volume change plays a gong at the new level so the user hears it at once. A
                // change of unit system recomputes the distance threshold because imperial mode
                // converts the distance interval before rounding.
                if (TextUtils.equals(key, context.getString(R.string.training_voice_readout_volume_key))) {
                    BaseReadOutManager.getInstance().setVolume(ModelRegistry.settingsStore.getVoiceReadoutSettings().getVolume());
                    BaseReadOutManager.getInstance().playGong(false);
                } else if (TextUtils.equals(key, context.getString(R.string.training_voice_readout_time_interval_key))) {
                    updateTimeThreshold();
                } else if (TextUtils.equals(key, context.getString(R.string.training_voice_readout_distance_interval_key))) {
                    updateDistanceThreshold();
                } else if (TextUtils.equals(key, context.getString(R.string.profile_unit_system_key))) {
                    updateDistanceThreshold();
                }
            }

        };
        ModelRegistry.settingsStore.registerOnSharedPreferenceChangeListener(preferenceListener);

        detectionTimeoutSeconds = context.getResources().getInteger(R.integer.seconds_after_expected_exercise_detection_to_say_not_detected);
        reminderLeadSeconds = context.getResources().getInteger(R.integer.seconds_before_reminder_to_say_tap_sports_button);
        completionDelaySeconds = context.getResources().getInteger(R.integer.seconds_after_expected_completion_to_say_tap_sports_button);
        tapIntervalSeconds = context.getResources().getInteger(R.integer.seconds_between_saying_tap_sports_button);
        tapRepetitions = context.getResources().getInteger(R.integer.number_of_repetitions_of_say_tap_sports_button);
    }

    /**
     * True only when a session state has been received and it is ACTIVE. Before any session update
     * both this and isSessionPaused are false.
     */
    private boolean isSessionActive() {
        return sessionValues.hasValue(ValueType.SESSION_STATE) && sessionValues.getSessionState() == SessionState.ACTIVE;
    }

    private boolean isSessionPaused() {
        return sessionValues.hasValue(ValueType.SESSION_STATE) && sessionValues.getSessionState() == SessionState.PAUSED;
    }

    private void clearHeadsetChangeFlag() {
        state.headsetChangePending = false;
    }

    /**
     * A user-requested readout speaks the exact duration, not one rounded down to the minute.
     */
    private void readValuesNow() {
        readValues(false);
    }

    /**
     * True for a circuit-training session that is ACTIVE and past the first exercise phase,
     * meaning exerciseStepNumber is above 1. While it holds, the value listener defers headset
     * phrases instead of speaking them.
     */
    private boolean isMidCircuit() {
        if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() != null && ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining) {
            if ((SessionState.ACTIVE == sessionValues.getSessionState())) {
                final TargetTypeCircuitTraining targetType = (TargetTypeCircuitTraining) ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType;
                return targetType.exerciseStepNumber() > 1;
            }
        }
        return false;
    }

    private boolean isCircuitTraining() {
        return ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining;
    }


    /**
     * Decides whether a deferred headset change is spoken. A change must be pending, the session
     * must be a circuit session that is ACTIVE or STOPPING, and the live state or fit flag must
     * differ from the record made at the last phase 2. A change that has gone back to that record
     * is not spoken.
     */
    private boolean shouldAnnounceCircuitChange() {
        if (state.headsetChangePending) {
            if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() != null) {
                if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining) {
                    if (SessionState.ACTIVE == sessionValues.getSessionState() || SessionState.STOPPING == sessionValues.getSessionState()) {
                        if (headsetFitOk != state.headsetFlagSaved || lastHeadsetState != state.headsetState) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Circuit sessions always get guidance phrases; other sessions need the goal-guide setting.
     */
    private boolean shouldReadout() {
        boolean isWorkoutVoiceReadoutForCircuit = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining;
        return isWorkoutVoiceReadoutForCircuit || ModelRegistry.settingsStore.getVoiceReadoutSettings().isGoalGuideEnabled();
    }

    /**
     * True for WORKOUT sessions whose target is neither circuit nor interval training. TEST and
     * every other type return false, so only these workouts get time and distance interval
     * readouts.
     */
    private boolean isPlainWorkout() {
        boolean isPlainWorkout = false;

        if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.WORKOUT) {
            isPlainWorkout = !(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining ||
                    ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeInterval);
        } else if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.TEST) {
        }
        return isPlainWorkout;
    }

    /**
     * Start, pause and stop phrases follow a separate setting for circuit sessions.
     */
    private boolean isLapReadoutEnabled() {
        return ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining ?
                ModelRegistry.settingsStore.getVoiceReadoutSettings().isCrossStartPauseStopEnabled() : ModelRegistry.settingsStore.getVoiceReadoutSettings().isStartPauseStopEnabled();
    }

    /**
     * Same test as isPlainWorkout without the master-type check. It returns false when no
     * definition exists.
     */
    private boolean isNonIntervalWorkout() {
        SessionDefinition currentOrRecentSessionDefinition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        return currentOrRecentSessionDefinition != null &&
                !(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeInterval) &&
                !(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining);
    }

    /**
     * The summary after STOPPED follows a circuit-specific setting for circuit sessions.
     */
    private boolean isCoachReadoutEnabled() {
        return ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining ?
                ModelRegistry.settingsStore.getVoiceReadoutSettings().isCrossWorkoutSummaryEnabled() : ModelRegistry.settingsStore.getVoiceReadoutSettings().isWorkoutSummaryReadoutEnabled();
    }

    /**
     * Plays the capability warning at most once per session, guarded by finalAnnounced.
     */
    private void warnMissingCapabilities() {
        if (ModelRegistry.sessionController.shouldWarnAboutMissingCapabilities() && !state.finalAnnounced) {
            BaseReadOutManager.getInstance().playGpsNotEnabled(false);
            state.finalAnnounced = true;
        }
    }

    /**
     * Both steps are needed. Emptying the list stops scheduleExerciseCues from posting old cues
     * again, and cancelPending removes cues that were already posted.
     */
    private void cancelScheduledReadouts() {
        scheduledReadouts.clear();
        scheduler.cancelPending();
    }

    /**
     * Builds the singleton on the first call. setContext must have run first, because the
     * constructor reads resources through the context.
     */
    public static ReadoutController getInstance() {
        if (instance == null) {
            instance = new ReadoutController();
        }
        return instance;
    }

    /**
     * One helper is reused across all steps of a circuit session.
     */
    private void ensureExerciseHelper() {
        if (exerciseHelper == null) {
            exerciseHelper = new CircuitTrainingTextDecorator.CircuitCapabilityChecker();
        }
    }

    /**
     * Moves the DURATION threshold to the next whole multiple of the interval strictly above the
     * last announced duration. Example: a 5-minute setting gives 300; after a readout at 420 the
     * threshold is 300 - 120 + 420 = 600, and after one at exactly 600 it is 900. With a setting
     * of 0 the threshold stays 0 and no time readout fires.
     */
    protected void updateTimeThreshold() {
        long intervalSeconds = ModelRegistry.settingsStore.getVoiceReadoutSettings().getTimeInterval() * 60;
        if (intervalSeconds > 0) {
            // round up to next whole increment
            state.nextTimeThreshold = intervalSeconds - state.lastAnnouncedDuration % intervalSeconds + state.lastAnnouncedDuration;
        } else {
            state.nextTimeThreshold = 0;
        }
    }

    /**
     * Reverses startListening: telephony callbacks stop and both listeners are unsubscribed, then
     * nulled so a later start creates new ones.
     */
    public void stopListening() {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        ModelRegistry.sessionController.unsubscribe(sessionStateListener);
        ModelRegistry.dataManager.unsubscribe(valueListener);

        valueListener = null;
        sessionStateListener = null;
    }

    /**
     * Uses the same rounding as updateTimeThreshold. Example: a 1000 interval after a readout at
     * 2350 gives 1000 - 350 + 2350 = 3000. A setting of 0 keeps the threshold at 0, so no distance
     * readout fires.
     */
    protected void updateDistanceThreshold() {
        int distanceIntervalMeters = ModelRegistry.settingsStore.getVoiceReadoutSettings().getDistanceInterval();
        if (distanceIntervalMeters > 0) {
            // In imperial mode the setting counts thousandths of a mile (1000 = 1 mile), converted
            // to meters before rounding. The cast truncates the fractional meters.
            distanceIntervalMeters = UnitSystem.isImperial() ? (int) UnitSystem.milesToKm(distanceIntervalMeters) : distanceIntervalMeters;

            // round up to next whole increment
            state.nextDistanceThreshold = distanceIntervalMeters - state.lastAnnouncedDistance % distanceIntervalMeters + state.lastAnnouncedDistance;
        } else {
            state.nextDistanceThreshold = 0;
        }
    }

    /**
     * Each listener is built only if it is null, but both are subscribed and the phone listener
     * registered on every call. The value listener receives only the value types listed at the
     * end.
     */
    public void startListening() {
        if (sessionStateListener == null) {
            sessionStateListener = new ValueUpdateListener() {
                @Override
                public boolean callBackOnMainThread() {
                    return false;
                }

                public void onUpdate(SessionMetrics values) {
                    if (values.hasValue(ValueType.SESSION_STATE)) {
                        // STARTING replaces both metric snapshots and the whole ReadoutState
                        // before anything else runs. Thresholds, one-shot flags and step tracking
                        // therefore start fresh for the new session.
                        if (values.getSessionState() == SessionState.STARTING) {
                            currentValues = new SessionMetrics();
                            sessionValues = new SessionMetrics();
                            state = new ReadoutState();
                        } else if (values.getSessionState() == SessionState.ACTIVE) {
                            if (values.hasValue(ValueType.SESSION_ID)) {
                                state.lastSessionId = values.getSessionId();
                            }
                        }
                    }
                    // Copied after the reset, so the new session's first values go into the new
                    // snapshot.
                    sessionValues.copyFrom(values);

                    // Handlers run only when a session definition exists, because each of them
                    // dereferences it.
                    if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() != null) {
                        if (values.hasValue(ValueType.SESSION_STATE)) {
                            // The scheduler is told of every state change, including those during
                            // a countdown.
                            scheduler.onSessionStateChanged(values.getSessionState());
                            // While a countdown value is present, onSessionStateChanged is not
                            // called for this update. With countdown readouts on, the readout
                            // manager is given a delay of the countdown plus the elapsed time.
                            if (values.hasValue(ValueType.COUNTDOWN)) {
                                // if the session has a countdown we skip STARTING notification
                                if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCountdownEnabled()) {
                                    final long elapsedTime = values.getElapsedTime();
                                    BaseReadOutManager.getInstance().setDelay(values.getCountdown() + elapsedTime);
                                }
                            } else {
                                onSessionStateChanged(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), values.getSessionState());
                            }
                        }
                        // Each value type present goes to its own handler, so one update can
                        // trigger several of them in this order.
                        if (values.hasValue(ValueType.SESSION_PROGRESS)) {
                            onSessionProgressFraction(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), ModelRegistry.sessionController.getState(), values.getSessionProgress());
                        }
                        if (values.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) {
                            onSessionProgress(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), ModelRegistry.sessionController.getState(), values.getIntervalProgress());
                        }
                        if (values.hasValue(ValueType.SESSION_TRACK)) {
                            announceTargetTrack(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), ModelRegistry.sessionController.getState(), values.getSessionTrack());
                        }
                    }
                }
            };
        }

        if (valueListener == null) {
            valueListener = new ValueUpdateListener() {
                @Override
                public boolean callBackOnMainThread() {
                    return false;
                }

                @Override
                public void onUpdate(SessionMetrics values) {
                    // A copy of the update replaces the previous snapshot outright.
                    currentValues = new SessionMetrics(values);

                    // A headset change counts only when the update carries both the connection
                    // status and the fit flag. During a running circuit exercise it is only
                    // flagged for later; otherwise any pending flag is cleared and the new state
                    // is spoken now.
                    if (values.hasValue(ValueType.HEADSET_CONNECTION_STATUS) && values.hasValue(ValueType.FIT_OK)) {
                        final IHeadsetData.STATE headsetConnectionState = values.getHeadsetConnectionState();
                        final boolean fitOk = values.getFitOk();
                        if (headsetConnectionState != lastHeadsetState || fitOk != headsetFitOk) {
                            if (isMidCircuit()) {
                                ReadoutController.this.onHeadsetStateChanged(headsetConnectionState, fitOk);
                            } else  {
                                ReadoutController.this.clearHeadsetChangeFlag();
                                announceHeadsetState(headsetConnectionState, fitOk, false);
                            }
                        }

                        // Stored after the comparison so the next update is compared with this
                        // one.
                        lastHeadsetState = headsetConnectionState;
                        headsetFitOk = fitOk;
                    }

                    if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() != null) {

                        if (values.hasValue(ValueType.DURATION)) {
                            // Kept in state because progress handlers, which receive no DURATION,
                            // measure time with it.
                            state.currentDuration = values.getDuration();
                        }
                        // When DURATION reaches the time threshold, a readout with the duration
                        // rounded down to the minute plays if the session is ACTIVE. The duration
                        // is then recorded as last announced and the next threshold is computed.
                        // The first update finds the threshold at 0, so it only computes the first
                        // threshold without speaking. Distance follows the same pattern with an
                        // unrounded readout.
                        if (isPlainWorkout()) {
                            // normal workouts
                            if (values.hasValue(ValueType.DURATION) && state.currentDuration >= state.nextTimeThreshold) {
                                if (state.nextTimeThreshold != 0) {
                                    if (isSessionActive()) {
                                        readValues(true);
                                    }
                                    state.lastAnnouncedDuration = state.currentDuration;
                                }
                                updateTimeThreshold();
                            }

                            if (values.hasValue(ValueType.DISTANCE)) {
                                double distance = values.getDistance();

                                if (distance >= state.nextDistanceThreshold) {
                                    if (state.nextDistanceThreshold != 0) {
                                        if (isSessionActive()) {
                                            readValues(false);
                                        }
                                        state.lastAnnouncedDistance = distance;
                                    }
                                    updateDistanceThreshold();
                                }
                            }
                        } else if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.TEST &&
                                ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType instanceof ActivityTypeCooperTest) {
                            // Each update reads DURATION and checks it against the current
                            // checkpoint. When it is reached, remaining time and estimated
                            // distance are spoken if readouts are on, and the index moves on by
                            // one either way. Past the last checkpoint nothing more happens.
                            long duration = values.getDuration();
                            if (state.cooperCheckpointIndex >= 0 && state.cooperCheckpointIndex < cooperCheckpointSeconds.length) {
                                if (duration >= cooperCheckpointSeconds[state.cooperCheckpointIndex]) {
                                    if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
                                        announceTimeAndDistanceLeft(values);
                                    }
                                    state.cooperCheckpointIndex++;
                                }
                            }
                        }
                        // announce a rise of the training effect
                        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isTrainingEffectEnabled()) {
                            if (currentValues.hasValue(ValueType.FB_ETE_TRAINING_EFFECT) && isValueEnabled(ValueType.FB_ETE_TRAINING_EFFECT)) {
                                // A phrase plays only when the integer part of the training effect
                                // rises. Example: baseline 1.8 and new value 2.1 give 2 - 1 = 1,
                                // so it is spoken and 2.1 becomes the baseline; a later 2.9 gives
                                // 2 - 2 = 0 and stays silent. The baseline follows every value, so
                                // a fall and a rise back across an integer is spoken again.
                                if ((int) currentValues.getFbEteTrainingEffect() - (int) state.circuitBaseline > 0) {
                                    BaseReadOutManager.getInstance().announceTrainingEffectFeedback(false, currentValues.getFbEteTrainingEffect(), false);
                                }
                                state.circuitBaseline = currentValues.getFbEteTrainingEffect();
                            }
                        }
                    }
                }
            };
        }

        // The value listener gets only the value types in this set; every other value type stays
        // out of currentValues.
        ModelRegistry.sessionController.subscribe(sessionStateListener);
        ModelRegistry.dataManager.subscribeWithValueTypes(valueListener, new HashSet<>(Arrays.asList(ValueType.SPEED, ValueType.PACE, ValueType.DURATION, ValueType.AVG_HR, ValueType.DISTANCE, ValueType.HR, ValueType.AVG_PACE, ValueType.AVG_SPEED, ValueType.HR_ZONE, ValueType.HEADSET_CONNECTION_STATUS,
                ValueType.FIT_OK, ValueType.CALORIES, ValueType.STEPRATE, ValueType.CYCLING_CADENCE, ValueType.SPLIT_PACE, ValueType.SPLIT_SPEED, ValueType.FB_ETE_TRAINING_EFFECT)));
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Speaks the stored end-of-workout summary. Each item needs its value present and allowed by
     * isValueEnabled, but unlike readValues it does not check the per-metric readout settings.
     * Distance goes first so the duration phrase knows whether a distance was just spoken.
     */
    private void announceValues(SessionMetrics aggValues) {
        boolean distanceAnnounced = false;
        if (aggValues.hasValue(ValueType.DISTANCE) && isValueEnabled(ValueType.DISTANCE)) {
            BaseReadOutManager.getInstance().announceDistance(false, UnitSystem.toDisplayDistance(aggValues.getDistance() / 1000d));
            distanceAnnounced = true;
        }

        if (aggValues.hasValue(ValueType.DURATION) && isValueEnabled(ValueType.DURATION)) {
            BaseReadOutManager.getInstance().announceInOrTime(false, distanceAnnounced, UnitSystem.toDisplayDistance(aggValues.getDistance() / 1000d), aggValues.getDuration());
        }
        if (aggValues.hasValue(ValueType.FB_ETE_TRAINING_EFFECT) && isValueEnabled(ValueType.FB_ETE_TRAINING_EFFECT)) {
            //announce aerobic and anaerobic training effect
            BaseReadOutManager.getInstance().announceTrainingEffect(false, aggValues.getFbEteTrainingEffect());
            BaseReadOutManager.getInstance().playWorkoutEffort(false, aggValues.getFbEteTrainingEffect());
        }
        if (aggValues.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS) && isValueEnabled(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
            // A missing or zero 28-day change gives the plain fitness level. A non-zero change
            // gives the trend, rising when it is positive.
            int change28d = 0;
            if (aggValues.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
                change28d = aggValues.getFbCoachFitnessLevelIncrease28d();
            }
            if (change28d != 0) {
                BaseReadOutManager.getInstance().announceFitnessTrend(false, toFitnessClass(aggValues.getFbCoachFitnessLevelClass()), change28d > 0);
            } else {
                BaseReadOutManager.getInstance().announceFitnessLevel(false, toFitnessClass(aggValues.getFbCoachFitnessLevelClass()));
            }
        }
        if (aggValues.hasValue(ValueType.CALORIES) && isValueEnabled(ValueType.CALORIES)) {
            BaseReadOutManager.getInstance().announceCalories(false, aggValues.getCalories());
        }
        if (aggValues.hasValue(ValueType.AVG_HR) && isValueEnabled(ValueType.AVG_HR)) {
            BaseReadOutManager.getInstance().announceAverageHeartRate(false, aggValues.getAvgHr());
        }
        // The average zone is gated by the HR_ZONE switch and passes through
        // HeartRateZones.validateZone before it is spoken.
        if (aggValues.hasValue(ValueType.AVG_HR_ZONE) && isValueEnabled(ValueType.HR_ZONE)) {
            BaseReadOutManager.getInstance().announceHeartRateZone(false, HeartRateZones.validateZone(aggValues.getAvgHrZone()));
        }
        if (aggValues.hasValue(ValueType.AVG_PACE) && isValueEnabled(ValueType.AVG_PACE)) {
            BaseReadOutManager.getInstance().playAveragePace(false, UnitSystem.toDisplayPace(aggValues.getAvgPace()));
        }
        if (aggValues.hasValue(ValueType.AVG_SPEED) && isValueEnabled(ValueType.AVG_SPEED)) {
            BaseReadOutManager.getInstance().playAverageSpeed(false, ValueFormatter.convertSpeed(aggValues.getAvgSpeed()));
        }
        if (aggValues.hasValue(ValueType.AVG_STEPRATE) && isValueEnabled(ValueType.AVG_STEPRATE)) {
            BaseReadOutManager.getInstance().announceAverageCadence(false, aggValues.getAvgStepRate(), IReadOutManager.CadenceType.STEPS_PER_MINUTE);
        }
    }

    /**
     * Must run before getInstance or startListening.
     */
    public static void setContext(Context context) {
        ReadoutController.context = context;
    }

    /**
     * Stops playback only when something is playing.
     */
    public void stopCurrentReadout() {
        if (BaseReadOutManager.getInstance().isPlaying()) {
            BaseReadOutManager.getInstance().stop();
        }
    }

    /**
     * Only CONNECTED produces speech, and only with both the master readout and sensor-status
     * settings on; every other state, and null, is silent. With a poor fit, the phrase depends on
     * whether the last connected product has the right-side pulse sensor property. isCircuitChange
     * is passed through to the readout manager unchanged.
     */
    private void announceHeadsetState(IHeadsetData.STATE headsetConnectionState, boolean fitOk, boolean isCircuitChange) {
        if (headsetConnectionState != null && ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            switch (headsetConnectionState) {
                case CONNECTED:
                    if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isSensorStatusEnabled()) {
                        if (fitOk) {
                            BaseReadOutManager.getInstance().playHeartRateDetected(false, isCircuitChange);
                        }
                        else {
                            // Check to see if supports right side.
                            if (CapabilityManager.getInstance().hasSelectedProperties(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, PropertyTypes.RIGHT_SIDE_PULSE_SENSOR)) {
                                BaseReadOutManager.getInstance().playAdjustEarbud(false, isCircuitChange);
                            }
                            else {
                                BaseReadOutManager.getInstance().playAdjustLeftEarbud(false, isCircuitChange);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps each session state to its phrases for the session's master type; nothing plays with
     * readouts off. States not listed for a type are ignored.
     */
    private void onSessionStateChanged(SessionDefinition session, SessionState sessionState) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }
        switch (session.getType()) {
            case WORKOUT:
                switch (sessionState) {
                    case COUNTDOWN_START:
                        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCountdownEnabled()) {
                            BaseReadOutManager.getInstance().playCountdown10s(false, false);
                        }
                        break;

                    // Playback is stopped before the start phrases. Circuit sessions get their
                    // exercise helper here, ahead of shouldAnnounceStep. Workout start is spoken
                    // only for non-interval, non-circuit sessions with the lap setting on.
                    case STARTING:
                        BaseReadOutManager.getInstance().stop();
                        warnMissingCapabilities();

                        if (session.mTargetType instanceof TargetTypeCircuitTraining) {
                            ensureExerciseHelper();
                        }

                        if (isLapReadoutEnabled() && isNonIntervalWorkout()) {
                            BaseReadOutManager.getInstance().playWorkoutStarted(false);
                        }
                        break;
                    // Circuit sessions end with a gong, and a headset change deferred during the
                    // last exercise is spoken now if it still differs from the recorded state.
                    case STOPPING:
                        BaseReadOutManager.getInstance().stop();
                        if (isCircuitTraining()) {
                            BaseReadOutManager.getInstance().playGong(false);
                            if (shouldAnnounceCircuitChange()) {
                                state.headsetChangePending = false;
                                announceHeadsetState(lastHeadsetState, headsetFitOk, true);
                            }
                        }

                        if (isLapReadoutEnabled()) {
                            BaseReadOutManager.getInstance().playWorkoutComplete(false);
                        }
                        break;
                    // Loads the aggregated values of lastSessionId on a new PersistenceManager.
                    // When a 28-day fitness change exists, the required session count is fetched
                    // first, and a count above 0 removes the change so announceValues speaks the
                    // level and not the trend. The manager is reset on every exit path, errors
                    // included.
                    case STOPPED:
                        if (isCoachReadoutEnabled()) {
                            final PersistenceManager pm = ModelRegistry.persistenceFactory.createManager(new Handler());
                            pm.loadPersonalData(state.lastSessionId, new PersistenceManagerListenerAdapter() {
                                @Override
                                public void onAggregatedValuesRetrieved(final SessionMetrics aggValues) {

                                    if (aggValues.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
                                        SessionHistoryUtils.fetchRequiredSessionCount(pm, new ValueSupplier<Integer>() {
                                            @Override
                                            public void supply(Integer sessionCount) {
                                                pm.reset();
                                                if (sessionCount.intValue() > 0) {
                                                    aggValues.removeValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D);
                                                }
                                                announceValues(aggValues);
                                            }
                                        });
                                    } else {
                                        pm.reset();
                                        announceValues(aggValues);
                                    }
                                }

                                @Override
                                public void onError(IPersistenceManagerListener.ErrorCode apiError) {
                                    pm.reset();
                                    super.onError(apiError);
                                }
                            });
                        }

                        // Cleared at once even though the load above finishes later;
                        // announceValues does not use the helper.
                        exerciseHelper = null;
                        break;
                    case CANCELLING:
                        BaseReadOutManager.getInstance().stop();
                        exerciseHelper = null;
                        break;
                    case RESUMING:
                        if (isLapReadoutEnabled()) {
                            BaseReadOutManager.getInstance().playWorkoutResumed(false);
                        }
                        break;
                    case PAUSING:
                        if (isLapReadoutEnabled()) {
                            BaseReadOutManager.getInstance().playWorkoutPaused(false);
                        }
                        break;
                }
                break;

            case TEST:
                switch (sessionState) {
                    case COUNTDOWN_START:
                        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCountdownEnabled()) {
                            BaseReadOutManager.getInstance().playCountdown10s(false, false);
                        }
                        break;

                    // playStartingTest is queued, then called with true, and its return value is
                    // used as the phrase length in milliseconds. Two seconds after that, if a
                    // headset state is known and the headset is not connected or fits poorly, the
                    // headset prompt plays. This happens only when HR is allowed by isValueEnabled
                    // and offered by the data manager.
                    case STARTING:
                        warnMissingCapabilities();
                        BaseReadOutManager.getInstance().playStartingTest(false);
                        // If readout enabled and bpm values are available, allow 2 seconds for announcement to
                        // play and then announce if we are not currently connected
                        if (isValueEnabled(ValueType.HR) &&
                                ModelRegistry.dataManager.getValueTypesFor(true).contains(ValueType.HR)) {
                            long delay = BaseReadOutManager.getInstance().playStartingTest(true);
                            delay += 2000;
                            scheduler.postWithDelay(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastHeadsetState != null && (lastHeadsetState != IHeadsetData.STATE.CONNECTED || !headsetFitOk)) {
                                        announceHeadsetState(lastHeadsetState, headsetFitOk, true);
                                    }

                                }
                            }, delay);
                        }
                        break;
                    case STOPPED_FAILED:
                        BaseReadOutManager.getInstance().playTestCancelled(false);
                        break;
                    // The result lookup uses lastSessionId, recorded when the session became
                    // ACTIVE.
                    case STOPPED:
                        BaseReadOutManager.getInstance().playTestComplete(false);
                        announceTestResult(session, state.lastSessionId);
                        break;
                    case CANCELLING:
                        BaseReadOutManager.getInstance().stop();
                        BaseReadOutManager.getInstance().playTestCancelled(false);
                        break;
                }
                break;

            // Calibration sessions speak only start, completion, cancel and failure phrases.
            case CALIBRATION:
                switch (sessionState) {
                    case STARTING:
                        warnMissingCapabilities();
                        BaseReadOutManager.getInstance().playStartingCalibration(false);
                        break;
                    case STOPPING:
                        BaseReadOutManager.getInstance().playCalibrationComplete(false);
                        break;
                    case CANCELLING:
                        BaseReadOutManager.getInstance().playCalibrationCancelled(false);
                        break;
                    case FAILING:
                        BaseReadOutManager.getInstance().playCalibrationFailed(false);
                        break;
                }
                break;
        }
    }

    /**
     * Replaces the cue list for a circuit step and posts each entry. A DURATION target gets a
     * time-to-go phrase placed to end with the estimated duration, or a spoken countdown when time
     * is too short. A REPETITION_COUNT target gets start-next-exercise reminders after the
     * expected end. With no controlling target or exercise id nothing new is scheduled, but old
     * cues are still cancelled.
     */
    private void scheduleExerciseCues(TargetTypeCircuitTraining targetType, int currentTargetStep) {
        cancelScheduledReadouts();
        TargetTypeSimple currentControllingTarget = targetType.getControllingTarget(currentTargetStep);
        ExerciseCatalogue.ID exerciseId = targetType.getExerciseId(currentTargetStep);
        final int estimatedSeconds = Math.round(targetType.getEstimatedExerciseDurationInSeconds(currentTargetStep));
        if (currentControllingTarget != null && exerciseId != null) {
            switch (currentControllingTarget.getTargetValueType()) {
                case DURATION:
                    // The lead time is the longer of the phrase length returned by
                    // announceTimeToGo with true and secondsBeforeEnd, rounded up to whole
                    // seconds. Example: secondsBeforeEnd 10 and a 2300 ms phrase give a lead of
                    // 10, so in a 45-second exercise the phrase is posted at 35 seconds.
                    final int secondsBeforeEnd = context.getResources().getInteger(R.integer.seconds_before_end_to_say_time_to_go);
                    // round up announcement duration to the nearest second, using at least the time to go as estimate
                    long secondsBeforeEndButtonAnnouncementActualDuration = (long) Math.ceil(Math.max(BaseReadOutManager.getInstance().announceTimeToGo(true, secondsBeforeEnd), secondsBeforeEnd * 1000) / 1000.0f);
                    // round up countdown announcement "3","2","1" off final seconds - guestimate this as an average of 1sec per number
                    long countdownAnnouncementDuration = (long) Math.ceil(3000 / 1000.0f);
                    // The full phrase is used only when its lead is strictly shorter than the
                    // estimate. Otherwise the countdown is used, which needs more than 3 seconds;
                    // shorter exercises get no time cue.
                    if (secondsBeforeEndButtonAnnouncementActualDuration < estimatedSeconds) {
                        // there is time to play the complete phrase in full before completion of exercise
                        scheduledReadouts.add(new DelayedReadout(estimatedSeconds - secondsBeforeEndButtonAnnouncementActualDuration, TimeUnit.SECONDS) {
                            @Override
                            void announce() {
                                BaseReadOutManager.getInstance().announceTimeToGo(false, secondsBeforeEnd);
                            }
                        });
                    } else if (countdownAnnouncementDuration < estimatedSeconds) {
                        // estimated duration is too short for full time-to-go "x seconds remaining", so do the "3","2","1" instead
                        for (int i = 1; i <= 3; i++) {
                            // Each number i is posted i seconds before the estimated end, so the
                            // user hears 3, 2, 1. Example: an 8-second exercise posts 3 at 5 s, 2
                            // at 6 s and 1 at 7 s.
                            final int progress = i;
                            scheduledReadouts.add(new DelayedReadout(estimatedSeconds - progress, TimeUnit.SECONDS) {
                                @Override
                                void announce() {
                                    BaseReadOutManager.getInstance().announceInteger(false, progress);
                                }
                            });
                        }
                    }
                    break;
                case REPETITION_COUNT:
                    // scheduled repetitive statements for tap the sports button
                    int littleDelay = estimatedSeconds;
                    // The first reminder comes at the estimate plus completionDelaySeconds, then
                    // tapRepetitions more follow, each tapIntervalSeconds after the previous one.
                    // Example: a 30 s estimate, 5 s delay, 10 s interval and 2 repetitions post at
                    // 35, 45 and 55 seconds.
                    littleDelay += completionDelaySeconds;
                    int intervalSeconds = tapIntervalSeconds;
                    int savedRepeats = tapRepetitions;
                    BaseReadOutManager.getInstance().playStartNextExercise(true);

                    scheduledReadouts.add(new DelayedReadout(littleDelay, TimeUnit.SECONDS) {
                        @Override
                        void announce() {
                            BaseReadOutManager.getInstance().playStartNextExercise(false);
                        }
                    });
                    for (int i = 0; i < savedRepeats; i++) {
                        final int delay = littleDelay + intervalSeconds * (i + 1);
                        scheduledReadouts.add(new DelayedReadout(delay, TimeUnit.SECONDS) {
                            @Override
                            void announce() {
                                BaseReadOutManager.getInstance().playStartNextExercise(false);
                            }
                        });
                    }
                    break;
            }
        }
        // Posts every entry; the cancel at the top leaves only this step's cues in the list.
        for (DelayedReadout readout : scheduledReadouts) {
            readout.scheduleOn(scheduler);
        }
    }

    /**
     * Records the headset state that shouldAnnounceCircuitChange compares against; b is the fit
     * flag.
     */
    private void setHeadsetState(IHeadsetData.STATE headsetConnectionState, boolean b) {
        state.headsetFlagSaved = b;
        state.headsetState = headsetConnectionState;
    }

    /**
     * Handles the session progress fraction for tests and workouts while ACTIVE. Readouts must be
     * on for anything to play.
     */
    private void onSessionProgressFraction(SessionDefinition session, SessionState sessionState, float progress) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }

        switch (session.getType()) {
            case TEST:
                if (sessionState == SessionState.ACTIVE) {
                    // Orthostatic test with the headset missing or fitting poorly: during the
                    // first interval, the headset prompt plays once when the fraction reaches the
                    // point 60 seconds before that interval ends. Example: a 180-second interval
                    // triggers at (180 - 60) / 180, about 0.67.
                    if (session instanceof SessionTypeOrthostaticHeartrateTest
                            && (lastHeadsetState != IHeadsetData.STATE.CONNECTED || !headsetFitOk)) {
                        TargetTypeInterval baseTargetType = (TargetTypeInterval) session.mTargetType;
                        if (baseTargetType.getActiveIntervalIdx() == 0) {
                            float targetDuration = baseTargetType.getControllingTarget(0).getTargetValue().floatValue();
                            // announce the headset state once, when the last 60 seconds of the first interval are reached
                            if (progress >= (targetDuration - 60) / targetDuration && !state.targetPassed) {
                                announceHeadsetState(lastHeadsetState, headsetFitOk, true);
                                state.targetPassed = true;
                            }
                        }
                    }
                }
                break;
            case WORKOUT:
                // Goal workouts that are neither interval nor circuit: the goal phrase plays once
                // at 1.0 and the halfway phrase once at 0.5. The checks run in order, so at most
                // one of them plays per update.
                if (sessionState == SessionState.ACTIVE && shouldReadout()) {
                    ITargetType targetType = session.mTargetType;
                    if (!(targetType instanceof TargetTypeInterval) && !(targetType instanceof TargetTypeCircuitTraining)) {
                        if (progress >= 1.0f && !state.finishAnnounced) {
                            announceLimitReached(session);
                            state.finishAnnounced = true;
                        } else if (progress >= 0.5f && !state.halfwayAnnounced) {
                            BaseReadOutManager.getInstance().playHalfwayToGoal(false);
                            state.halfwayAnnounced = true;
                        }
                    } else if (targetType instanceof TargetTypeCircuitTraining && state.circuitStepActive) {

                        TargetTypeCircuitTraining targetCircuit = (TargetTypeCircuitTraining) targetType;
                        // Circuit halfway plays once per step. Phase 3 may set the flag beforehand
                        // to skip it.
                        if (progress >= 0.5f) {
                            if (!state.halfwayAnnounced) {
                                BaseReadOutManager.getInstance().playHalfway(false);
                                state.halfwayAnnounced = true;
                            }
                        }
                        // Stall handling on an exercise's last phase. Forward progress records the
                        // fraction and duration and resets the warnings. Without progress, the
                        // not-detected warning plays once after more than detectionTimeoutSeconds;
                        // reminders play when elapsed passes tapIntervalSeconds × (n + 1) +
                        // reminderLeadSeconds, up to tapRepetitions. Example: interval 10 and lead
                        // 5 give reminders after more than 15, then 25 seconds.
                        if (!targetCircuit.doesExerciseHaveMoreSteps()) {
                            if (state.bestProgressFraction < progress) {
                                // Progress moves forward: remember it and reset the warnings.
                                state.bestProgressFraction = progress;
                                state.bestProgressDuration = state.currentDuration;
                                state.roundFinished = false;
                                state.repetitionsAnnounced = 0;
                            } else {
                                long elapsed = state.currentDuration - state.bestProgressDuration;
                                if (detectionTimeoutSeconds < elapsed && !state.roundFinished) {
                                    ExerciseCatalogue.ID id = targetCircuit.getExerciseId(state.lastStepNumber);
                                    BaseReadOutManager.getInstance().announceNotDetecting(false, id);
                                    state.roundFinished = true;
                                } else if (tapIntervalSeconds * (state.repetitionsAnnounced + 1) + reminderLeadSeconds < elapsed && state.repetitionsAnnounced < tapRepetitions) {
                                    BaseReadOutManager.getInstance().playStartNextExercise(false);
                                    state.repetitionsAnnounced = state.repetitionsAnnounced + 1;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The goal phrase is chosen by the limit's value type; targets other than TargetTypeLimit say
     * nothing.
     */
    private void announceLimitReached(SessionDefinition session) {
        if (session.mTargetType instanceof TargetTypeLimit) {
            TargetTypeLimit baseTargetType = (TargetTypeLimit) session.mTargetType;
            switch (baseTargetType.getTargetValueType()) {
                case DISTANCE:
                    BaseReadOutManager.getInstance().playDistanceGoalReached(false);
                    break;
                case DURATION:
                    BaseReadOutManager.getInstance().playDurationGoalReached(false);
                    break;
                case CALORIES:
                    BaseReadOutManager.getInstance().playCalorieGoalReached(false);
                    break;
                case FB_ETE_TRAINING_EFFECT:
                    BaseReadOutManager.getInstance().playTrainingEffectGoalReached(false);
                    break;
                default:
                    BaseReadOutManager.getInstance().playGoalReached(false);
                    break;
            }
        }
    }

    /**
     * Handles step progress of multi-step sessions while ACTIVE. A new step is one numbered above
     * lastStepNumber, or step 0 after a positive number, as when lastStepNumber is 4 and 0
     * arrives. Stall tracking is reset on every new step, then phrases play if shouldReadout
     * allows.
     */
    private void onSessionProgress(SessionDefinition session, SessionState sessionState, SessionProgress progress) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }

        if (sessionState == SessionState.ACTIVE) {
            final boolean nextStepDetected = progress.mCurrentStepNo > state.lastStepNumber || (state.lastStepNumber > 0 && progress.mCurrentStepNo == 0);
            if (nextStepDetected) {
                state.resetProgress();

                if (shouldReadout()) {
                    switch (session.getType()) {
                        case TEST:
                            // Step 1 of the orthostatic test asks the user to get up.
                            // lastStepNumber is recorded for every step so the same number is not
                            // handled twice.
                            if (session instanceof SessionTypeOrthostaticHeartrateTest) {
                                switch (progress.mCurrentStepNo) {
                                    case 1:
                                        BaseReadOutManager.getInstance().playGetUpAndStandStill(false);
                                        break;
                                }
                                state.lastStepNumber = progress.mCurrentStepNo;
                            }
                            break;
                        case WORKOUT:
                            ITargetType targetType = session.mTargetType;
                            if (targetType instanceof TargetTypeCircuitTraining) {
                                TargetTypeCircuitTraining baseTargetType = (TargetTypeCircuitTraining) targetType;
                                // Circuit phrases depend on the exercise phase reported by
                                // exerciseStepNumber, and circuitStepActive comes from the
                                // per-step cache.
                                state.circuitStepActive = shouldAnnounceStep(targetType, progress.mCurrentStepNo);
                                switch (baseTargetType.exerciseStepNumber()) {
                                    case 1:
                                        // Phase 1: prepareStarted tells whether this step's
                                        // get-ready was already spoken. For multi-phase exercises
                                        // the first pass stops playback, plays a gong, drops old
                                        // cues and speaks any deferred headset change. The prompt
                                        // repeats once more than tapIntervalSeconds of DURATION
                                        // have passed since it last played.
                                        boolean prepareStarted = state.exerciseStartAnnounced.getAndSet(true);
                                        if (baseTargetType.doesExerciseHaveMoreSteps() && (!prepareStarted || tapIntervalSeconds < state.currentDuration - state.stepStartDuration)) {
                                            BaseReadOutManager.getInstance().stop();
                                            if (!prepareStarted) {
                                                BaseReadOutManager.getInstance().playGong(false);
                                                cancelScheduledReadouts();
                                                if (shouldAnnounceCircuitChange()) {
                                                    clearHeadsetChangeFlag();
                                                    announceHeadsetState(lastHeadsetState, headsetFitOk, true);
                                                }
                                            }
                                            if (state.circuitStepActive) {
                                                BaseReadOutManager.getInstance().announceTapAndGetInPosition(false, baseTargetType.getCurrentControllingTarget().getTargetValue().intValue(), baseTargetType.getExerciseId(progress.mCurrentStepNo));
                                            } else {
                                                announceExerciseStep(baseTargetType, progress.mCurrentStepNo);
                                                BaseReadOutManager.getInstance().announceGetReady(false);
                                            }
                                            // The timestamp spaces the repeats, and -1 makes the
                                            // next progress update count as a new step and come
                                            // back to this phase.
                                            state.stepStartDuration = state.currentDuration;
                                            state.lastStepNumber = -1;
                                        } else if (!baseTargetType.doesExerciseHaveMoreSteps() && !prepareStarted) {
                                            // A single-phase exercise is announced and its cues
                                            // scheduled at once, and startStep marks the step
                                            // handled so this does not repeat.
                                            BaseReadOutManager.getInstance().stop();
                                            BaseReadOutManager.getInstance().playGong(false);
                                            cancelScheduledReadouts();

                                            announceExerciseStep(baseTargetType, progress.mCurrentStepNo);
                                            scheduleExerciseCues(baseTargetType, progress.mCurrentStepNo);
                                            state.startStep(progress.mCurrentStepNo);
                                        }
                                        break;
                                    case 2:
                                        // Phase 2 plays once per step. The phrase depends on
                                        // whether the step has a playable announcement and then on
                                        // the target's value type. The headset state recorded here
                                        // is what later deferred changes are compared against.
                                        if (!state.exerciseEndAnnounced.getAndSet(true)) {
                                            BaseReadOutManager.getInstance().stop();
                                            if (state.circuitStepActive) {
                                                BaseReadOutManager.getInstance().announceCountingIn(false);
                                            } else if (baseTargetType.getCurrentControllingTarget().getTargetValueType() == ValueType.DURATION || baseTargetType.getCurrentControllingTarget().getTargetValueType() == ValueType.DISTANCE) {
                                                BaseReadOutManager.getInstance().announceStartingInCountdown(false);
                                            } else if (baseTargetType.getCurrentControllingTarget().getTargetValueType() == ValueType.REPETITION_COUNT) {
                                                BaseReadOutManager.getInstance().announceStartWithExercise(false, baseTargetType.getCurrentControllingTarget().getTargetValue().intValue(), baseTargetType.getExerciseId(progress.mCurrentStepNo));
                                            }
                                            state.lastStepNumber = -1;
                                            setHeadsetState(lastHeadsetState, headsetFitOk);
                                        }
                                        break;
                                    case 3:
                                        // Phase 3 starts the exercise with a gong. Steps with a
                                        // playable announcement decide on the halfway phrase;
                                        // other steps get scheduled cues. startStep then records
                                        // the step.
                                        BaseReadOutManager.getInstance().playGong(false);
                                        if (state.circuitStepActive) {
                                            // A target value below 20 marks halfway as already
                                            // spoken so it is skipped: 15 plays no halfway phrase,
                                            // while 30 plays one at fraction 0.5.
                                            if (baseTargetType.getCurrentControllingTarget().getTargetValue().intValue() < 20) {
                                                state.halfwayAnnounced = true;   // For short "round" values, do not announce halfway.
                                            } else {
                                                state.halfwayAnnounced = false;  // For long "round" values, DO announce halfway.
                                            }
                                        } else {
                                            scheduleExerciseCues(baseTargetType, progress.mCurrentStepNo);
                                        }
                                        state.startStep(progress.mCurrentStepNo);
                                        break;
                                }
                            } else if (targetType instanceof TargetTypeInterval) {
                                TargetTypeInterval baseTargetType = (TargetTypeInterval) targetType;
                                // Each new interval index below size announces the interval, then
                                // its tracking target, then its controlling target. An index equal
                                // to size means every interval is done, and the goal phrase plays
                                // once.
                                if (state.lastStepNumber != progress.mCurrentStepNo && progress.mCurrentStepNo < baseTargetType.size()) {
                                    state.lastStepNumber = progress.mCurrentStepNo;
                                    BaseReadOutManager.getInstance().playNewIntervalStarted(false);
                                    TargetTypeLimit controllingTarget = baseTargetType.getCurrentControllingTarget();
                                    TargetTypeRange trackingTarget = baseTargetType.getCurrentTrackingTarget();
                                    if (trackingTarget != null && trackingTarget.isValid()) {
                                        final float value = trackingTarget.getTargetValue().floatValue();
                                        switch (trackingTarget.getTargetValueType()) {
                                            case PACE:
                                                BaseReadOutManager.getInstance().announceTargetPace(false, UnitSystem.toDisplayPace(value));
                                                break;
                                            case HR_ZONE:
                                                // The zone target is rounded to the nearest whole
                                                // zone, so 2.6 becomes 3.
                                                int zoneIndex = Math.round(value);
                                                BaseReadOutManager.getInstance().announceTargetZone(false, zoneIndex);
                                                break;
                                            case STEPRATE:
                                                BaseReadOutManager.getInstance().announceTargetCadence(false, Math.round(value), IReadOutManager.CadenceType.STEPS_PER_MINUTE);
                                                break;
                                        }
                                    }
                                    if (controllingTarget != null && controllingTarget.isValid()) {
                                        switch (controllingTarget.getTargetValueType()) {
                                            case DISTANCE:
                                                // The target value is divided by 1000 before display
                                                // conversion, so 1500 becomes 1.5.
                                                final double distance = UnitSystem.toDisplayDistance(controllingTarget.getTargetValue().doubleValue() / 1000f);
                                                BaseReadOutManager.getInstance().announceDistance(false, distance);
                                                break;
                                            case DURATION:
                                                final long durationSeconds = controllingTarget.getTargetValue().longValue();
                                                // The target value counts seconds and is converted
                                                // to milliseconds, so 90 becomes 90000.
                                                BaseReadOutManager.getInstance().announceDurationMillis(false, TimeUnit.SECONDS.toMillis(durationSeconds));
                                                break;
                                        }
                                    }
                                } else if (progress.mCurrentStepNo == baseTargetType.size() && !state.finishAnnounced) {
                                    BaseReadOutManager.getInstance().playGoalReached(false);
                                    state.lastStepNumber = -1;
                                    state.finishAnnounced = true;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Speaks an exercise's intro. REST is checked first, so rest steps announce their estimated
     * length even without a controlling target. Other steps need both a controlling target and an
     * exercise id. DISTANCE gives the name then the distance, DURATION the name with estimated
     * seconds, and REPETITION_COUNT the name with the count.
     */
    private void announceExerciseStep(TargetTypeCircuitTraining targetType, int currentTargetStep) {
        TargetTypeLimit currentControllingTarget = targetType.getControllingTarget(currentTargetStep);
        ExerciseCatalogue.ID exerciseId = targetType.getExerciseId(currentTargetStep);
        final int estimatedSeconds = Math.round(targetType.getEstimatedExerciseDurationInSeconds(currentTargetStep));
        if (exerciseId == ExerciseCatalogue.ID.REST) {
            BaseReadOutManager.getInstance().announceRestFor(false, estimatedSeconds);
        } else if (currentControllingTarget != null && exerciseId != null) {
            switch (currentControllingTarget.getTargetValueType()) {
                case DISTANCE:
                    final double distance = UnitSystem.toDisplayDistance(currentControllingTarget.getTargetValue().doubleValue() / 1000f);
                    BaseReadOutManager.getInstance().announceExercise(false, exerciseId);
                    BaseReadOutManager.getInstance().announceDistance(false, distance);
                    break;
                case DURATION:
                    BaseReadOutManager.getInstance().announceExerciseTime(false, estimatedSeconds, exerciseId);
                    break;
                case REPETITION_COUNT:
                    final int repetitions = currentControllingTarget.getTargetValue().intValue();
                    BaseReadOutManager.getInstance().announceExerciseInfo(false, repetitions, exerciseId);
                    break;
            }
        }
    }

    /**
     * Memoized per step number for the session. The first query makes sure the helper exists and
     * asks it; non-circuit targets are cached as false.
     */
    private boolean shouldAnnounceStep(ITargetType target, int currentTargetStep) {
        if (state.stepAnnouncementCache.indexOfKey(currentTargetStep) > -1) {
            return state.stepAnnouncementCache.get(currentTargetStep);
        }
        boolean playable = false;
        ensureExerciseHelper();
        if (target instanceof TargetTypeCircuitTraining && exerciseHelper.isItemAvailable((TargetTypeCircuitTraining) target, currentTargetStep)) {
            playable = true;
        }
        state.stepAnnouncementCache.put(currentTargetStep, playable);
        return playable;
    }

    /**
     * Target-track guidance for WORKOUT sessions and fitness level tests while ACTIVE. Track
     * values -1, 0 and 1 select the speed-up, reached and slow-down phrases. A new track value
     * waits 10 seconds; after each prompt the next waits 60, 180 and then 300 seconds from
     * repeatDelaysMillis, after which nextHeadsetCheckTime becomes -1 and prompts stop until the
     * value changes.
     */
    private void announceTargetTrack(SessionDefinition session, SessionState sessionState, int progress) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }

        if (!shouldReadout()) {
            return;
        }
        ITargetType target = session.mTargetType;

        boolean followedType = false;
        switch (session.getType()) {
            case WORKOUT:
                followedType = true;
                break;
            case TEST:
                followedType =
                        target instanceof TargetTypeFitnessLevelTest;
                break;
        }

        if (followedType && sessionState == SessionState.ACTIVE) {

            long nowUptime = UptimeClock.uptimeMillis();

            if (progress != state.lastProgressTrack) {
                // Target track index changed since last call. Re-set suppression timers.
                state.nextHeadsetCheckTime = nowUptime + 10000; // Avoid track announcements for at least the first 10 seconds
                state.trackLevelIndex = 0; // Reset count of time repeats
                state.lastProgressTrack = progress;
            }

            // If an interval session the tracked metric changes so we need to look to the target for details
            if (target instanceof TargetTypeInterval) {
                target = ((TargetTypeInterval) target).getCurrentTrackingTarget();
            } else if (target instanceof TargetTypeFitnessLevelTest) {
                target = ((TargetTypeFitnessLevelTest) target).getTrackingTarget();
            }

            if (state.nextHeadsetCheckTime != -1 && nowUptime > state.nextHeadsetCheckTime && ModelRegistry.settingsStore.getVoiceReadoutSettings().isGoalGuideEnabled()) {
                if (target instanceof TargetTypeHeartRateZone) {

                    final int hrZone = HeartRateZones.validateZone(((TargetTypeHeartRateZone) target).getUpperLimit().intValue());

                    if (progress == -1) {
                        BaseReadOutManager.getInstance().announceSpeedUp(false, hrZone);
                    } else if (progress == 0) {
                        BaseReadOutManager.getInstance().announceCurrentHeartRateZone(false, hrZone);
                        // On target, trackLevelIndex jumps to the end of the delays so the reached
                        // phrase plays once without repeats. The pace and recommended-workout
                        // branches do the same; the cadence and heart-rate branches do not, so
                        // their reached phrase repeats on the back-off schedule.
                        state.trackLevelIndex = repeatDelaysMillis.length;
                    } else if (progress == 1) {
                        BaseReadOutManager.getInstance().announceSlowDown(false, hrZone);
                    }
                } else if (target instanceof TargetTypePace) {
                    if (progress == -1) {
                        BaseReadOutManager.getInstance().playSpeedUpToTargetPace(false);
                    } else if (progress == 0) {
                        state.trackLevelIndex = repeatDelaysMillis.length;
                        BaseReadOutManager.getInstance().playTargetPaceReached(false);
                    } else if (progress == 1) {
                        BaseReadOutManager.getInstance().playSlowDownToTargetPace(false);
                    }
                } else if (target instanceof TargetTypeCadence) {
                    if (progress == -1) {
                        BaseReadOutManager.getInstance().playSpeedUpToCadence(false);
                    } else if (progress == 0) {
                        BaseReadOutManager.getInstance().playTargetCadenceReached(false);
                    } else if (progress == 1) {
                        BaseReadOutManager.getInstance().playSlowDownToTargetCadence(false);
                    }
                } else if (target instanceof TargetTypeHeartRate) {
                    if (progress == -1) {
                        BaseReadOutManager.getInstance().playSpeedUpToTargetZone(false);
                    } else if (progress == 0) {
                        BaseReadOutManager.getInstance().playTargetZoneReached(false);
                    } else if (progress == 1) {
                        BaseReadOutManager.getInstance().playSlowDownToTargetZone(false);
                    }
                } else if (target instanceof TargetTypeRecommendedWorkout) {
                    // Values are read from session.mTargetType, which is the same object as target
                    // here because only interval and fitness-level targets were replaced above.
                    Double target_value = ((TargetTypeRecommendedWorkout) session.mTargetType).getTargetValue();
                    int duration = ((TargetTypeRecommendedWorkout) session.mTargetType).getDuration();

                    if (progress == -1) {
                        BaseReadOutManager.getInstance().announceSpeedTarget(false, target_value.floatValue(), duration, true);
                    } else if (progress == 0) {
                        state.trackLevelIndex = repeatDelaysMillis.length;
                        BaseReadOutManager.getInstance().playTargetPaceReached(false);
                    } else if (progress == 1) {
                        BaseReadOutManager.getInstance().announceSpeedTarget(false, target_value.floatValue(), duration, false);
                    }
                }

                // Example: the first prompt raises the index to 1 and sets the next check to now +
                // 60000, the second and third use 180000 and 300000, and the fourth finds the
                // index at 3 and sets -1. That allows at most four prompts per track value.
                if (state.trackLevelIndex < repeatDelaysMillis.length) {
                    state.trackLevelIndex += 1;
                    state.nextHeadsetCheckTime = nowUptime + repeatDelaysMillis[state.trackLevelIndex - 1];
                } else {
                    state.nextHeadsetCheckTime = -1;   // No more announcements will be repeated unless current track index changes
                }
            }
        }
    }

    /**
     * Remaining time is target duration minus elapsed duration. Estimated distance is target
     * duration times average speed, cast to int and divided by 1000 before display conversion: 720
     * and 3.0 give 2160, then 2.16. A missing average speed gives 0. The session target must be a
     * TargetTypeLimit for the cast, and the method returns the sum of the values the two phrase
     * calls return with true.
     */
    private long announceTimeAndDistanceLeft(SessionMetrics values) {
        final long duration = values.getDuration();
        final long fullDuration = ((TargetTypeLimit) ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType).getTargetValue().longValue();
        final long timeLeft = fullDuration - duration;

        final float speed = values.hasValue(ValueType.AVG_SPEED) ? values.getAvgSpeed() : 0;
        final int estimatedDistanceMeters = (int) (fullDuration * speed);
        final double distance = UnitSystem.toDisplayDistance(estimatedDistanceMeters / 1000d);

        long delay = 0;
        delay += BaseReadOutManager.getInstance().announceRemainingTime(true, (int) timeLeft);
        delay += BaseReadOutManager.getInstance().announceEstimatedFinishDistance(true, distance);

        BaseReadOutManager.getInstance().announceRemainingTime(false, (int) timeLeft);
        BaseReadOutManager.getInstance().announceEstimatedFinishDistance(false, distance);
        return delay;
    }


    /**
     * Loads the finished test's aggregated values and speaks one result chosen by the session
     * class. Invalid values are removed first, and nothing is spoken without TEST_RESULT. Rockport
     * tests give VO2max, resting tests the rounded heart rate, orthostatic tests
     * FitnessResult.isAdult of the rounded result, Cooper tests a rating from gender and age, and
     * fitness level tests the level or trend.
     */
    private void announceTestResult(final SessionDefinition session, final long sessionId) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }

        if (isSpeechSupported()) {
            final PersistenceManager persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());

            persistenceManager.loadPersonalData(sessionId, new PersistenceManagerListenerAdapter() {
                @Override
                public void onAggregatedValuesRetrieved(final SessionMetrics aggValues) {
                    Logger.debug("", "aggValues:" + aggValues);
                    aggValues.removeInvalidValues();

                    if (aggValues.hasValue(ValueType.TEST_RESULT)) {

                        // test announcements
                        if (session instanceof SessionTypeRockportTest) {
                            BaseReadOutManager.getInstance().announceVo2Max(false, (double) aggValues.getTestResult());
                        } else if (session instanceof SessionTypeRockportTreadmillTest) {
                            BaseReadOutManager.getInstance().announceVo2Max(false, (double) aggValues.getTestResult());
                        } else if (session instanceof SessionTypeRestingHeartrateTest) {
                            BaseReadOutManager.getInstance().announceRestingHeartRate(false, Math.round(aggValues.getTestResult()));
                        } else if (session instanceof SessionTypeOrthostaticHeartrateTest) {
                            BaseReadOutManager.getInstance().announceOvertraining(false, FitnessResult.isAdult(Math.round(aggValues.getTestResult())));
                        } else if (session instanceof SessionTypeCooperTest || session instanceof SessionTypeCooperTreadmillTest) {
                            PersonalData.GENDER gender = ModelRegistry.settingsStore.getProfileSettings().getGender();
                            int age = ModelRegistry.settingsStore.getProfileSettings().getAge();

                            BaseReadOutManager.getInstance().announceCooperPerformance(false, FitnessResult.getPerformance(context, gender, age, aggValues.getTestResult()));
                        } else if (session instanceof SessionTypeFitnessLevelTest) {
                            if (aggValues.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS) && isValueEnabled(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
                                if (aggValues.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
                                    final PersistenceManager pm = ModelRegistry.persistenceFactory.createManager(new Handler());
                                    SessionHistoryUtils.fetchRequiredSessionCount(pm, new ValueSupplier<Integer>() {
                                        @Override
                                        public void supply(Integer sessionCount) {
                                            // The trend is spoken only when the session count is 0
                                            // and the change is non-zero; otherwise the level is
                                            // spoken. This second manager is reset inside the
                                            // callback, separately from the outer one.
                                            if (sessionCount.intValue() != 0 || aggValues.getFbCoachFitnessLevelIncrease28d() == 0) {
                                                BaseReadOutManager.getInstance().announceFitnessLevel(false, toFitnessClass(aggValues.getFbCoachFitnessLevelClass()));
                                            } else {
                                                BaseReadOutManager.getInstance().announceFitnessTrend(false, toFitnessClass(aggValues.getFbCoachFitnessLevelClass()), aggValues.getFbCoachFitnessLevelIncrease28d() > 0);
                                            }
                                            pm.reset();
                                        }
                                    });
                                } else {
                                    BaseReadOutManager.getInstance().announceFitnessLevel(false, toFitnessClass(aggValues.getFbCoachFitnessLevelClass()));
                                }
                            }
                        }
                    }

                    persistenceManager.reset();
                }
            });
        }
    }

    /**
     * Reads the live metrics. It returns early with readouts off, with the session neither active
     * nor paused, or while the previous readout's end marker still plays. Cooper tests start with
     * remaining time and distance. Each metric needs its own setting, a present value and
     * isValueEnabled, and the end marker closes the readout only if a metric that sets announce
     * was spoken; calories does not set it.
     */
    private void readValues(boolean roundToNearestMinute) {
        if (!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout()) {
            return;
        }

        if (!isSessionActive() && !isSessionPaused()) {
            return;
        } else if (BaseReadOutManager.getInstance().isPlayingEndMarker()) {
            // Ignore readout requests if previous readout is still playing
            return;
        }
        boolean announce = false;
        boolean distanceAnnounced = false;

        if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.TEST &&
                ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType instanceof ActivityTypeCooperTest) {
            announceTimeAndDistanceLeft(currentValues);
        }

        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isDistanceEnabled() && currentValues.hasValue(ValueType.DISTANCE) && isValueEnabled(ValueType.DISTANCE)) {
            BaseReadOutManager.getInstance().announceDistance(false, UnitSystem.toDisplayDistance(currentValues.getDistance() / 1000d));
            distanceAnnounced = true;
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isDurationEnabled() && currentValues.hasValue(ValueType.DURATION) && isValueEnabled(ValueType.DURATION)) {
            // Rounding drops the seconds by integer division, so 659 becomes 600.
            long duration = roundToNearestMinute ? (currentValues.getDuration() / 60) * 60 : currentValues.getDuration();
            BaseReadOutManager.getInstance().announceInOrTime(false, distanceAnnounced, UnitSystem.toDisplayDistance(currentValues.getDistance() / 1000d), duration);
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isTrainingEffectEnabled() && currentValues.hasValue(ValueType.FB_ETE_TRAINING_EFFECT) && isValueEnabled(ValueType.FB_ETE_TRAINING_EFFECT)) {
            BaseReadOutManager.getInstance().announceTrainingEffect(false, currentValues.getFbEteTrainingEffect());
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCaloriesEnabled() && currentValues.hasValue(ValueType.CALORIES) && isValueEnabled(ValueType.CALORIES)) {
            BaseReadOutManager.getInstance().announceCalories(false, currentValues.getCalories());
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCurrentHeartRateEnabled() && currentValues.hasValue(ValueType.HR) && isValueEnabled(ValueType.HR)) {
            BaseReadOutManager.getInstance().announceHeartRate(false, currentValues.getHr());
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isAvgHeartRateEnabled() && currentValues.hasValue(ValueType.AVG_HR) && isValueEnabled(ValueType.AVG_HR)) {
            BaseReadOutManager.getInstance().announceAverageHeartRate(false, currentValues.getAvgHr());
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isHeartRateZoneEnabled() && currentValues.hasValue(ValueType.HR_ZONE) && isValueEnabled(ValueType.HR_ZONE)) {
            BaseReadOutManager.getInstance().announceCurrentHeartRateZone(false, HeartRateZones.validateZone(currentValues.getHrZone()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCurrentPaceEnabled() && currentValues.hasValue(ValueType.PACE) && isValueEnabled(ValueType.PACE)) {
            BaseReadOutManager.getInstance().playPace(false, UnitSystem.toDisplayPace(currentValues.getPace()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isAvgPaceEnabled() && currentValues.hasValue(ValueType.AVG_PACE) && isValueEnabled(ValueType.AVG_PACE)) {
            BaseReadOutManager.getInstance().playAveragePace(false, UnitSystem.toDisplayPace(currentValues.getAvgPace()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isSplitPaceEnabled() && currentValues.hasValue(ValueType.SPLIT_PACE) && isValueEnabled(ValueType.SPLIT_PACE)) {
            BaseReadOutManager.getInstance().playSplitPace(false, currentValues.getSplitPace());
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCurrentSpeedEnabled() && currentValues.hasValue(ValueType.SPEED) && isValueEnabled(ValueType.SPEED)) {
            BaseReadOutManager.getInstance().playSpeed(false, ValueFormatter.convertSpeed(currentValues.getSpeed()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isAvgSpeedEnabled() && currentValues.hasValue(ValueType.AVG_SPEED) && isValueEnabled(ValueType.AVG_SPEED)) {
            BaseReadOutManager.getInstance().playAverageSpeed(false, ValueFormatter.convertSpeed(currentValues.getAvgSpeed()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isSplitSpeedEnabled() && currentValues.hasValue(ValueType.SPLIT_SPEED) && isValueEnabled(ValueType.SPLIT_SPEED)) {
            BaseReadOutManager.getInstance().playSplitSpeed(false, ValueFormatter.convertSpeed(currentValues.getSplitSpeed()));
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCurrentCadenceEnabled() && currentValues.hasValue(ValueType.STEPRATE) && isValueEnabled(ValueType.STEPRATE)) {
            BaseReadOutManager.getInstance().announceCadence(false, currentValues.getStepRate(), IReadOutManager.CadenceType.STEPS_PER_MINUTE);
            announce = true;
        }
        if (ModelRegistry.settingsStore.getVoiceReadoutSettings().isCurrentCadenceEnabled() && currentValues.hasValue(ValueType.CYCLING_CADENCE) && isValueEnabled(ValueType.CYCLING_CADENCE)) {
            BaseReadOutManager.getInstance().announceCadence(false, currentValues.getCyclingCadence(), IReadOutManager.CadenceType.ROUNDS_PER_MINUTE);
            announce = true;
        }

        if (announce) {
            BaseReadOutManager.getInstance().playEndMarker();
        }
    }

    /**
     * Filters value types on top of the user settings. Resting and orthostatic heart-rate tests
     * allow only DURATION, HR and AVG_HR. The cross-training activity suppresses five types by
     * ordinal. Any TEST drops the training effect whatever the earlier branches allowed.
     */
    private boolean isValueEnabled(ValueType valueType) {
        boolean enabled = true;

        if(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() instanceof SessionTypeRestingHeartrateTest ||
                ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() instanceof SessionTypeOrthostaticHeartrateTest) {
            switch(valueType) {
                case DURATION:
                case HR:
                case AVG_HR:
                    break;
                default:
                    enabled = false;
            }
        } else if(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType instanceof ActivityTypeCrossTraining) {
            // value types suppressed for cross training, matched by their position in ValueType
            switch(valueType.ordinal()) {
                // Inserting or reordering ValueType constants changes which types these cases
                // suppress.
                case 2:
                case 7:
                case 11:
                case 26:
                case 52:
                    enabled = false;
                    break;
                default:
                    break;
            }
        }
        if(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType() == SessionDefinition.SessionMasterType.TEST) {
            switch (valueType) {
                case FB_ETE_TRAINING_EFFECT:
                    enabled = false;
                    break;
            }
        }
        return enabled;
    }

    /**
     * Only raises the pending flag. The value listener stores the new state and fit flag in
     * lastHeadsetState and headsetFitOk right after this call.
     */
    private void onHeadsetStateChanged(IHeadsetData.STATE connectionState, boolean fitOk) {
        state.headsetChangePending = true;
    }

    /**
     * Passes 1 to 7 through unchanged; any other value, including 0 and negatives, maps to -1.
     */
    private static int toFitnessClass(int fbClass) {
        switch (fbClass) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                return -1;
        }
    }

    private boolean isSpeechSupported() {
        return true;
    }

    /**
     * An announcement posted on the scheduler after a fixed delay. When it runs, it speaks only if
     * its delay is 0 or nothing is playing; a cue that arrives while another readout plays is
     * skipped and not retried.
     */
    private static abstract class DelayedReadout implements Runnable {

        private final long delayMillis;

        /**
         * The delay is converted to milliseconds once, so (35, SECONDS) stores 35000.
         */
        DelayedReadout(long timeValue, TimeUnit timeUnit) {
            delayMillis = TimeUnit.MILLISECONDS.convert(timeValue, timeUnit);
        }

        void scheduleOn(DeferredRunnableScheduler scheduler) {
            scheduler.postWithDelay(this, delayMillis);
        }

        public void run() {
            if (delayMillis == 0 || !BaseReadOutManager.getInstance().isPlaying()) {
                Logger.debug("XTRO", "@" + delayMillis + " saying");
                announce();
            } else {
                Logger.debug("XTRO", "@" + delayMillis + " busy");
            }
        }

        abstract void announce();
    }

}
