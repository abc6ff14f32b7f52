/*
 * Voices German announcements, where a spoken count must agree with the unit or exercise noun
 * after it, and unit clips have separate end-of-sentence variants. A per-resource table gives the
 * form value for each noun. Prompts are built in a ReadOutCompilerGerman so that hour, minute and
 * second counts can be compiled with a grammatical case through compileWithCase. The time, speed,
 * distance and pace overrides choose singular or plural clips and plain or end-of-sentence clips.
 * appendExerciseInfo adds the count, a repetition word for exercises listed in repExercises, and
 * the exercise name. Every announcement is queued on the shared ReadOutPlayer.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.ArrayMap;
import android.util.SparseIntArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue.ID;

import java.util.Map;

public class ReadOutGerman extends SpeechReadOut {

  /**
   * Form value per raw sound id, read only through getUnitCount. Each listed entry is 1 or 2, and
   * unlisted ids fall back to 4.
   */
  private final static SparseIntArray soundFlags = new SparseIntArray();
  /**
   * Only the keys matter: appendExerciseInfo uses containsKey, so the stored 0 values are never
   * read. Exercises listed here get the repetition clip after their count.
   */
  private final static Map<ID, Integer> repExercises = new ArrayMap<ID, Integer>();

  static {
    repExercises.put(ID.KETTLE_BELL_SWINGS, 0);
    repExercises.put(ID.JUMP_ROPE, 0);
    repExercises.put(ID.PISTOL_SQUAT, 0);
    repExercises.put(ID.JUMPING_JACKS, 0);
    repExercises.put(ID.CRUNCHES, 0);
    repExercises.put(ID.CHAIR_STEP_UP, 0);
    repExercises.put(ID.KNEE_JUMPS, 0);
    repExercises.put(ID.DUMBBELL_SNATCH, 0);
    repExercises.put(ID.DUMBBELL_SPLIT_CLEAN, 0);
    repExercises.put(ID.DOUBLE_UNDER, 0);
    repExercises.put(ID.FROG_JUMPS, 0);
    repExercises.put(ID.PUSH_UP_AND_ROTATION, 0);
    repExercises.put(ID.DEADLIFT, 0);
    repExercises.put(ID.CLEAN, 0);
    repExercises.put(ID.BACK_EXTENSION, 0);
    repExercises.put(ID.JUMPING_BURPEES, 0);
    repExercises.put(ID.FRONT_KICKS, 0);
    repExercises.put(ID.TWIST, 0);
    repExercises.put(ID.REVERSE_V_LUNGES, 0);
    repExercises.put(ID.HIGH_JUMPER, 0);
    repExercises.put(ID.WINDMILL, 0);
    repExercises.put(ID.REAR_LUNGES, 0);
    repExercises.put(ID.BENT_LEG_TWIST, 0);
    repExercises.put(ID.MOUNTAIN_CLIMBERS, 0);
    repExercises.put(ID.ELEVATED_CRUNCHES, 0);
    repExercises.put(ID.TWISTING_CRUNCHES, 0);
    repExercises.put(ID.CRUNCH, 0);
    repExercises.put(ID.SNATCH, 0);
    repExercises.put(ID.OVERHEAD_PRESS, 0);
    repExercises.put(ID.PUSH_PRESS, 0);
    repExercises.put(ID.MUSCLE_UP, 0);
    repExercises.put(ID.ROPE_CLIMB, 0);
    repExercises.put(ID.SQUAT_JUMPS, 0);
    repExercises.put(ID.HANDSTAND_PUSH_UP, 0);
    repExercises.put(ID.OVERHEAD_SQUAT, 0);
    repExercises.put(ID.WALL_BALL, 0);
    repExercises.put(ID.ARM_CURLS, 0);

    // The plain and end-of-sentence variants of each unit share a value, so choosing the variant
    // never changes the form of the count before it.
    soundFlags.put(R.raw.s_hour, 2);
    soundFlags.put(R.raw.s_hour_eos, 2);

    soundFlags.put(R.raw.s_minute, 2);
    soundFlags.put(R.raw.s_minute_eos, 2);

    soundFlags.put(R.raw.s_second, 2);
    soundFlags.put(R.raw.s_second_eos, 2);

    soundFlags.put(R.raw.s_kilometer, 1);
    soundFlags.put(R.raw.s_kilometer_eos, 1);

    soundFlags.put(R.raw.s_mile, 2);
    soundFlags.put(R.raw.s_mile_eos, 2);

    soundFlags.put(R.raw.s_second_per_kilometer, 2);

    soundFlags.put(R.raw.s_second_per_mile, 2);

    soundFlags.put(R.raw.s_kilometer_per_hour, 1);
    soundFlags.put(R.raw.s_mile_per_hour, 2);

    soundFlags.put(R.raw.s_round, 2);
    soundFlags.put(R.raw.s_rounds, 2);
    soundFlags.put(R.raw.s_rounds_eos, 2);

    soundFlags.put(R.raw.s_rep, 1);
    soundFlags.put(R.raw.s_reps, 1);
    soundFlags.put(R.raw.s_reps_to_go, 1);
    soundFlags.put(R.raw.s_rep_to_go, 1);
    soundFlags.put(R.raw.s_steps_per_minute, 1);

    //Exercises
    soundFlags.put(R.raw.s_treadmill_run, 1);
    soundFlags.put(R.raw.s_push_ups, 1);
    soundFlags.put(R.raw.s_squats, 2);
    soundFlags.put(R.raw.s_weighted_back_squats, 2);
    soundFlags.put(R.raw.s_weighted_front_squats, 2);
    soundFlags.put(R.raw.s_burpees, 1);
    soundFlags.put(R.raw.s_kettle_bell_swings, 2);
    soundFlags.put(R.raw.s_dips, 1);
    soundFlags.put(R.raw.s_jump_rope, 1);
    soundFlags.put(R.raw.s_box_jumps, 1);
    soundFlags.put(R.raw.s_lunges, 2);
    soundFlags.put(R.raw.s_pistol_squat, 2);
    soundFlags.put(R.raw.s_pull_ups, 2);
    soundFlags.put(R.raw.s_jumping_jacks, 1);
    soundFlags.put(R.raw.s_crunches, 2);
    soundFlags.put(R.raw.s_chair_step_up, 1);
    soundFlags.put(R.raw.s_plank, 2);
    soundFlags.put(R.raw.s_side_plank, 2);
    soundFlags.put(R.raw.s_knee_jumps, 1);
    soundFlags.put(R.raw.s_high_knees_running, 2);
    soundFlags.put(R.raw.s_dumbbell_snatch, 1);
    soundFlags.put(R.raw.s_chair_tricep_dips, 2);
    soundFlags.put(R.raw.s_dumbbell_split_clean, 1);
    soundFlags.put(R.raw.s_double_under, 1);
    soundFlags.put(R.raw.s_butt_kickers, 1);
    soundFlags.put(R.raw.s_frog_jumps, 1);
    soundFlags.put(R.raw.s_reverse_plank, 2);
    soundFlags.put(R.raw.s_push_up_and_rotation, 2);
    soundFlags.put(R.raw.s_deadlift, 1);
    soundFlags.put(R.raw.s_clean, 1);
    soundFlags.put(R.raw.s_standing_dog, 1);
    soundFlags.put(R.raw.s_wall_sit, 2);
    soundFlags.put(R.raw.s_back_extension, 2);
    soundFlags.put(R.raw.s_jumping_burpees, 1);
    soundFlags.put(R.raw.s_front_kicks, 1);
    soundFlags.put(R.raw.s_overhead_arm_clap, 1);
    soundFlags.put(R.raw.s_twist, 2);
    soundFlags.put(R.raw.s_reverse_v_lunges, 2);
    soundFlags.put(R.raw.s_high_jumper, 1);
    soundFlags.put(R.raw.s_windmill, 2);
    soundFlags.put(R.raw.s_rear_lunges, 2);
    soundFlags.put(R.raw.s_bent_leg_twist, 2);
    soundFlags.put(R.raw.s_mountain_climbers, 1);
    soundFlags.put(R.raw.s_elevated_crunches, 2);
    soundFlags.put(R.raw.s_twisting_crunches, 2);
    soundFlags.put(R.raw.s_supine_bicycle, 1);
    soundFlags.put(R.raw.s_crunch, 2);
    soundFlags.put(R.raw.s_squat_jumps, 1);
    soundFlags.put(R.raw.s_snatch, 1);
    soundFlags.put(R.raw.s_overhead_press, 2);
    soundFlags.put(R.raw.s_push_press, 1);
    soundFlags.put(R.raw.s_muscle_up, 1);
    soundFlags.put(R.raw.s_handstand_push_up, 1);
    soundFlags.put(R.raw.s_split_jerk, 1);
    soundFlags.put(R.raw.s_overhead_squat, 1);
    soundFlags.put(R.raw.s_thruster, 1);
    soundFlags.put(R.raw.s_rope_climb, 1);
    soundFlags.put(R.raw.s_battling_ropes, 2);
    soundFlags.put(R.raw.s_rowing_machine, 2);
    soundFlags.put(R.raw.s_cross_trainer_machine, 2);
    soundFlags.put(R.raw.s_jerks, 1);
    soundFlags.put(R.raw.s_arm_curls, 1);
    soundFlags.put(R.raw.s_wall_ball, 1);
  }

  @Override
  protected int getUnitCount(Integer exerciseRsc) {
    // A null id, or an id not in the table, returns 4. This is the same fixed form that
    // announceInteger and tenths values use. For example s_kilometer gives 1, s_mile gives 2, and
    // the unlisted s_minutes gives 4.
    if (exerciseRsc == null || soundFlags.indexOfKey(exerciseRsc) < 0) {
      return 4;
    }
    return soundFlags.get(exerciseRsc);
  }

  @Override
  protected void appendMinutes(ReadoutSequence builder, int minutes, boolean finalUnit) {
    // The builder is cast to ReadOutCompilerGerman, so it must come from newPromptBuilder; any
    // other ReadoutSequence throws ClassCastException here. Times are voiced in the nominative
    // case.
    speakMinutesCase((ReadOutCompilerGerman) builder, minutes, finalUnit, ReadOutCompilerGerman.PREPOSITION.NOMINATIVE);
  }

  @Override
  protected void appendSeconds(ReadoutSequence builder, int seconds, boolean finalUnit) {
    // Same cast and nominative case as appendMinutes.
    speakSecondsCase((ReadOutCompilerGerman) builder, seconds, finalUnit, ReadOutCompilerGerman.PREPOSITION.NOMINATIVE);
  }

  @Override
  protected void appendHours(ReadoutSequence builder, int hours, boolean finalUnit) {
    // Same cast and nominative case as appendMinutes.
    speakHoursCase((ReadOutCompilerGerman) builder, hours, finalUnit, ReadOutCompilerGerman.PREPOSITION.NOMINATIVE);
  }

  @Override
  public long announceInteger(boolean flush, int value) {
    ReadoutSequence prompt = newPromptBuilder();
    // A bare number has no noun after it to agree with, so it uses the fixed form 4, the same
    // value getUnitCount falls back to.
    prompt.addCountFlagged(value, 4, true);
    // Returns whatever playSound returns for the queued prompt; flush is passed through unchanged.
    return ReadOutPlayer.getInstance().playSound(flush, prompt.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
  }

  @Override
  public long announceSlowDown(boolean flush, int targetHrZone) {
    ReadoutSequence prompt = newPromptBuilder();

    if (targetHrZone == 3) {
      // Special case for the intense zone
      prompt.addId(R.raw.s_slow_down_to_reach_your_intense_zone);
    } else {  // All other heart rate zones
      prompt.addId(R.raw.s_please_slow_down_to_go_to);
      appendZoneName(prompt, targetHrZone, true);
    }

    return ReadOutPlayer.getInstance().playSound(flush, prompt.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
  }

  @Override
  protected ReadoutSequence newPromptBuilder() {
    return new ReadOutCompilerGerman();
  }

  @Override
  public long announceTimeToGo(boolean flush, int timeInSeconds) {
    ReadoutSequence prompt = newPromptBuilder();

    // The to-go clip is added first, so it is spoken before the time rather than after it.
    prompt.addId(R.raw.s_to_go);
    appendTimeParts(timeInSeconds, true, prompt, true);
    return ReadOutPlayer.getInstance().playSound(flush, prompt.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
  }

  protected void speakMinutesCase(ReadOutCompilerGerman output, int minutes, boolean eos, ReadOutCompilerGerman.PREPOSITION preposition) {
    // The count is compiled in the requested case with form 2, the value soundFlags stores for the
    // minute clips, and then the noun follows. eos selects the end-of-sentence variant. A plural
    // count with eos set is followed by s_minutes_eos.
    output.compileWithCase(minutes, 2, preposition);
    if (isOne(minutes)) {
      output.addId(eos ? R.raw.s_minute_eos : R.raw.s_minute);
    } else {
      output.addId(eos ? R.raw.s_minutes_eos : R.raw.s_minutes);
    }
  }

  protected void speakSecondsCase(ReadOutCompilerGerman output, int seconds, boolean eos, ReadOutCompilerGerman.PREPOSITION preposition) {
    // Same pattern as speakMinutesCase; form 2 matches the second entries in soundFlags.
    output.compileWithCase(seconds, 2, preposition);
    if (isOne(seconds)) {
      output.addId(eos ? R.raw.s_second_eos : R.raw.s_second);
    } else {
      output.addId(eos ? R.raw.s_seconds_eos : R.raw.s_seconds);
    }
  }

  protected void speakHoursCase(ReadOutCompilerGerman output, int hours, boolean eos, ReadOutCompilerGerman.PREPOSITION preposition) {
    // Same pattern as speakMinutesCase; form 2 matches the hour entries in soundFlags.
    output.compileWithCase(hours, 2, preposition);
    if (isOne(hours)) {
      output.addId(eos ? R.raw.s_hour_eos : R.raw.s_hour);
    } else {
      output.addId(eos ? R.raw.s_hours_eos : R.raw.s_hours);
    }
  }

  @Override
  protected void appendSpeedUnit(ReadoutSequence output, boolean finalUnit) {
    // finalUnit selects the end-of-sentence clip. Speed always uses the plural unit words, while
    // appendDistanceUnit uses the singular ones.
    if (finalUnit) {
      output.addId(isMetric() ? R.raw.s_kilometers_eos : R.raw.s_miles_eos);
    } else {
      output.addId(isMetric() ? R.raw.s_kilometers : R.raw.s_miles);
    }
  }

  @Override
  protected void appendSecondsPerUnit(ReadoutSequence output, int seconds) {
    // The count uses form 2 for both kilometres and miles, matching the
    // per-kilometer and per-mile entries in soundFlags.
    output.addCount(seconds, 2);
    // Only the unit word depends on isOne. Metric units pick the per-kilometre clips and imperial
    // units pick the per-mile clips.
    if (isOne(seconds)) {
      output.addId(isMetric() ? R.raw.s_second_per_kilometer : R.raw.s_second_per_mile);
    } else {
      output.addId(isMetric() ? R.raw.s_seconds_per_kilometer : R.raw.s_seconds_per_mile);
    }
  }

  @Override
  protected void appendDistanceUnit(ReadoutSequence builder, boolean finalUnit) {
    // The distance unit is the singular clip, plain or end-of-sentence, whatever number was spoken
    // before it.
    if (finalUnit) {
      builder.addId(isMetric() ? R.raw.s_kilometer_eos : R.raw.s_mile_eos);
    } else {
      builder.addId(isMetric() ? R.raw.s_kilometer : R.raw.s_mile);
    }
  }

  @Override
  protected void appendValue(ReadoutSequence output, ReadoutSequence.DecimalValue decimal, int genderNumberFlags) {
    // For whole part 2 and tenth part 5, the prompt gets count 2 with form 4, the point clip, then
    // count 5 with form 4.
    if (decimal.hasTenths()) {
      // With tenths, both parts use the fixed form 4 instead of genderNumberFlags
      output.addCount(decimal.wholePart, 4);
      if (decimal.hasTenths()) {
        output.addId(R.raw.s_point);
        output.addCount(decimal.tenthPart, 4);
      }
    } else {
      // Without tenths, the whole number takes the caller's genderNumberFlags so it can agree with
      // the noun that follows.
      output.addCount(decimal.wholePart, genderNumberFlags);

      if (decimal.hasTenths()) {
        output.addId(R.raw.s_point);
        output.addCount(decimal.tenthPart, genderNumberFlags);
      }
    }
  }

  @Override
  protected void appendCadence(ReadoutSequence output, IReadOutManager.CadenceType cType, boolean isNominative) {
    // STEPS picks the end-of-sentence clip when isNominative is true, and the per-minute types
    // ignore that flag. A type not listed here adds nothing, because the switch has no default
    // branch.
    switch (cType) {
      case STEPS:
        output.addId(isNominative ? R.raw.s_steps_eos : R.raw.s_steps);
        break;
      case STEPS_PER_MINUTE:
        output.addId(R.raw.s_steps_per_minute);
        break;
      case ROUNDS_PER_MINUTE:
        output.addId(R.raw.s_rounds_per_minute);
        break;
    }
  }

  @Override
  protected void appendExerciseInfo(int value, ID exerciseID, ReadoutSequence output) {
    // When isOne(value) holds, the count and the repetition clip are both skipped and only the
    // exercise name is spoken.
    if (!isOne(value)) {
      Integer res = getExerciseResource(exerciseID);
      // The exercise's sound resource picks the form of the count. If the resource is
      // R.raw.s_squats the form is 2; a null resource gets the fallback 4.
      int gender = getUnitCount(res);
      output.addCount(value, gender);
      // Only exercises in repExercises get the repetition clip between the count and the name.
      if (repExercises.containsKey(exerciseID)) {
        output.addId(R.raw.s_rep);
      }
    }
    // The exercise name is always added last, whether or not a count was spoken.
    addExerciseName(output, exerciseID);
  }

}
