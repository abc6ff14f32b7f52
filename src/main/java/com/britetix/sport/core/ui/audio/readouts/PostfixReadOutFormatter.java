/*
 * Builds spoken announcements in which numbers are followed by postfix unit clips, using
 * ReadOutCompilerJapanese sequences. Two static SparseIntArray tables drive the formatting.
 * unitScales maps unit clip ids to the unit count passed to addCount, and getUnitCount falls back
 * to 4 for ids that are not in it. minutePostfixes picks one of two minute postfix clips from a
 * number's trailing digits. The helpers that add a postfix always add the count before it. Each
 * announce method builds a fresh sequence, appends clips in its own order and queues the result on
 * ReadOutPlayer with PRIORITY.QUEUE. getAllPromptIds extends the inherited clip list with the
 * postfix clips.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

import java.util.ArrayList;

public class PostfixReadOutFormatter extends SpeechReadOut
{
    /**
     * Maps a unit clip id to the unit count used for the number spoken with it. Clips of the same
     * unit share one value: every hour clip maps to 32, every minute clip to 8, every second clip
     * to 16, and the kilometre clips to 1024.
     */
    private final static SparseIntArray unitScales = new SparseIntArray();
    /**
     * Maps an exact minute count to its postfix clip. Entries exist for 0 to 20, for tens 30 to
     * 100, for hundreds 200 to 900 and for thousands 1000 to 9000. minutePostfixFor resolves other
     * counts through their lower digits.
     */
    private final static SparseIntArray minutePostfixes = new SparseIntArray();
    static
    {
        unitScales.put(R.raw.s_hour, 32);
        unitScales.put(R.raw.s_hour_postfix1, 32);
        unitScales.put(R.raw.s_hours, 32);
        unitScales.put(R.raw.s_hour_eos, 32);
        unitScales.put(R.raw.s_minute_postfix1, 8);
        unitScales.put(R.raw.s_minute_postfix2, 8);
        unitScales.put(R.raw.s_minute_eos, 8);
        unitScales.put(R.raw.s_second, 16);
        unitScales.put(R.raw.s_second_postfix, 16);
        unitScales.put(R.raw.s_second_eos, 16);
        unitScales.put(R.raw.s_kilometer_postfix, 1024);
        unitScales.put(R.raw.s_kilometers_postfix, 1024);
        unitScales.put(R.raw.s_kilometer_eos, 1024);
        unitScales.put(R.raw.s_mile, 512);
        unitScales.put(R.raw.s_miles_postfix, 512);
        unitScales.put(R.raw.s_mile_eos, 512);
        unitScales.put(R.raw.s_rounds, 512);
        unitScales.put(R.raw.s_reps, 64);
        unitScales.put(R.raw.s_reps_to_go, 64);
        unitScales.put(R.raw.s_times_postfix, 128);
        unitScales.put(R.raw.s_point, 256);

        minutePostfixes.put(0, R.raw.s_minute_postfix1);
        minutePostfixes.put(1, R.raw.s_minute_postfix2);
        minutePostfixes.put(2, R.raw.s_minute_postfix1);
        minutePostfixes.put(3, R.raw.s_minute_postfix2);
        minutePostfixes.put(4, R.raw.s_minute_postfix2);
        minutePostfixes.put(5, R.raw.s_minute_postfix1);
        minutePostfixes.put(6, R.raw.s_minute_postfix2);
        minutePostfixes.put(7, R.raw.s_minute_postfix1);
        minutePostfixes.put(8, R.raw.s_minute_postfix2);
        minutePostfixes.put(9, R.raw.s_minute_postfix1);
        minutePostfixes.put(10, R.raw.s_minute_postfix2);
        minutePostfixes.put(11, R.raw.s_minute_postfix2);
        minutePostfixes.put(12, R.raw.s_minute_postfix1);
        minutePostfixes.put(13, R.raw.s_minute_postfix2);
        minutePostfixes.put(14, R.raw.s_minute_postfix2);
        minutePostfixes.put(15, R.raw.s_minute_postfix1);
        minutePostfixes.put(16, R.raw.s_minute_postfix2);
        minutePostfixes.put(17, R.raw.s_minute_postfix1);
        minutePostfixes.put(18, R.raw.s_minute_postfix2);
        minutePostfixes.put(19, R.raw.s_minute_postfix1);
        minutePostfixes.put(20, R.raw.s_minute_postfix2);
        minutePostfixes.put(30, R.raw.s_minute_postfix2);
        minutePostfixes.put(40, R.raw.s_minute_postfix2);
        minutePostfixes.put(50, R.raw.s_minute_postfix2);
        minutePostfixes.put(60, R.raw.s_minute_postfix2);
        minutePostfixes.put(70, R.raw.s_minute_postfix2);
        minutePostfixes.put(80, R.raw.s_minute_postfix2);
        minutePostfixes.put(90, R.raw.s_minute_postfix2);
        minutePostfixes.put(100, R.raw.s_minute_postfix2);
        minutePostfixes.put(200, R.raw.s_minute_postfix2);
        minutePostfixes.put(300, R.raw.s_minute_postfix2);
        minutePostfixes.put(400, R.raw.s_minute_postfix2);
        minutePostfixes.put(500, R.raw.s_minute_postfix2);
        minutePostfixes.put(600, R.raw.s_minute_postfix2);
        minutePostfixes.put(700, R.raw.s_minute_postfix2);
        minutePostfixes.put(800, R.raw.s_minute_postfix2);
        minutePostfixes.put(900, R.raw.s_minute_postfix2);
        minutePostfixes.put(1000, R.raw.s_minute_postfix1);
        minutePostfixes.put(2000, R.raw.s_minute_postfix1);
        minutePostfixes.put(3000, R.raw.s_minute_postfix1);
        minutePostfixes.put(4000, R.raw.s_minute_postfix1);
        minutePostfixes.put(5000, R.raw.s_minute_postfix1);
        minutePostfixes.put(6000, R.raw.s_minute_postfix1);
        minutePostfixes.put(7000, R.raw.s_minute_postfix1);
        minutePostfixes.put(8000, R.raw.s_minute_postfix1);
        minutePostfixes.put(9000, R.raw.s_minute_postfix1);
    }


    /**
     * The indexOfKey check keeps missing ids from reaching SparseIntArray.get, which returns 0 for
     * an absent key. Null and unknown ids both yield 4. For example, getUnitCount(R.raw.s_point)
     * gives 256, while s_steps, which is not in the table, gives 4.
     */
    @Override protected int getUnitCount (final Integer unitId)
    {
        int r = 4;
        if (unitId != null && (unitScales.indexOfKey(unitId) >= 0))
        {
            r = unitScales.get(unitId.intValue());
        }
        return r;
    }

    /**
     * The eos flag is ignored. Metric uses the singular kilometre postfix, and the imperial unit
     * is miles_postfix.
     */
    @Override protected int getDistanceUnitId (final boolean eos)
    {
        final int r;
        if (isMetric())
        {
            r = R.raw.s_kilometer_postfix;
        }
        else
        {
            r = R.raw.s_miles_postfix;
        }
        return r;
    }

    /**
     * The eos flag is ignored. Metric speed uses the plural kilometres postfix, while the imperial
     * speed shares miles_postfix with distance.
     */
    @Override protected int getSpeedUnitId (final boolean eos)
    {
        final int r;
        if (isMetric())
        {
            r = R.raw.s_kilometers_postfix;
        }
        else
        {
            r = R.raw.s_miles_postfix;
        }
        return r;
    }

    /**
     * When tenths are present, the whole part takes the s_point unit count (256) because the point
     * clip follows it directly, and only the tenth part takes unitCount. For example, 5.3 km
     * yields count 5 at scale 256, s_point, then count 3 at the caller's scale. Without tenths,
     * the whole part takes unitCount.
     */
    @Override protected void appendValue (final ReadoutSequence sb,
            final ReadoutSequence.DecimalValue duration, final int unitCount)
    {
        if (duration.hasTenths())
        {
            sb.addCount(duration.wholePart,
                    getUnitCount(R.raw.s_point));
            sb.addId(R.raw.s_point);
            sb.addCount(duration.tenthPart, unitCount);
        }
        else
        {
            sb.addCount(duration.wholePart, unitCount);
        }
    }

    /**
     * unitCount holds the number spoken with the times postfix, not a scale. The exercise name
     * always comes first, and the count uses the times-postfix unit count of 128.
     */
    @Override protected void appendExerciseInfo (final int unitCount,
            final ExerciseCatalogue.ID exerciseId, final ReadoutSequence r)
    {
        addExerciseName(r, exerciseId);
        // The count and the "times" postfix are added only when isOne reports false for the
        // count.
        if (!isOne((double) unitCount))
        {
            r.addCount(unitCount, getUnitCount(R.raw.s_times_postfix));
            r.addId(R.raw.s_times_postfix);
        }
    }

    /**
     * The eos flag is ignored, so seconds always end with s_second_postfix and never with
     * s_second_eos.
     */
    @Override protected void appendSeconds (final ReadoutSequence duration,
            final int seconds, final boolean eos)
    {
        duration.addCount(seconds,
                getUnitCount(R.raw.s_second_postfix));
        duration.addId(R.raw.s_second_postfix);
    }

    /**
     * The count uses the s_minute_postfix1 unit count of 8, which s_minute_postfix2 shares, and
     * the postfix clip is then chosen from the minute value. The e flag is ignored.
     */
    @Override protected void appendMinutes (final ReadoutSequence duration,
            final int minutes, final boolean e)
    {
        duration.addCount(minutes,
                getUnitCount(R.raw.s_minute_postfix1));
        duration.addId(minutePostfixFor(minutes));
    }

    /**
     * The eos flag is ignored; hours always use s_hour_postfix1 with its unit count of 32.
     */
    @Override protected void appendHours (final ReadoutSequence duration,
            final int hours, final boolean eos)
    {
        duration.addCount(hours, getUnitCount(R.raw.s_hour_postfix1));
        duration.addId(R.raw.s_hour_postfix1);
    }

    /**
     * No unit clip is added and eos is ignored; the value is appended with the given unit count
     * only.
     */
    @Override protected void appendValueWithUnit (final ReadoutSequence result,
            final ReadoutSequence.DecimalValue value, final int d, final boolean eos)
    {
        appendValue(result, value, d);
    }

    /**
     * Reads a pace as distance unit, s_per, then each non-zero time part. Unlike the plain-number
     * formatter, a zero-minute count is skipped even when seconds follow. The end flags have no
     * effect here, because appendHours, appendMinutes and appendSeconds in this class ignore them.
     */
    @Override protected void appendDuration (final ReadoutSequence duration,
            final double millis, final boolean unitAtEnd)
    {
        final long mins = getMinutesInMillis(millis);
        final int hours = BaseReadOutManager.getHours(mins);
        final int minutes = BaseReadOutManager.getMinutes(mins);
        final int seconds = BaseReadOutManager.getSeconds(mins);
        appendDistanceUnit(duration, unitAtEnd);
        duration.addId(R.raw.s_per);
        if (hours > 0)
        {
            appendHours(duration, hours, unitAtEnd && minutes == 0
                    && seconds == 0);
        }
        if (minutes > 0)
        {
            appendMinutes(duration, minutes, unitAtEnd && seconds == 0);
        }
        if (seconds > 0)
        {
            appendSeconds(duration, seconds, true);
        }
    }

    /**
     * The input is multiplied by 1000 before BaseReadOutManager splits it. Because && binds
     * tighter than ||, minutes are spoken when they are non-zero, or when seconds are non-zero and
     * short_ is false. The end flags have no effect, because the overridden append helpers ignore
     * them.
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
        if (mins > 0 || secs > 0 && !short_)
        {
            appendMinutes(r, mins, atEnd && mins == 0);
        }
        if (secs > 0)
        {
            appendSeconds(r, secs, atEnd);
        }
    }

    // Picks the minute postfix from the table, falling back to the lower digits.
    private int minutePostfixFor (final int minutes)
    {
        int r = 0;
        // An exact table entry wins; otherwise the count is cut to its lower digits and looked up
        // again. For example, 25 becomes 5, which gives postfix1. 1234 becomes 234, then 34, then
        // 4, which gives postfix2. 1500 becomes 500, which gives postfix2.
        if (minutePostfixes.indexOfKey(minutes) >= 0)
        {
            r = minutePostfixes.get(minutes);
        }
        else if (minutes > 999)
        {
            r = minutePostfixFor(minutes % 1000);
        }
        else if (minutes > 99)
        {
            r = minutePostfixFor(minutes % 100);
        }
        else if (minutes > 9)
        {
            r = minutePostfixFor(minutes % 10);
        }
        else
        {
            // Since 0 through 9 are all in the table, only values below 0 reach this branch, and
            // they use the entry for 0.
            r = minutePostfixes.get(0);
        }
        return r;
    }

    /**
     * Appends to the list returned by the superclass: the postfix clips this class speaks, plus
     * s_get_ready_for.
     */
    @Override public ArrayList<Integer> getAllPromptIds ()
    {
        final ArrayList<Integer> r = super.getAllPromptIds();
        r.add(R.raw.s_minute_postfix1);
        r.add(R.raw.s_minute_postfix2);
        r.add(R.raw.s_hour_postfix1);
        r.add(R.raw.s_kilometer_postfix);
        r.add(R.raw.s_kilometers_postfix);
        r.add(R.raw.s_miles_postfix);
        r.add(R.raw.s_times_postfix);
        r.add(R.raw.s_second_postfix);
        r.add(R.raw.s_get_ready_for);
        return r;
    }

    @Override public long announceAverageCadence (final boolean flush,
            final int value, final IReadOutManager.CadenceType type)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_average_cadence);
        appendCadenceValue(value, type, r);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The per-minute clip comes first, then the count with the unit count for the type's cadence
     * unit id. s_steps is added for every CadenceType.
     */
    private void appendCadenceValue (final int value, final IReadOutManager.CadenceType type,
            final ReadoutSequence r)
    {
        r.addId(R.raw.s_per_minute);
        r.addCount(value, getUnitCount(getCadenceUnitId(type, true)));
        r.addId(R.raw.s_steps);
    }

    @Override public long announceCadence (final boolean flush, final int cadence, final IReadOutManager.CadenceType type)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_cadence);
        appendCadenceValue(cadence, type, r);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The exercise name comes before the time here, with no s_is and no end flag on the time
     * parts.
     */
    @Override public long announceExerciseTime (final boolean flush,
            final int sec, final ExerciseCatalogue.ID exerciseId)
    {
        final ReadoutSequence r = newPromptBuilder();
        addExerciseName(r, exerciseId);
        appendTimeParts(sec, true, r, false);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * No unit clip follows the number; addCountFlagged gets unit count 4 from getUnitCount(null)
     * and a true flag.
     */
    @Override public long announceHeartRate (final boolean flush, final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_heart_rate);
        r.addCountFlagged(hr, getUnitCount(null), true);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);

    }

    @Override public long announceAverageHeartRate (final boolean flush,
            final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_average_heart_rate);
        r.addCountFlagged(hr, getUnitCount(null), true);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The unit count 4 matches the getUnitCount fallback.
     */
    @Override public long announceInteger (final boolean flush, final int duration)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addCountFlagged(duration, 4, true);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Each announce method in this class starts from a new ReadOutCompilerJapanese.
     */
    @Override protected ReadoutSequence newPromptBuilder ()
    {
        return new ReadOutCompilerJapanese();
    }

    /**
     * The label comes before the time parts, and no s_is is added.
     */
    @Override public long announceRemainingTime (final boolean flush,
            final int time)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_remaining_time);
        appendTimeParts(time, true, r, false);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The time parts come first, then s_rest_for; unlike the plain-number formatter, atEnd is
     * false.
     */
    @Override public long announceRestFor (final boolean flush,
            final int restTimeSec)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendTimeParts(restTimeSec, true, r, false);
        r.addId(R.raw.s_rest_for);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceRestingHeartRate (final boolean flush,
            final int hr)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_resting_heart_rate);
        r.addCountFlagged(hr, getUnitCount(null), true);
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

    @Override public long announceSpeedUp (final boolean flush,
            final int paceMinS)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendZoneName(r, paceMinS, true);
        r.addId(R.raw.s_please_speed_up_to_go_to);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceTargetCadence (final boolean flush,
            final int cadence, final IReadOutManager.CadenceType type)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_target_cadence);
        appendCadenceValue(cadence, type, r);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The s_to_go label precedes the time parts.
     */
    @Override public long announceTimeToGo (final boolean flush,
            final int timeToGoSec)
    {
        final ReadoutSequence r = newPromptBuilder();
        r.addId(R.raw.s_to_go);
        appendTimeParts(timeToGoSec, true, r, false);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * value is added as a clip id for the label, then s_per_hour. The number takes the unit count
     * of the distance unit id, which is 1024 for metric or 512 for imperial, and the distance unit
     * clip follows it.
     */
    @Override protected long playAverageWithValue (final boolean flush,
            final int value, final double value2)
    {
        final ReadoutSequence r = newPromptBuilder();
        final ReadoutSequence.DecimalValue value3 = new ReadoutSequence.DecimalValue(value2);
        r.addId(value);
        r.addId(R.raw.s_per_hour);
        appendValue(r, value3, getUnitCount(getDistanceUnitId(true)));
        appendDistanceUnit(r, true);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The exercise info comes first and s_start last, the reverse of the plain-number formatter.
     */
    @Override public long announceStartWithExercise (
            final boolean flush,
            final int exerciseSets,
            final ExerciseCatalogue.ID id)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendExerciseInfo(exerciseSets, id, r);
        r.addId(R.raw.s_start);
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override public long announceSpeedTarget (final boolean flush,
            final float training_efficiency, final int minutes,
            final boolean speedUp)
    {
        final ReadoutSequence r = newPromptBuilder();
        // Passes false as the last argument to appendTime. This one uses s_in_alt where
        // PhraseReadOutFormatter uses s_in.
        appendTime(minutes, r, false);
        r.addId(R.raw.s_in_alt);
        r.addId(R.raw.s_training_effect);
        // The true flag has no effect, because appendValueWithUnit here ignores eos.
        appendValueWithUnit(r, new ReadoutSequence.DecimalValue(training_efficiency), getUnitCount(null), true);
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
     * The fitness level is added without the end flag, then s_improving or s_declining is chosen
     * by up.
     */
    @Override public long announceFitnessTrend (final boolean flush,
            final int level, final boolean up)
    {
        final ReadoutSequence r = newPromptBuilder();
        appendFitnessLevel(r, level, false);
        if (up)
        {
            r.addId(R.raw.s_improving);
        }
        else
        {
            r.addId(R.raw.s_declining);
        }
        return ReadOutPlayer.getInstance().playSound(flush, r.toArray(),
                ReadOutPlayer.PRIORITY.QUEUE);
    }

}
