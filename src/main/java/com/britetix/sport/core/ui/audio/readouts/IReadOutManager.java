/*
 * Declares the audio readout operations. The announce methods take a force flag followed by the
 * values to speak, and the play methods take a flag named b and play fixed prompts. The void
 * methods at the end control playback, the queue, the delay, and the locale, unit system and
 * volume. Every announce and play method returns a long, whose meaning is left to the implementing
 * class.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

import java.util.ArrayList;
import java.util.Locale;

public interface IReadOutManager {

    /**
     * Tells a cadence readout how to treat its number: as a step count, as steps per minute, or as
     * rounds per minute. It is a parameter of announceAverageCadence, announceCadence and
     * announceTargetCadence.
     */
    public enum CadenceType {
        STEPS,
        STEPS_PER_MINUTE,
        ROUNDS_PER_MINUTE
    }

    public enum Units {STEPS, ROUNDS}

    ArrayList<Integer> getAllPromptIds();

    /**
     * isPlayingEndMarker is a separate check from isPlaying and pairs with playEndMarker, declared
     * further down.
     */
    boolean isPlaying();

    boolean isPlayingEndMarker();

    /**
     * Across the announce methods, counts, heart rates, zones and levels are passed as int, and
     * distances, paces and VO2max as double. Durations are long milliseconds in
     * announceDurationMillis but int seconds wherever the parameter is named seconds.
     */
    long announceAverageCadence(boolean force, int averageCadence, CadenceType cadenceType);

    long announceAverageHeartRate(boolean force, int averageHeartrate);

    long announceCadence(boolean force, int currentCadences, CadenceType cadenceType);

    long announceCalories(boolean force, int burnedCalories);

    long announceCooperPerformance(boolean force, FitnessResult.CooperPerformance performance);

    long announceCounting(boolean force);

    long announceCountingIn(boolean force);

    long announceCurrentHeartRateZone(boolean force, int hrZone);

    long announceDistance(boolean force, double currentDistance);

    long announceDurationMillis(boolean force, long milliseconds);

    long announceEstimatedFinishDistance(boolean force, double estimatedDistance);

    long announceExercise(boolean force, ExerciseCatalogue.ID exerciseID);

    long announceExerciseInfo(boolean force, int seconds, ExerciseCatalogue.ID exerciseID);

    long announceExerciseTime(boolean force, int seconds, ExerciseCatalogue.ID exerciseID);

    long announceFitnessLevel(boolean force, int fitnessLevel);

    long announceFitnessTrend(boolean force, int fitnessLevel, boolean improving);

    long announceGetInPosition(boolean force);

    long announceGetReady(boolean force);

    long announceGetReadyIn(boolean force);

    long announceHeartRate(boolean force, int currentHeartRate);

    long announceHeartRateZone(boolean force, int hrZone);

    /**
     * Takes a now flag alongside both a distance and a time to travel, so one call carries both
     * the distance and the time form.
     */
    long announceInOrTime(boolean force, boolean now, double distance, long timeToTravel);

    long announceInteger(boolean force, int number);

    long announceNotCounting(boolean force, ExerciseCatalogue.ID exerciseID);

    long announceNotDetecting(boolean force, ExerciseCatalogue.ID exerciseID);

    long announceOvertraining(boolean force, boolean overtraining);

    long announceReadyToCount(boolean force, ExerciseCatalogue.ID exerciseID);

    long announceRemainingTime(boolean force, int remainingTime);

    long announceRestFor(boolean force, int restTimeSec);

    long announceRestingHeartRate(boolean force, int restingHeartRate);

    long announceSetCompleted(boolean force, int setNumber);

    long announceSlowDown(boolean force, int targetZone);

    /**
     * The only announce method that takes a float effect together with a duration and a critical
     * flag.
     */
    long announceSpeedTarget(boolean force, float effect, int duration, boolean critical);

    long announceSpeedUp(boolean force, int targetZone);

    long announceStartExercise(boolean force, int seconds, ExerciseCatalogue.ID exerciseID);

    long announceStartWithExercise(boolean force, int seconds, ExerciseCatalogue.ID exerciseID);

    long announceStartingInCountdown(boolean force);

    long announceStartingSet(boolean force, int setNumber);

    long announceTapAndGetInPosition(boolean force, int seconds, ExerciseCatalogue.ID exerciseID);

    /**
     * The extra hasSportsButton flag sets this apart from announceTapAndGetInPosition; the play
     * methods instead have separate TapButton and TapSportsButton variants.
     */
    long announceTapToStart(boolean force, int seconds, ExerciseCatalogue.ID exerciseID, boolean hasSportsButton);

    long announceTargetCadence(boolean force, int targetCadence, CadenceType cadenceType);

    long announceTargetPace(boolean force, double targetPace);

    long announceTargetZone(boolean force, int targetHeartRateZone);

    long announceTimeToGo(boolean force, int timeSecond);

    long announceTopPerformance(boolean force);

    long announceTrainingEffect(boolean force, float trainingEffect);

    long announceTrainingEffectFeedback(boolean force, float trainingEffect, boolean shortFeedback);

    long announceVo2Max(boolean force, double vo2Max);

    /**
     * playAdjustEarbud, playAdjustLeftEarbud and playHeartRateDetected add a queue flag after b.
     * Elsewhere, playCountdown10s adds onlyZero and playOnTheGoUpdates adds start.
     */
    long playAdjustEarbud(boolean b, boolean queue);

    long playAdjustLeftEarbud(boolean b, boolean queue);

    long playAudioFaded(boolean b);

    /**
     * The pace and speed play methods, whether average, current or split, take a double value,
     * while playWorkoutEffort takes a float.
     */
    long playAveragePace(boolean b, double value);

    long playAverageSpeed(boolean b, double value);

    long playCalibrationCancelled(boolean b);

    long playCalibrationComplete(boolean b);

    long playCalibrationFailed(boolean b);

    long playCalorieGoalReached(boolean b);

    long playCountdown10s(boolean b, boolean onlyZero);

    long playDistanceGoalReached(boolean b);

    long playDurationGoalReached(boolean b);

    long playEqualizerSample(boolean b);

    long playFailed(boolean b);

    long playFindMyHeadsetBeacon(boolean b);

    long playGetInPosition(boolean b);

    long playGetUpAndStandStill(boolean b);

    long playGoalReached(boolean b);

    long playGong(boolean b);

    long playGpsNotEnabled(boolean b);

    long playHalfway(boolean b);

    long playHalfwayToGoal(boolean b);

    long playHeartRateDetected(boolean b, boolean queue);

    long playNewIntervalStarted(boolean b);

    long playOnTheGoUpdates(boolean b, boolean start);

    long playPace(boolean b, double value);

    long playSlowDownToTargetCadence(boolean b);

    long playSlowDownToTargetPace(boolean b);

    long playSlowDownToTargetZone(boolean b);

    long playSpeed(boolean b, double value);

    long playSpeedUpToCadence(boolean b);

    long playSpeedUpToTargetPace(boolean b);

    long playSpeedUpToTargetZone(boolean b);

    long playSplitPace(boolean b, double value);

    long playSplitSpeed(boolean b, double value);

    long playStartNextExercise(boolean b);

    long playStartingCalibration(boolean b);

    long playStartingTest(boolean b);

    long playTapButtonAndGetInPosition(boolean b);

    long playTapButtonAndGetReady(boolean b);

    long playTapSportsButtonAndGetInPosition(boolean b);

    long playTapSportsButtonAndGetReady(boolean b);

    long playTargetCadenceReached(boolean b);

    long playTargetPaceReached(boolean b);

    long playTargetZoneReached(boolean b);

    long playTestCancelled(boolean b);

    long playTestComplete(boolean b);

    long playTrainingEffectGoalReached(boolean b);

    long playWorkoutComplete(boolean b);

    long playWorkoutEffort(boolean b, float effort);

    long playWorkoutPaused(boolean b);

    long playWorkoutResumed(boolean b);

    long playWorkoutStarted(boolean b);

    /**
     * From here on, the methods return nothing. Of these, only stopPlayback takes a flag, again
     * named b.
     */
    void clearQueue();

    void pausePlayback();

    void playEndMarker();

    void reset();

    void setDelay(long delay);

    /**
     * setLocale, setUnitSystem and setVolume take their settings as arguments and return nothing,
     * unlike the announce methods.
     */
    void setLocale(Locale locale);

    void setUnitSystem(UnitSystem.UNITS unitSystem);

    void setVolume(int volume);

    void shutdown();

    void stop();

    void stopPlayback(boolean b);
}
