/*
 * Builds announcements in which each count takes its form from a small table keyed by the sound id
 * of the noun that follows. Ids not in the table fall back to 4. Prompts are CircuitEntry
 * sequences. The hour, minute and second overrides first choose the singular or plural clip and
 * the plain or end-of-sentence variant, look up that clip's form, add the count, and then add the
 * clip. Exercise announcements place the time before the of clip and the exercise name. appendZone
 * has its own zone words for one case and hands every other case to the base class.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue.ID;

public class ReadOutZoneExercise extends SpeechReadOut {
  /**
   * Lists singular unit clips and a few count nouns. Plural clips such as s_hours or s_minutes are
   * absent, so they get the fallback form 4.
   */
  private static final SparseIntArray soundFlags = new SparseIntArray();

  static {
    soundFlags.put(R.raw.s_hour, 1);
    soundFlags.put(R.raw.s_hour_eos, 1);
    soundFlags.put(R.raw.s_minute, 1);
    soundFlags.put(R.raw.s_minute_eos, 1);
    soundFlags.put(R.raw.s_second, 1);
    soundFlags.put(R.raw.s_second_eos, 1);
    soundFlags.put(R.raw.s_kilometer, 1);
    soundFlags.put(R.raw.s_kilometer_eos, 1);
    soundFlags.put(R.raw.s_mile, 1);
    soundFlags.put(R.raw.s_mile_eos, 1);
    soundFlags.put(R.raw.s_second_per_kilometer, 1);
    soundFlags.put(R.raw.s_second_per_mile, 1);
    soundFlags.put(R.raw.s_kilometer_per_hour, 1);
    soundFlags.put(R.raw.s_mile_per_hour, 1);
    soundFlags.put(R.raw.s_rep, 2);
    soundFlags.put(R.raw.s_rep_to_go, 2);
    soundFlags.put(R.raw.s_round, 1);
    soundFlags.put(R.raw.s_round_to_go, 1);
    soundFlags.put(R.raw.s_heart_rate_zone, 2);
    soundFlags.put(R.raw.s_current_heart_rate_zone, 2);
  }

  @Override
  protected int getDistanceUnitId(boolean finalUnit) {
    // Distance uses the singular unit clips, while getSpeedUnitId returns the plural ones.
    if (finalUnit) {
      return isMetric() ? R.raw.s_kilometer_eos : R.raw.s_mile_eos;
    }

    return isMetric() ? R.raw.s_kilometer : R.raw.s_mile;
  }

  @Override
  protected int getUnitCount(Integer exerciseRsc) {
    if (exerciseRsc == null || soundFlags.indexOfKey(exerciseRsc) < 0) {
      // For example getUnitCount(R.raw.s_rep) is 2, s_hour is 1, and a null or unlisted id returns
      // 4.
      return 4;
    }
    return soundFlags.get(exerciseRsc);
  }

  @Override
  protected int getSpeedUnitId(boolean finalUnit) {
    if (finalUnit) {
      return isMetric() ? R.raw.s_kilometers_eos : R.raw.s_miles_eos;
    }
    return isMetric() ? R.raw.s_kilometers : R.raw.s_miles;
  }

  @Override
  protected void appendHours(ReadoutSequence prompt, int hours, boolean finalUnit) {
    int resourceId;
    if (isOne(hours)) {
      resourceId = finalUnit ? R.raw.s_hour_eos : R.raw.s_hour;
    } else {
      resourceId = finalUnit ? R.raw.s_hours_eos : R.raw.s_hours;
    }
    // The clip is chosen before the count because the count's form comes from that clip. For 3
    // hours in mid-sentence with isOne false, the clip is s_hours, which is not in soundFlags, so
    // the count uses form 4 and then s_hours follows.
    int typeFlags = getUnitCount(resourceId);
    prompt.addCount(hours, typeFlags);
    prompt.addId(resourceId);
  }

  @Override
  protected void appendMinutes(ReadoutSequence prompt, int minutes, boolean finalUnit) {
    int resourceId;
    if (isOne(minutes)) {
      resourceId = finalUnit ? R.raw.s_minute_eos : R.raw.s_minute;
    } else {
      resourceId = finalUnit ? R.raw.s_minutes_eos : R.raw.s_minutes;
    }
    // Same order as appendHours: choose the clip, look up its form, add the count, then add the
    // clip.
    int typeFlags = getUnitCount(resourceId);
    prompt.addCount(minutes, typeFlags);
    prompt.addId(resourceId);
  }

  @Override
  protected void appendSeconds(ReadoutSequence prompt, int seconds, boolean finalUnit) {
    int resourceId;
    if (isOne(seconds)) {
      resourceId = finalUnit ? R.raw.s_second_eos : R.raw.s_second;
    } else {
      resourceId = finalUnit ? R.raw.s_seconds_eos : R.raw.s_seconds;
    }
    // Same order as appendHours: choose the clip, look up its form, add the count, then add the
    // clip.
    int typeFlags = getUnitCount(resourceId);
    prompt.addCount(seconds, typeFlags);
    prompt.addId(resourceId);
  }

  @Override
  public long announceExerciseTime(boolean flush, int timeInSeconds, ID exerciseId) {
    ReadoutSequence prompt = newPromptBuilder();
    // The time is spoken first, then the of clip, then the exercise name; the order of these
    // additions is the sentence order.
    appendTimeParts(timeInSeconds, true, prompt, false);
    prompt.addId(R.raw.s_of);
    addExerciseName(prompt, exerciseId);
    return ReadOutPlayer.getInstance().playSound(flush, prompt.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
  }

  @Override
  protected ReadoutSequence newPromptBuilder() {
    return new CircuitEntry();
  }

  @Override
  protected void appendZone(ReadoutSequence prompt, int zone, int currentHrZone, boolean isNominative) {
    // The base class handles every case except a current zone of 2 combined with a non-nominative
    // use; only that case uses the clips below.
    if (currentHrZone != 2 || isNominative) {
      super.appendZone(prompt, zone, currentHrZone, isNominative);
      return;
    }
    // Zones 1 to 4 map to their own clips. Any other zone number, such as 0, 5 or a negative
    // value, falls to s_light_f.
    switch (zone) {
      case 1:
        prompt.addId(R.raw.s_fat_burn);
        break;
      case 2:
        prompt.addId(R.raw.s_cardio);
        break;
      case 3:
        prompt.addId(R.raw.s_intense_f);
        break;
      case 4:
        prompt.addId(R.raw.s_maximum_f);
        break;
      default:
        prompt.addId(R.raw.s_light_f);
        break;

    }
  }

  @Override
  public long announceStartExercise(boolean flush, int timeInSeconds, ID exerciseId) {
    ReadoutSequence prompt = newPromptBuilder();
    // The start clip leads, followed by the time from appendTime, then the of clip and the
    // exercise name.
    prompt.addId(R.raw.s_start);
    appendTime(timeInSeconds, prompt, false);
    prompt.addId(R.raw.s_of);
    addExerciseName(prompt, exerciseId);
    return ReadOutPlayer.getInstance().playSound(flush, prompt.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
  }

}
