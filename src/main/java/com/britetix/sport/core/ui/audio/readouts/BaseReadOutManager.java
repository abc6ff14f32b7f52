/*
 * Picks and caches one language-specific readout manager and supplies the prompt behaviour that
 * every subclass inherits. Static state is shared by all instances: the context, an optional
 * locale override and an optional unit-system override. setContext must run before the first
 * construction unless the build allows a missing context. getInstance builds a subclass chosen
 * from the language of getLocale(), and builds a new one whenever that locale changes, shutting
 * down the old one first. Most play methods either hand a single raw resource to the ReadOutPlayer
 * singleton or build a sequence through the subclass's newPromptBuilder, while number readouts go
 * to the abstract playWithValue and playAverageWithValue.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.content.Context;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer.PRIORITY.INTERRUPT;
import static com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer.PRIORITY.QUEUE;
import static com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer.PRIORITY.QUEUE_DONOT_REQUEUE;

/**
 * This is the base class for al read out managers.
 */
public abstract class BaseReadOutManager implements IReadOutManager {

  /**
   * The single cached manager, replaced by getInstance whenever the effective locale no longer
   * matches the one it was built with.
   */
  private static BaseReadOutManager instance;
  /**
   * Override set through setLocale; while null, getLocale falls back to Locale.getDefault(). reset
   * clears it.
   */
  private static Locale locale;
  private static Context context;
  /**
   * Override set through setUnitSystem; while null, isMetric asks UnitSystem.isImperial() instead.
   * reset clears it.
   */
  private static UnitSystem.UNITS unitSystem;
  /**
   * Offered to callers through getSupportedLocales; getInstance does not consult this list and
   * switches on the language code alone.
   */
  static final Locale[] SUPPORTED_LOCALES = {
      Locale.ENGLISH,
      Locale.GERMAN,
      Locale.FRENCH,
      Locale.CHINA,
      Locale.JAPANESE,
      Locale.KOREAN,
      new Locale("es", ""),
      Locale.ITALIAN};

  /**
   * Captured once at construction from getLocale(), so it includes any setLocale() override.
   * getInstance() compares against this value.
   */
  private Locale defaultLocale;

  /**
   * Stored statically for all managers and must be set before the first construction, which the
   * constructor checks.
   */
  public static void setContext(Context context) {
    BaseReadOutManager.context = context;
  }

  /**
   * Default construcotr.
   * All derived classes should call this constructor.
   */
  protected BaseReadOutManager() {
    super();

    // A missing context makes construction throw, unless BuildConfig.allowMissingContext is true,
    // in which case construction goes on with a null context.
    if (context == null) {
      if (!BuildConfig.allowMissingContext) {
        throw new RuntimeException("ReadoutManager.setContext was not called");
      }
    }

    // Obtains the player singleton during construction; the returned reference is not kept.
    ReadOutPlayer.getInstance();
    defaultLocale = getLocale();
  }

  /**
   * Whole hours in a millisecond time, truncated toward zero; 3,725,000 ms gives 1.
   */
  protected static int getHours(final long time) {
    return (int) (time / (1000 * 60 * 60));
  }

  /**
   * Minutes left after whole hours are removed: 3,725,000 ms leaves 125,000 ms, which gives 2.
   */
  protected static int getMinutes(final long time) {
    return (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
  }

  /**
   * Seconds left after hours and minutes are removed; 3,725,000 ms gives 5, and any fraction of a
   * second is dropped.
   */
  protected static int getSeconds(final long time) {
    return (int) ((time % (1000 * 60 * 60)) % (1000 * 60) / 1000);
  }

  /**
   * The setLocale override wins. Otherwise Locale.getDefault() is read on every call, so a change
   * to the default locale is picked up by the next getInstance.
   */
  public static Locale getLocale() {

    Locale locale = BaseReadOutManager.locale != null ? BaseReadOutManager.locale : Locale
        .getDefault();
    return locale;
  }

  /**
   * This can be used to get the implementation for the current locale.
   */
  public static IReadOutManager getInstance() {

    // Base the language in the passed in locale
    Locale locale = getLocale();

    // A new manager is built when none exists or when the requested locale differs from the
    // locale the current instance was built with.
    if (instance == null || !locale.equals(instance.getCurrentLocale())) {
      // The previous instance, if any, is shut down before it is replaced.
      if (instance != null) {
        // Unless a subclass overrides it, shutdown stops the shared ReadOutPlayer engine.
        instance.shutdown();
      }
      // Only the language code is compared, so country and variant are ignored: Locale.CHINA and
      // any other "zh" locale reach ChineseReadOutManager, and any language not listed below,
      // English included, falls through to SpeechReadOut.
      if (locale.getLanguage().equals("zh")) {
        instance = new ChineseReadOutManager();
      } else if (locale.getLanguage().equals("de")) {
        instance = new ReadOutGerman();
      } else if (locale.getLanguage().equals("ja")) {
        instance = new PostfixReadOutFormatter();
      } else if (locale.getLanguage().equals("es")) {
        instance = new EnglishReadOutFormatter();
      } else if (locale.getLanguage().equals("fr")) {
        instance = new ReadOutDefault();
      } else if (locale.getLanguage().equals("ko")) {
        instance = new PhraseReadOutFormatter();
      } else if (locale.getLanguage().equals("it")) {
        instance = new ReadOutZoneExercise();
      } else {
        instance = new SpeechReadOut();
      }
    }

    return instance;
  }

  /**
   * Returns a copy so callers cannot change the shared static array.
   */
  public static Locale[] getSupportedLocales() {
    return Arrays.copyOf(SUPPORTED_LOCALES, SUPPORTED_LOCALES.length);
  }

  @Override
  public long playNewIntervalStarted(boolean b) {
    // A single resource goes straight to the player. Methods like this one pass QUEUE explicitly,
    // while those calling the two-argument playSound leave the priority to that overload.
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_new_interval_started, QUEUE);
  }

  @Override
  public long playTestCancelled(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_test_cancelled);
  }

  @Override
  public long playSpeedUpToTargetPace(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_speed_up_to_go_to_your_target_pace);
  }

  @Override
  public long playSlowDownToTargetCadence(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_slow_down_to_reach_your_target_cadence);
  }

  @Override
  public long playTargetPaceReached(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_target_pace_reached);
  }

  @Override
  public long playEqualizerSample(boolean b) {
    // The equalizer sample, like the audio-faded prompt, uses QUEUE_DONOT_REQUEUE with a trailing
    // false flag.
    return ReadOutPlayer.getInstance().playSound(b, R.raw.equalizer_sample_song,
        QUEUE_DONOT_REQUEUE, false);
  }

  @Override
  public long playGoalReached(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_goal_reached, QUEUE);
  }

  @Override
  public long playTestComplete(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_test_complete);
  }

  @Override
  public long playSpeedUpToTargetZone(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_speed_up_to_go_to_your_target_zone);
  }

  @Override
  public long playStartingCalibration(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_starting_calibration);
  }

  @Override
  public long playGong(boolean b) {
    // Building through newPromptBuilder lets the subclass's sequence type wrap even a single id,
    // and toArray flattens it before it reaches the player.
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.gong);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playSlowDownToTargetPace(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_slow_down_to_go_to_your_target_pace);
  }

  @Override
  public long playHalfwayToGoal(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_halfway_to_the_goal, QUEUE);
  }

  @Override
  public long playTapButtonAndGetReady(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_tap_the_button_and_get_ready);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playTargetZoneReached(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_target_zone_reached);
  }

  @Override
  public long playFailed(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.failed);

    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playTapSportsButtonAndGetReady(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_tap_the_sports_button_and_get_ready);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public void stopPlayback(boolean b) {
    // Only forwards the flag to the player's setChecking; reset calls this with false.
    ReadOutPlayer.getInstance().setChecking(b);
  }

  public long playOnTheGoUpdatesOff(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_on_the_go_updates_off);
  }

  public long playOnTheGoUpdatesOn(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_on_the_go_updates_on);
  }

  @Override
  public void playEndMarker() {
    // Queued with the flag false and no return value; isPlayingEndMarker later checks whether this
    // same resource is still queued.
    ReadOutPlayer.getInstance().playSound(false, R.raw.s_endmarker, QUEUE);
  }

  @Override
  public long playPace(boolean b, double value) {
    // The subclass decides how the number and its unit are spoken. Pace readouts use
    // playWithValue, while the speed readouts below use playAverageWithValue.
    return playWithValue(b, R.raw.s_pace, value);
  }

  @Override
  public long playSplitPace(boolean b, double value) {
    return playWithValue(b, R.raw.s_split_pace, value);
  }

  @Override
  public long playTapButtonAndGetInPosition(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_tap_the_button_and_get_in_position);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playFindMyHeadsetBeacon(boolean b) {
    // The headset beacon interrupts current audio instead of queueing, with the trailing flag
    // false.
    return ReadOutPlayer.getInstance().playSound(b, R.raw.find_my_headset_beacon, INTERRUPT, false);
  }

  @Override
  public long playAveragePace(boolean b, double value) {
    return playWithValue(b, R.raw.s_average_pace, value);
  }

  protected abstract long playWithValue(boolean checking, int resourceId, double value);

  /**
   * An exact comparison, so 1.0 counts as one but 0.9999 does not; int counts passed in widen
   * exactly.
   */
  protected boolean isOne(double value) {
    return value == 1;
  }

  protected abstract long playAverageWithValue(boolean checking, int resourceId, double value);

  protected abstract ReadoutSequence newPromptBuilder();

  /**
   * The locale captured at construction; getInstance compares it with the current effective locale
   * to decide whether to build a new manager.
   */
  protected Locale getCurrentLocale() {
    return defaultLocale;
  }

  public boolean isMetric() {
    // An explicit override wins, and any value other than Imperial counts as metric.
    if (unitSystem != null) {
      return !unitSystem.equals(UnitSystem.UNITS.Imperial);
    } else {
      // With no override, the global UnitSystem setting decides.
      return !UnitSystem.isImperial();
    }
  }

  @Override
  public long playTrainingEffectGoalReached(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_training_effect_goal_reached);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playWorkoutResumed(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_workout_resumed);
  }

  @Override
  public long playHalfway(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_halfway, QUEUE);
  }

  @Override
  public long playCalibrationFailed(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_calibration_failed);
  }

  @Override
  public long playGetUpAndStandStill(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_get_up_and_stand_still_for_15_seconds);
  }

  @Override
  public long playTargetCadenceReached(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_target_cadence_reached);
  }

  @Override
  public long playGpsNotEnabled(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_gps_not_enabled, false);
  }

  @Override
  public long playWorkoutStarted(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_workout_started, QUEUE);
  }

  @Override
  public long playStartingTest(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_starting_test);
  }

  @Override
  public long playTapSportsButtonAndGetInPosition(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_tap_the_sports_button_and_get_in_position);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public void shutdown() {
    // Because the player is a singleton, stopping its engine affects every manager, not just this
    // one.
    ReadOutPlayer.getInstance().stopEngine();
  }

  @Override
  public long playWorkoutComplete(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_workout_complete);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playGetInPosition(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_get_in_position);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playDistanceGoalReached(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_distance_goal_reached);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public long playCalibrationComplete(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_calibration_complete);
  }

  @Override
  public boolean isPlayingEndMarker() {
    // True while the end-marker resource queued by playEndMarker is still in the player's queue.
    return ReadOutPlayer.getInstance().isQueued(R.raw.s_endmarker);
  }

  @Override
  public long playSlowDownToTargetZone(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_slow_down_to_go_to_your_target_zone);
  }

  @Override
  public void pausePlayback() {
    ReadOutPlayer.getInstance().pause();
  }

  @Override
  public long playAudioFaded(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_17s_audio_faded, QUEUE_DONOT_REQUEUE,
        false);
  }

  @Override
  public long playDurationGoalReached(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_duration_goal_reached);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public void setLocale(Locale locale) {
    BaseReadOutManager.locale = locale;
  }

  @Override
  public long playCountdown10s(boolean b, boolean onlyZero) {
    // onlyZero goes to the player as the third argument, in place of a priority.
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_countdown_10s, onlyZero);
  }

  @Override
  public void reset() {
    // Clears the player's checking flag, then the static locale and unit overrides. The next
    // getLocale and isMetric calls then fall back to system defaults for every manager, since
    // these fields are shared.
    this.stopPlayback(false);
    this.unitSystem = null;
    this.locale = null;
  }

  @Override
  public long playCalorieGoalReached(boolean b) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_calorie_goal_reached);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);
  }

  @Override
  public void setUnitSystem(UnitSystem.UNITS unitSystem) {
    BaseReadOutManager.unitSystem = unitSystem;
  }

  @Override
  public long playStartNextExercise(boolean b) {
    return ReadOutPlayer.getInstance()
        .playSound(b, R.raw.s_tap_the_sports_button_to_start_the_next_exercise, QUEUE);
  }

  @Override
  public long playSpeed(boolean b, double value) {
    return playAverageWithValue(b, R.raw.s_speed, value);
  }

  @Override
  public long playWorkoutPaused(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_workout_paused);
  }

  @Override
  public long playWorkoutEffort(boolean b, float effort) {
    ReadoutSequence ai = newPromptBuilder();

    // Effort falls into half-open bands: below 2, 2 up to 3, 3 up to 4, 4 up to 5, and 5 or more.
    // For example, 3.5 selects the improved-your-fitness prompt. A NaN effort fails every
    // comparison and takes the last branch.
    if (effort < 2) {
      ai.addId(R.raw.s_this_workout_was_easy_for_you);
    } else if (effort < 3) {
      ai.addId(R.raw.s_this_workout_maintained_your_fitness);
    } else if (effort < 4) {
      ai.addId(R.raw.s_this_workout_improved_your_fitness);
    } else if (effort < 5) {
      ai.addId(R.raw.s_this_workout_greatly_improved_your_fitness);
    } else {
      ai.addId(R.raw.s_this_workout_was_very_intensive_for_you);
    }

    return ReadOutPlayer.getInstance().playSound(b, ai.toArray(), QUEUE);
  }

  @Override
  public long playHeartRateDetected(boolean b, boolean queue) {
    // The caller's queue flag chooses between QUEUE and INTERRUPT; the earbud prompts below follow
    // the same pattern.
    return ReadOutPlayer.getInstance()
        .playSound(b, R.raw.s_heart_rate_detected, queue ? QUEUE : INTERRUPT);
  }

  @Override
  public long playAverageSpeed(boolean b, double value) {
    return playAverageWithValue(b, R.raw.s_average_speed, value);
  }

  @Override
  public long playSplitSpeed(boolean b, double value) {
    return playAverageWithValue(b, R.raw.s_split_speed, value);
  }

  @Override
  public ArrayList<Integer> getAllPromptIds() {
    // Starts from the ids the subclass's builder reports and appends the fixed prompts used by the
    // readouts. The result is a mutable list, and callers should not assume its ids are distinct.
    ArrayList<Integer> ids = newPromptBuilder().getIds();
    ids.add(R.raw.s_and);
    ids.add(R.raw.s_average_heart_rate);
    ids.add(R.raw.s_average_pace);
    ids.add(R.raw.s_average_speed);
    ids.add(R.raw.s_beats_per_minute);
    ids.add(R.raw.s_cardio_zone);
    ids.add(R.raw.s_cardio);
    ids.add(R.raw.s_distance);
    ids.add(R.raw.s_endmarker);
    ids.add(R.raw.s_fat_burn_zone);
    ids.add(R.raw.s_fat_burn);
    ids.add(R.raw.s_heart_rate_detected);
    ids.add(R.raw.s_heart_rate);
    ids.add(R.raw.s_hour);
    ids.add(R.raw.s_hours);
    ids.add(R.raw.s_in);
    ids.add(R.raw.s_intense_zone);
    ids.add(R.raw.s_intense);
    ids.add(R.raw.s_kilometer);
    ids.add(R.raw.s_kilometers);
    ids.add(R.raw.s_light_zone);
    ids.add(R.raw.s_light);
    ids.add(R.raw.s_maximum_zone);
    ids.add(R.raw.s_maximum);
    ids.add(R.raw.s_mile);
    ids.add(R.raw.s_miles);
    ids.add(R.raw.s_minute);
    ids.add(R.raw.s_minutes);
    ids.add(R.raw.s_pace);
    ids.add(R.raw.s_per);
    ids.add(R.raw.s_please_slow_down_to_go_to);
    ids.add(R.raw.s_speed_up_to_reach_your_target);
    ids.add(R.raw.s_speed_up_to_go_to_your_target_pace);
    ids.add(R.raw.s_slow_down_to_go_to_your_target_pace);
    ids.add(R.raw.s_target_pace);
    ids.add(R.raw.s_please_speed_up_to_go_to);
    ids.add(R.raw.s_point);
    ids.add(R.raw.s_second);
    ids.add(R.raw.s_seconds);
    ids.add(R.raw.s_speed);
    ids.add(R.raw.s_split_speed);
    ids.add(R.raw.s_time);
    ids.add(R.raw.s_workout_paused);
    ids.add(R.raw.s_workout_resumed);
    ids.add(R.raw.s_workout_started);
    ids.add(R.raw.s_goal_reached);
    ids.add(R.raw.s_zone);
    ids.add(R.raw.s_seconds_per_kilometer);
    ids.add(R.raw.s_seconds_per_mile);
    ids.add(R.raw.s_current_training_zone);
    ids.add(R.raw.s_duration);
    ids.add(R.raw.s_goal);
    ids.add(R.raw.s_kilometers_per_hour);
    ids.add(R.raw.s_miles_per_hour);
    ids.add(R.raw.s_new_interval_started);
    ids.add(R.raw.s_not_overtrained);
    ids.add(R.raw.s_reached);
    ids.add(R.raw.s_result);
    ids.add(R.raw.s_seconds_per_kilometer);
    ids.add(R.raw.s_seconds_per_mile);
    ids.add(R.raw.s_target_zone);
    ids.add(R.raw.s_target_zone_reached);
    ids.add(R.raw.s_training);
    ids.add(R.raw.s_training_zone);

    return ids;

  }

  @Override
  public void clearQueue() {
    ReadOutPlayer.getInstance().resume();
  }

  @Override
  public long playOnTheGoUpdates(boolean b, boolean start) {
    // start true plays the on announcement, false the off one.
    return start ? playOnTheGoUpdatesOn(b) : playOnTheGoUpdatesOff(b);
  }

  @Override
  public long playAdjustLeftEarbud(boolean b, boolean queue) {
    ReadoutSequence ai = newPromptBuilder();
    ai.addId(R.raw.s_adjust_left_earbud_to_detect_heartrate);
    return ReadOutPlayer.getInstance().playSound(b, ai.toArray(), queue ? QUEUE : INTERRUPT);
  }

  @Override
  public boolean isPlaying() {
    return ReadOutPlayer.getInstance().isBusy();
  }

  @Override
  public void stop() {
    ReadOutPlayer.getInstance().stopAll();
  }

  @Override
  public long playAdjustEarbud(boolean b, boolean queue) {
    ReadoutSequence ai = newPromptBuilder();
    ai.addId(R.raw.s_adjust_earbud_to_detect_heartrate);
    return ReadOutPlayer.getInstance().playSound(b, ai.toArray(), queue ? QUEUE : INTERRUPT);
  }

  @Override
  public void setDelay(long delay) {
    // The delay reaches the player as its offset.
    ReadOutPlayer.getInstance().setOffset(delay);
  }

  @Override
  public long playSpeedUpToCadence(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_speed_up_to_reach_your_target_cadence);
  }

  protected void addExerciseName(ReadoutSequence phrase, ExerciseCatalogue.ID id) {
    // An exercise with no voice resource in the catalogue adds nothing, so the phrase simply
    // leaves out the name.
    Integer resourceId = getExerciseResource(id);
    if (resourceId != null) {
      phrase.addId(resourceId);
    }
  }

  /**
   * @return resource for the passed in exercise
   */
  protected final Integer getExerciseResource(final ExerciseCatalogue.ID id) {
    // Declared final, so every subclass resolves exercise prompts through the catalogue.
    return ExerciseCatalogue.getVoicePromptResource(id);
  }

  @Override
  public void setVolume(int volume) {
    ReadOutPlayer.getInstance().setVolume(volume);
  }

  @Override
  public long playCalibrationCancelled(boolean b) {
    return ReadOutPlayer.getInstance().playSound(b, R.raw.s_calibration_cancelled);
  }

  protected boolean isPlayablePart(ReadoutSequence.DecimalValue part) {
    // True only for a non-null value whose whole part is exactly 1 with no tenths, such as 1.0;
    // 1.5 gives false.
    return part != null && part.wholePart == 1 && !part.hasTenths();
  }

}
