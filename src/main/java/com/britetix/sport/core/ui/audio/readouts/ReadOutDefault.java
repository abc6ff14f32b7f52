/*
 * Supplies the default rules for how spoken announcements voice numbers. A table maps each unit
 * and exercise sound resource to an integer form value, and getUnitCount hands that value to the
 * shared SpeechReadOut logic. Prompts are built in a GenderNumberReadout. appendValue adds the
 * whole part and the tenth part, both with the form value the caller supplies. isOne treats any
 * value below 2 as singular, and isPlayablePart accepts only whole parts of 0 or 1.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;

public class ReadOutDefault extends SpeechReadOut {

  /**
   * Keyed by raw sound resource id, filled once in the static block and read only by getUnitCount.
   * The singular and plural clip of each unit or count noun get the same value, so the form never
   * depends on which of the two is looked up.
   */
  private static final SparseIntArray soundFlags = new SparseIntArray();

  static {
    soundFlags.put(R.raw.s_hour, 4098);
    soundFlags.put(R.raw.s_hours, 4098);

    soundFlags.put(R.raw.s_minute, 2050);
    soundFlags.put(R.raw.s_minutes, 2050);

    soundFlags.put(R.raw.s_second, 2050);
    soundFlags.put(R.raw.s_seconds, 2050);

    soundFlags.put(R.raw.s_kilometer, 2049);
    soundFlags.put(R.raw.s_kilometers, 2049);

    soundFlags.put(R.raw.s_mile, 2049);
    soundFlags.put(R.raw.s_miles, 2049);

    soundFlags.put(R.raw.s_second_per_kilometer, 2050);
    soundFlags.put(R.raw.s_seconds_per_kilometer, 2050);

    soundFlags.put(R.raw.s_second_per_mile, 2050);
    soundFlags.put(R.raw.s_seconds_per_mile, 2050);

    soundFlags.put(R.raw.s_kilometer_per_hour, 2049);
    soundFlags.put(R.raw.s_kilometers_per_hour, 2049);
    soundFlags.put(R.raw.s_mile_per_hour, 2050);
    soundFlags.put(R.raw.s_miles_per_hour, 2050);

    soundFlags.put(R.raw.s_beats_per_minute, 2049);

    soundFlags.put(R.raw.s_rep_to_go, 2050);
    soundFlags.put(R.raw.s_reps_to_go, 2050);

    soundFlags.put(R.raw.s_round_to_go, 2050);
    soundFlags.put(R.raw.s_rounds_to_go, 2050);

    //Exercises
    soundFlags.put(R.raw.s_treadmill_run, 2049);
    soundFlags.put(R.raw.s_push_ups, 2050);
    soundFlags.put(R.raw.s_squats, 2049);
    soundFlags.put(R.raw.s_weighted_back_squats, 2049);
    soundFlags.put(R.raw.s_weighted_front_squats, 2049);
    soundFlags.put(R.raw.s_burpees, 2049);
    soundFlags.put(R.raw.s_kettle_bell_swings, 2050);
    soundFlags.put(R.raw.s_dips, 2050);
    soundFlags.put(R.raw.s_jump_rope, 2049);
    soundFlags.put(R.raw.s_box_jumps, 2049);
    soundFlags.put(R.raw.s_lunges, 2050);
    soundFlags.put(R.raw.s_pistol_squat, 2049);
    soundFlags.put(R.raw.s_pull_ups, 2050);
    soundFlags.put(R.raw.s_jumping_jacks, 2049);
    soundFlags.put(R.raw.s_crunches, 2049);
    soundFlags.put(R.raw.s_chair_step_up, 2049);
    soundFlags.put(R.raw.s_plank, 2050);
    soundFlags.put(R.raw.s_side_plank, 2050);
    soundFlags.put(R.raw.s_knee_jumps, 2049);
    soundFlags.put(R.raw.s_high_knees_running, 2050);
    soundFlags.put(R.raw.s_dumbbell_snatch, 2049);
    soundFlags.put(R.raw.s_chair_tricep_dips, 2050);
    soundFlags.put(R.raw.s_dumbbell_split_clean, 2049);
    soundFlags.put(R.raw.s_double_under, 2049);
    soundFlags.put(R.raw.s_butt_kickers, 2049);
    soundFlags.put(R.raw.s_frog_jumps, 2049);
    soundFlags.put(R.raw.s_reverse_plank, 2050);
    soundFlags.put(R.raw.s_push_up_and_rotation, 2050);
    soundFlags.put(R.raw.s_deadlift, 2049);
    soundFlags.put(R.raw.s_clean, 2049);
    soundFlags.put(R.raw.s_standing_dog, 2049);
    soundFlags.put(R.raw.s_wall_sit, 2050);
    soundFlags.put(R.raw.s_back_extension, 4098);
    soundFlags.put(R.raw.s_jumping_burpees, 2049);
    soundFlags.put(R.raw.s_front_kicks, 2049);
    soundFlags.put(R.raw.s_overhead_arm_clap, 2049);
    soundFlags.put(R.raw.s_twist, 2050);
    soundFlags.put(R.raw.s_reverse_v_lunges, 2050);
    soundFlags.put(R.raw.s_high_jumper, 2049);
    soundFlags.put(R.raw.s_windmill, 2049);
    soundFlags.put(R.raw.s_rear_lunges, 2050);
    soundFlags.put(R.raw.s_bent_leg_twist, 2049);
    soundFlags.put(R.raw.s_mountain_climbers, 4097);
    soundFlags.put(R.raw.s_elevated_crunches, 2049);
    soundFlags.put(R.raw.s_twisting_crunches, 2049);
    soundFlags.put(R.raw.s_supine_bicycle, 2049);
    soundFlags.put(R.raw.s_crunch, 2049);
    soundFlags.put(R.raw.s_squat_jumps, 2049);
    soundFlags.put(R.raw.s_snatch, 2049);
    soundFlags.put(R.raw.s_overhead_press, 2049);
    soundFlags.put(R.raw.s_push_press, 2049);
    soundFlags.put(R.raw.s_muscle_up, 2049);
    soundFlags.put(R.raw.s_handstand_push_up, 2049);
    soundFlags.put(R.raw.s_split_jerk, 4097);
    soundFlags.put(R.raw.s_overhead_squat, 4097);
    soundFlags.put(R.raw.s_thruster, 2049);
    soundFlags.put(R.raw.s_rope_climb, 2049);
    soundFlags.put(R.raw.s_battling_ropes, 2050);
    soundFlags.put(R.raw.s_rowing_machine, 2049);
    soundFlags.put(R.raw.s_cross_trainer_machine, 4098);
    soundFlags.put(R.raw.s_jerks, 2049);
    soundFlags.put(R.raw.s_wall_ball, 2049);
    soundFlags.put(R.raw.s_arm_curls, 2049);
    soundFlags.put(R.raw.s_rounds, 2050);
    soundFlags.put(R.raw.s_round, 2050);
    soundFlags.put(R.raw.s_rep, 2050);
    soundFlags.put(R.raw.s_reps, 2050);
    soundFlags.put(R.raw.s_set, 2050);
  }

  @Override
  protected int getUnitCount(Integer exerciseRsc) {
    // A null id, or an id not in the table, falls back to 1. For example
    // getUnitCount(R.raw.s_hour) returns 4098, while an unlisted id returns 1.
    if (exerciseRsc == null || soundFlags.indexOfKey(exerciseRsc) < 0) {
      return 1;
    }
    return soundFlags.get(exerciseRsc);
  }

  @Override
  protected ReadoutSequence newPromptBuilder() {
    // Every prompt built through newPromptBuilder is a GenderNumberReadout, so the form values
    // passed to addCount are interpreted by that type.
    return new GenderNumberReadout();
  }

  @Override
  protected void appendValue(ReadoutSequence prompt, ReadoutSequence.DecimalValue value, int genderFlags) {
    // Both parts use the same genderFlags. For whole part 3 and tenth part 5 the prompt gets count
    // 3, the point clip, then count 5. Without tenths only the whole count is added.
    prompt.addCount(value.wholePart, genderFlags);

    if (value.hasTenths()) {
      prompt.addId(R.raw.s_point);
      prompt.addCount(value.tenthPart, genderFlags);
    }
  }

  @Override
  protected boolean isPlayablePart(ReadoutSequence.DecimalValue decimalValue) {
    // Only whole parts 0 and 1 pass. A null value, a negative value, or a value of 2 and above
    // returns false, so 1 is playable and 2 is not.
    return decimalValue != null && decimalValue.wholePart < 2 && decimalValue.wholePart >= 0;
  }

  @Override
  protected boolean isOne(double d) {
    // Any value below 2 counts as singular, so 0, 1 and 1.5 all return true and 2.0 returns false.
    // This is not an exact test for 1.
    return d < 2;
  }

}
