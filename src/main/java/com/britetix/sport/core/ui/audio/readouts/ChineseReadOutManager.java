/*
 * Produces Chinese readouts on top of SpeechReadOut, changing how numbers, durations, times and
 * counted phrases are ordered. Every phrase is assembled in a NumberReadout sequence, where hour,
 * minute and second parts are appended with unit flags. The set, time-to-go and speed-target
 * announcements are queued on the ReadOutPlayer singleton.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

import static com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer.PRIORITY.QUEUE;

public class ChineseReadOutManager extends SpeechReadOut {

  @Override
  protected void appendValue(ReadoutSequence phrase, ReadoutSequence.DecimalValue value, int count) {
    // The whole part comes first, and s_point plus the tenth part follow only when tenths exist. A
    // whole part of 5 with tenth 3 yields count 5, s_point, count 3, while 5.0 yields count 5
    // alone.
    phrase.addCount(value.wholePart, count);
    if (value.hasTenths()) {

      phrase.addId(R.raw.s_point);
      phrase.addCount(value.tenthPart, count);
    }

  }

  @Override
  protected void appendDuration(ReadoutSequence phrase, double duration, boolean generic) {
    long millis = getMinutesInMillis(duration);
    int hours = getHours(millis);
    int minutes = getMinutes(millis);
    int seconds = getSeconds(millis);
    if (hours > 0) {
      // The hour unit flag is set only for an exact whole hour in generic mode.
      boolean hourUnit = generic && minutes == 0 && seconds == 0;
      appendHours(phrase, hours, hourUnit);
    }
    if (minutes > 0 || seconds > 0) {
      boolean minuteUnit = generic && minutes == 0;
      appendMinutes(phrase, minutes, minuteUnit);
    }
    // With seconds, appendSecondsPerUnit ends the phrase; otherwise s_per and the distance unit
    // do. For example, 330,000 ms speaks minutes 5 then 30 seconds per unit, and 300,000 ms speaks
    // minutes 5, s_per, unit.
    if (seconds > 0) {
      appendSecondsPerUnit(phrase, seconds);
    } else {
      phrase.addId(R.raw.s_per);
      appendDistanceUnit(phrase, generic);
    }

  }

  @Override
  public long announceStartingSet(boolean bl, int counter) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_start);
    phrase.addId(R.raw.s_di);
    phrase.addCountFlagged(counter, getUnitCount(R.raw.s_set), false);
    phrase.addId(R.raw.s_set);
    return ReadOutPlayer.getInstance().playSound(bl, phrase.toArray(), QUEUE);
  }

  @Override
  protected ReadoutSequence newPromptBuilder() {
    return new NumberReadout();
  }

  @Override
  public long announceSetCompleted(boolean b, int setCounter) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_di);
    phrase.addCountFlagged(setCounter, getUnitCount(R.raw.s_set), false);
    phrase.addId(R.raw.s_set);
    phrase.addId(R.raw.s_completed_finished);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);

  }

  @Override
  public long announceTimeToGo(boolean b, int seconds) {
    ReadoutSequence phrase = newPromptBuilder();
    phrase.addId(R.raw.s_more);
    appendTimeParts(seconds, true, phrase, false);
    return ReadOutPlayer.getInstance().playSound(b, phrase.toArray(), QUEUE);

  }

  @Override
  protected void appendTimeParts(long seconds, boolean generic, ReadoutSequence phrase,
                                 boolean timeToGo) {
    long millis = 1000 * seconds;
    int hours = getHours(millis);
    int minutes = getMinutes(millis);
    int secs = getSeconds(millis);
    if (hours > 0) {
      boolean hourUnit = timeToGo && minutes == 0 && secs == 0;
      appendHours(phrase, hours, hourUnit);
    }
    // Zero minutes are still spoken before seconds when not generic. At 30 seconds, generic gives
    // seconds only, while non-generic gives minutes 0 then seconds.
    if (minutes > 0 || (secs > 0 && !generic)) {
      boolean minuteUnit = timeToGo && minutes == 0;
      appendMinutes(phrase, minutes, minuteUnit);
    }
    if (secs > 0) {
      appendSeconds(phrase, secs, timeToGo);
    }
  }

  @Override
  protected void appendExerciseInfo(int times, ExerciseCatalogue.ID id, ReadoutSequence phrase) {
    // A count and s_times are added only when times is not one, so a single repetition speaks just
    // the exercise name.
    if (!isOne(times)) {
      phrase.addCount(times, getUnitCount(getExerciseResource(id)));
      phrase.addId(R.raw.s_times);
    }
    addExerciseName(phrase, id);
  }

  @Override
  public long announceSpeedTarget(boolean bl, float targetFE, int seconds, boolean approach) {
    ReadoutSequence phrase = newPromptBuilder();

    if (approach) {
      phrase.addId(R.raw.s_speed_up_alt);
    } else {
      phrase.addId(R.raw.s_slow_down);
    }

    phrase.addId(R.raw.s_in);
    appendTime(seconds, phrase, false);
    phrase.addId(R.raw.s_to_reach);
    phrase.addId(R.raw.s_training_effect);
    ReadoutSequence.DecimalValue value = new ReadoutSequence.DecimalValue(targetFE);
    // The cast selects the getUnitCount overload that takes an Integer.
    appendValueWithUnit(phrase, value, getUnitCount((Integer) null), true);
    return ReadOutPlayer.getInstance().playSound(bl, phrase.toArray(), QUEUE);
  }

}
