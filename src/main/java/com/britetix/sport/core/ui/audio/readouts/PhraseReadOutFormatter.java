/*
 * Builds spoken announcements as sequences of raw sound-clip ids and passes them to the shared
 * ReadOutPlayer. Each announce method starts a fresh sequence from newPromptBuilder, which here
 * returns a PlainNumberReadout. It then appends label clips, numbers and unit clips in a fixed
 * order, converts the sequence with toArray, queues it with PRIORITY.QUEUE and returns the
 * player's long result. Numbers and times go through the overridden helpers appendValue,
 * appendDuration and appendTimeParts, which split a value into whole and tenth parts or into
 * hours, minutes and seconds. Many announcements end with the s_is clip after the label and value.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

/**
 * Overrides SpeechReadOut formatting hooks but not getUnitCount, so every unit count used here
 * comes from the inherited implementation.
 */
public class PhraseReadOutFormatter extends SpeechReadOut
{

    /**
     * Both numbers are added with the same unitCount. For example, a DecimalValue with wholePart 5
     * and tenthPart 3 yields count 5, s_point, count 3. A value for which hasTenths is false
     * yields only count 5.
     */
    @Override protected void appendValue (final ReadoutSequence sb,
            final ReadoutSequence.DecimalValue duration, int unitCount)
    {
        sb.addCount(duration.wholePart, unitCount);
        if ( duration.hasTenths())
        {
            sb.addId(R.raw.s_point);
            sb.addCount(duration.tenthPart, unitCount);
        }
    }

  
    /**
     * Reads a pace: the per-kilometre or per-mile clip chosen by isMetric comes first, then each
     * non-zero time part. The value from getMinutesInMillis is split by BaseReadOutManager into
     * hours, minutes and seconds. unitAtEnd is passed only to the last part spoken, so hours carry
     * it only when minutes and seconds are both 0.
     */
    @Override protected void appendDuration (final ReadoutSequence duration,
            final double millis, final boolean unitAtEnd)
    {
        final long mins = getMinutesInMillis(millis);
        final int hours = BaseReadOutManager.getHours(mins);
        final int minutes = BaseReadOutManager.getMinutes(mins);
        final int seconds = BaseReadOutManager.getSeconds(mins);
        duration.addId(isMetric()
                ? R.raw.s_per_kilometer : R.raw.s_per_mile);
        if (hours > 0)
        {
            appendHours(duration, hours, unitAtEnd && minutes == 0
                    && seconds == 0);
        }
        // Minutes are also appended when they are 0 but seconds are not, so a zero-minute part
        // precedes the seconds.
        if (minutes > 0 || seconds > 0)
        {
            // The eos flag for minutes is true only when seconds is 0, so the minute part is
            // marked as the end of the phrase only when no seconds follow.
            appendMinutes(duration, minutes, unitAtEnd && seconds == 0);
        }
        if (seconds > 0)
        {
            // Seconds are always the last part when present, so they receive unitAtEnd unchanged.
            appendSeconds(duration, seconds, unitAtEnd);
        }
    }

    /**
     * The order is label, per-minute clip, count, beats clip. The count takes the unit count that
     * getUnitCount gives for s_beats, the clip that follows it.
     */
    @Override public long announceAverageHeartRate (final boolean flush,
            final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_average_heart_rate);
        r.addId(R.raw.s_per_minute);
        r.addCount(hr, getUnitCount(R.raw.s_beats));
        r.addId(R.raw.s_beats);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The zone name is placed before the speed-up phrase; announceSlowDown uses the same layout
     * with the slow-down phrase.
     */
    @Override public long announceSpeedUp (final boolean flush,
            final int paceMinS)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendZoneName(r, paceMinS, true);
        r.addId(R.raw.s_please_speed_up_to_go_to);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Each call returns a new PlainNumberReadout, so no sequence is shared between announcements.
     */
    @Override protected ReadoutSequence newPromptBuilder ()
    {
        return new PlainNumberReadout();
    }

    /**
     * The seconds value is passed as the milliSec argument of appendTimeParts, which scales it by
     * 1000 before splitting. short_ and atEnd are both true, so a seconds-only value has no minute
     * part and the last part spoken gets the end flag.
     */
    @Override public long announceRemainingTime (final boolean flush,
            final int remainingTimeSec)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_remaining_time);
        appendTimeParts(remainingTimeSec, true, r, true);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Unlike announceRemainingTime, atEnd is false, so no time part receives the end flag; the
     * exercise name and s_is follow the time.
     */
    @Override public long announceExerciseTime (final boolean flush,
            final int sec, final ExerciseCatalogue.ID exerciseId)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendTimeParts(sec, true, r, false);
        addExerciseName(r, exerciseId);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceEstimatedFinishDistance (
            final boolean flush, final double distanceInMeters)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_estimated_finish_distance);
        appendDistance(r, distanceInMeters, true);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * getUnitCount(null) supplies the unit count for a number that has no unit clip after it.
     */
    @Override public long announceVo2Max (final boolean flush, final double vo2Max)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_your_vo2_max_score_is);
        appendValue(r, new ReadoutSequence.DecimalValue(vo2Max), getUnitCount(null));
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Same clip layout as announceAverageHeartRate, without the leading label clip.
     */
    @Override public long announceHeartRate (final boolean flush, final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_per_minute);
        r.addCount(hr, getUnitCount(R.raw.s_beats));
        r.addId(R.raw.s_beats);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);

    }

    @Override public long announceExerciseInfo (final boolean flush,
            final int exerciseSets, final ExerciseCatalogue.ID exerciseId)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendExerciseInfo(exerciseSets, exerciseId, r);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The set count goes through appendTime with no end flag, followed by the exercise name and
     * s_is.
     */
    @Override public long announceStartExercise (
            final boolean flush,
            final int exerciseSets,
            final ExerciseCatalogue.ID exerciseId)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_start);
        appendTime(exerciseSets, r, false);
        addExerciseName(r, exerciseId);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceSlowDown (final boolean flush,
            final int paceMinS)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendZoneName(r, paceMinS, true);
        r.addId(R.raw.s_please_slow_down_to_go_to);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceRestingHeartRate (final boolean flush,
            final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_resting_heart_rate);
        r.addId(R.raw.s_per_minute);
        r.addCount(hr, getUnitCount(R.raw.s_beats));
        r.addId(R.raw.s_beats);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceRestFor (final boolean flush,
            final int restTimeSec)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendTimeParts(restTimeSec, true, r, true);
        r.addId(R.raw.s_rest_for);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceStartingSet (final boolean flush,
            final int setNo)
    {
        final ReadoutSequence r = newPromptBuilder();
        // add is used here instead of addCount, so no unit scale is applied to the set
        // number.
        r.add(setNo);
        r.addId(R.raw.s_starting_set);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Uses a fixed unit count of 4. playAverageWithValue formats its speed value through this
     * method.
     */
    protected void appendValueDefault (final ReadoutSequence result,
            final ReadoutSequence.DecimalValue value)
    {
        appendValue(result, value, 4);
    }

    @Override public long announceStartWithExercise (
            final boolean flush,
            final int exerciseSets,
            final ExerciseCatalogue.ID id)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_start);
        appendExerciseInfo(exerciseSets, id, r);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Layout: minutes through appendTime, s_in, the training effect label, the value, then the
     * speed-up or slow-down phrase chosen by speedUp.
     */
    @Override public long announceSpeedTarget (final boolean flush,
            final float training_efficiency, final int minutes,
            final boolean speedUp)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendTime(minutes, r, false);
        r.addId(R.raw.s_in);
        r.addId(R.raw.s_training_effect);
        appendValueWithUnit(r, new ReadoutSequence.DecimalValue(training_efficiency), getUnitCount(null),true);
        if (speedUp)
        {
            r.addId(R.raw.s_please_speed_up_to_go_to);
        }
        else
        {
            r.addId(R.raw.s_please_slow_down_to_go_to);
        }
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * milliSec is multiplied by 1000 before BaseReadOutManager splits it. With short_ true and a
     * split of 0 h, 0 min, 45 s, only the seconds are spoken; with short_ false, a zero-minute
     * part comes first. Hours get atEnd only when minutes and seconds are 0, and minutes only when
     * seconds are 0.
     */
    @Override protected void appendTimeParts (final long milliSec,
            final boolean short_, final ReadoutSequence r,
            final boolean atEnd)
    {
        final long nanos = milliSec * 1000L;
        final int hours = BaseReadOutManager.getHours(nanos);
        final int mins = BaseReadOutManager.getMinutes(nanos);
        final int secs = BaseReadOutManager.getSeconds(nanos);
        if (hours > 0)
        {
            appendHours(r, hours, atEnd && mins == 0 && secs == 0);
        }
        if (mins > 0 || (secs > 0 && !short_))
        {
            appendMinutes(r, mins, atEnd && secs == 0);
        }
        if (secs > 0)
        {
            appendSeconds(r, secs, atEnd);
        }
    }

    /**
     * value is added directly as a clip id for the label. The speed clip follows, then the number
     * with unit count 4 from appendValueDefault, then the kilometre or mile clip chosen by
     * isMetric.
     */
    @Override protected long playAverageWithValue (final boolean flush,
            final int value, final double value2)
    {
        final ReadoutSequence r = newPromptBuilder();
        final ReadoutSequence.DecimalValue value3 = new ReadoutSequence.DecimalValue(value2);
        r.addId(value);
        r.addId(R.raw.s_hourspeed);
        appendValueDefault(r, value3);
        r.addId(isMetric() ? R.raw.s_kilometer : R.raw.s_mile);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * addButton chooses between the two tap prompts; the set count and exercise info follow,
     * ending with s_is.
     */
    @Override public long announceTapToStart (
            final boolean flush,
            final int setNo,
            final ExerciseCatalogue.ID exerciseId,
            final boolean addButton)
    {
        final ReadoutSequence r = newPromptBuilder();
        if (addButton)
        {
            r.addId(R.raw.s_tap_the_sports_button_to_start);
        }
        else
        {
            r.addId(R.raw.s_tap_the_button_to_start);
        }
        appendExerciseInfo(setNo, exerciseId, r);
        r.addId(R.raw.s_is);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

}
