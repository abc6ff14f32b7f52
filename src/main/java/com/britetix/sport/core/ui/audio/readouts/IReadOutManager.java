package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Contract for spoken and on-screen workout read-outs. Most read-out methods take an audio flag
 * and return a long.
 */
public interface IReadOutManager {

    /**
     * Selects how a cadence value passed to the cadence read-outs is phrased.
     */
    public enum CadenceType {
        STEPS,
        STEPS_PER_MINUTE,
        ROUNDS_PER_MINUTE
    }

    /**
     * Unit words for counted movement: steps or rounds.
     */
    public enum Units {STEPS, ROUNDS}

    long readOutWorkoutStarted(boolean audio);

    long readOutWorkoutPaused(boolean audio);

    long readOutWorkoutResumed(boolean audio);

    long readOutWorkoutStopped(boolean audio);

    long readOutWorkoutCompleted(boolean audio);

    long readOutWarmUpStarted(boolean audio);

    long readOutWarmUpCompleted(boolean audio);

    long readOutCoolDownStarted(boolean audio);

    long readOutCoolDownCompleted(boolean audio);

    long readOutIntervalStarted(boolean audio);

    long readOutRestStarted(boolean audio);

    long readOutHalfwayReached(boolean audio);

    long readOutTargetReached(boolean audio);

    long readOutSpeedUp(boolean audio);

    long readOutSlowDown(boolean audio);

    long readOutKeepPace(boolean audio);

    long readOutHeartRateTooHigh(boolean audio);

    long readOutHeartRateTooLow(boolean audio);

    long readOutHeartRateInZone(boolean audio);

    long readOutHeartRateSensorLost(boolean audio);

    long readOutHeartRateSensorFound(boolean audio);

    long readOutGpsSignalLost(boolean audio);

    void setMuted(boolean muted);

    long readOutGpsSignalFound(boolean audio);

    long readOutDistance(boolean audio, double distance);

    long readOutSpeed(boolean audio, float speed);

    /**
     * The unit is an int code and overrideScreen is a flag, both interpreted by the
     * implementation.
     */
    long readOutDistanceInUnit(boolean audio, float distance, int unit, boolean overrideScreen);

    long readOutCooperDistance(boolean audio, float distance, boolean isFinal);

    long readOutDuration(boolean audio, int seconds);

    long readOutExerciseDuration(boolean audio, int seconds, ExerciseCatalogue.ID exerciseId);

    /**
     * Remaining time is given in whole seconds for the given exercise.
     */
    long readOutExerciseRemainingTime(boolean audio, int seconds, ExerciseCatalogue.ID exerciseId, boolean overrideScreen);

    long readOutCadence(boolean audio, int cadence, CadenceType cadenceType);

    long readOutRepetitions(boolean audio, int count, boolean overrideScreen);

    /**
     * The average pace is passed as a long. Its unit is set by the caller and the implementation.
     */
    long readOutAveragePace(boolean audio, long averagePace);

    long readOutCooperPerformance(boolean audio, FitnessResult.CooperPerformance performance);

    long readOutExercise(boolean audio, ExerciseCatalogue.ID exerciseId);

    long readOutArcState(boolean audio, boolean enabled);

    /**
     * complete marks whether the workout finished. Distance and duration are the totals to
     * announce.
     */
    long readOutSummary(boolean audio, boolean complete, double distance, long duration);

    void start();

    void setVolume(int volume);

    void setSessionId(long sessionId);

    /**
     * Affects how the distance and speed read-outs that follow are expressed.
     */
    void setUnits(UnitSystem.UNITS units);

    void setLocale(Locale locale);

    long readOutHeadsetConnected(boolean audio);

    long readOutAverageSpeed(boolean audio, double speed);

    long readOutMaxSpeed(boolean audio, float speed);

    long readOutHeartRate(boolean audio, int bpm);

    long readOutExerciseRepetitions(boolean audio, int repetitions, ExerciseCatalogue.ID exerciseId);

    long readOutAverageCadence(boolean audio, int cadence, CadenceType cadenceType);

    long readOutExerciseFinished(boolean audio, ExerciseCatalogue.ID exerciseId);

    long readOutGpsState(boolean audio, boolean available);

    void stop();

    long readOutHeadsetDisconnected(boolean audio);

    long readOutCalories(boolean audio, double calories);

    long readOutAverageHeartRate(boolean audio, int bpm);

    long readOutExerciseSets(boolean audio, int sets, ExerciseCatalogue.ID exerciseId);

    long readOutCadenceTarget(boolean audio, int cadence, CadenceType cadenceType);

    long readOutNextExercise(boolean audio, ExerciseCatalogue.ID exerciseId);

    long readOutHeadsetState(boolean audio, boolean connected);

    boolean isSpeaking();

    long readOutBatteryLow(boolean audio);

    long readOutAltitude(boolean audio, double altitude);

    long readOutMaxHeartRate(boolean audio, int bpm);

    long readOutExerciseRounds(boolean audio, int rounds, ExerciseCatalogue.ID exerciseId);

    long readOutExerciseInstruction(boolean audio, ExerciseCatalogue.ID exerciseId);

    long readOutTargetState(boolean audio, boolean reached);

    void pause();

    long readOutCalibrationStarted(boolean audio);

    long readOutElevationGain(boolean audio, double elevation);

    long readOutHeartRateZone(boolean audio, int zone);

    long readOutExerciseTarget(boolean audio, int target, ExerciseCatalogue.ID exerciseId);

    long readOutIntervalState(boolean audio, boolean active);

    void resume();

    long readOutCalibrationCompleted(boolean audio);

    long readOutRemainingDistance(boolean audio, double distance);

    long readOutRemainingTime(boolean audio, int seconds);

    long readOutHeartRateSensorState(boolean audio, boolean connected);

    boolean isEnabled();

    long readOutCalibrationFailed(boolean audio);

    long readOutDistanceTarget(boolean audio, double distance);

    long readOutDurationTarget(boolean audio, int seconds);

    void clearQueue();

    long readOutFitnessTestStarted(boolean audio);

    long readOutCaloriesTarget(boolean audio, double calories);

    long readOutLapNumber(boolean audio, int lap);

    /**
     * Returns the read-outs queued at the time of the call as a list of integers.
     */
    ArrayList<Integer> getQueuedReadOuts();

    long readOutFitnessTestCompleted(boolean audio);

    long readOutVo2Max(boolean audio, double vo2Max);

    long readOutRestDuration(boolean audio, int seconds);

    /**
     * Ends the manager's use, separately from stop().
     */
    void release();

    long readOutRestingHeartRateStarted(boolean audio);

    long readOutSpeedTarget(boolean audio, double speed);

    long readOutCountdownSeconds(boolean audio, int seconds);

    long readOutRestingHeartRateCompleted(boolean audio);

    long readOutSteps(boolean audio, int steps);

    long readOutExercisesCompleted(boolean audio);

    long readOutRounds(boolean audio, int rounds);

    long readOutNextExerciseSoon(boolean audio);

    long readOutIntervalNumber(boolean audio, int interval);

    long readOutSwitchSides(boolean audio);

    long readOutRecoveryHeartRate(boolean audio, int bpm);

    long readOutGetReady(boolean audio);

    long readOutRestingHeartRate(boolean audio, int bpm);

    long readOutLastRepetitions(boolean audio);

    long readOutStepsTarget(boolean audio, int steps);

    long readOutNewRecord(boolean audio);

    long readOutLapCompleted(boolean audio);

    long readOutCountdown(boolean audio);

    long readOutGo(boolean audio);

    long readOutWellDone(boolean audio);

    long readOutKeepGoing(boolean audio);

    long readOutAlmostThere(boolean audio);

    long readOutTimeUp(boolean audio);

    long readOutNoHeartRate(boolean audio);

    long readOutTestAborted(boolean audio);
}
