/*
 * Builds English spoken announcements as sequences of raw audio clip ids and queues them on
 * ReadOutPlayer, returning the long that playSound gives back. Each number goes in through
 * addCount together with a small count, and the unit clip after it is chosen as singular or plural
 * using isOne or isPlayablePart. The static pluralWordCounts table gives that count for known word
 * clips, and getUnitCount answers 4 for anything not in it. Every announcement starts from a fresh
 * SpeechBuilder made by newPromptBuilder, and the append methods override SpeechReadOut hooks so
 * the base class can use English wording.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

public class EnglishReadOutFormatter extends SpeechReadOut {

    /**
     * Maps a raw clip id to a count of 1 or 2, which getUnitCount returns. It is filled once in
     * the static initializer below and is not changed after that. Singular and plural forms of the
     * same unit are each listed separately.
     */
    private static final SparseIntArray pluralWordCounts = new SparseIntArray();
    static {
        pluralWordCounts.put( R.raw.s_hour, 2 );
        pluralWordCounts.put( R.raw.s_hours, 2 );
        pluralWordCounts.put( R.raw.s_minute, 1 );
        pluralWordCounts.put( R.raw.s_minutes, 1 );
        pluralWordCounts.put( R.raw.s_second, 1 );
        pluralWordCounts.put( R.raw.s_seconds, 1 );
        pluralWordCounts.put( R.raw.s_kilometer, 1 );
        pluralWordCounts.put( R.raw.s_kilometers, 1 );
        pluralWordCounts.put( R.raw.s_mile, 2 );
        pluralWordCounts.put( R.raw.s_miles, 2 );
        pluralWordCounts.put( R.raw.s_second_per_kilometer, 1 );
        pluralWordCounts.put( R.raw.s_seconds_per_kilometer, 1 );
        pluralWordCounts.put( R.raw.s_second_per_mile, 1 );
        pluralWordCounts.put( R.raw.s_seconds_per_mile, 1 );
        pluralWordCounts.put( R.raw.s_kilometer_per_hour, 1 );
        pluralWordCounts.put( R.raw.s_kilometers_per_hour, 1 );
        pluralWordCounts.put( R.raw.s_mile_per_hour, 2 );
        pluralWordCounts.put( R.raw.s_miles_per_hour, 2 );
        pluralWordCounts.put( R.raw.s_beats_per_minute, 1 );
        pluralWordCounts.put( R.raw.s_rep_to_go, 2 );
        pluralWordCounts.put( R.raw.s_reps_to_go, 2 );
        pluralWordCounts.put( R.raw.s_round_to_go, 2 );
        pluralWordCounts.put( R.raw.s_rounds_to_go, 2 );
    
        // Exercise name clips share the same table, so getUnitCount also covers them when an
        // exercise name is spoken.
        pluralWordCounts.put(R.raw.s_treadmill_run, 1);
        pluralWordCounts.put(R.raw.s_push_ups, 2);
        pluralWordCounts.put(R.raw.s_squats, 2);
        pluralWordCounts.put(R.raw.s_weighted_back_squats, 2);
        pluralWordCounts.put(R.raw.s_weighted_front_squats, 2);
        pluralWordCounts.put(R.raw.s_burpees, 1);
        pluralWordCounts.put(R.raw.s_kettle_bell_swings, 1);
        pluralWordCounts.put(R.raw.s_dips, 1);
        pluralWordCounts.put(R.raw.s_jump_rope, 1);
        pluralWordCounts.put(R.raw.s_box_jumps, 1);
        pluralWordCounts.put(R.raw.s_lunges, 2);
        pluralWordCounts.put(R.raw.s_pistol_squat, 2);
        pluralWordCounts.put(R.raw.s_pull_ups, 2);
        pluralWordCounts.put(R.raw.s_jumping_jacks, 1);
        pluralWordCounts.put(R.raw.s_crunches, 1);
        pluralWordCounts.put(R.raw.s_chair_step_up, 2);
        pluralWordCounts.put(R.raw.s_plank, 2);
        pluralWordCounts.put(R.raw.s_side_plank, 2);
        pluralWordCounts.put(R.raw.s_knee_jumps, 1);
        pluralWordCounts.put(R.raw.s_high_knees_running, 2);
        pluralWordCounts.put(R.raw.s_dumbbell_snatch, 2);
        pluralWordCounts.put(R.raw.s_chair_tricep_dips, 1);
        pluralWordCounts.put(R.raw.s_dumbbell_split_clean, 1);
        pluralWordCounts.put(R.raw.s_double_under, 1);
        pluralWordCounts.put(R.raw.s_butt_kickers, 1);
        pluralWordCounts.put(R.raw.s_frog_jumps, 1);
        pluralWordCounts.put(R.raw.s_reverse_plank, 2);
        pluralWordCounts.put(R.raw.s_push_up_and_rotation, 2);
        pluralWordCounts.put(R.raw.s_deadlift, 1);
        pluralWordCounts.put(R.raw.s_clean, 1);
        pluralWordCounts.put(R.raw.s_standing_dog, 1);
        pluralWordCounts.put(R.raw.s_wall_sit, 2);
        pluralWordCounts.put(R.raw.s_back_extension, 2);
        pluralWordCounts.put(R.raw.s_jumping_burpees, 1);
        pluralWordCounts.put(R.raw.s_front_kicks, 2);
        pluralWordCounts.put(R.raw.s_overhead_arm_clap, 2);
        pluralWordCounts.put(R.raw.s_twist, 1);
        pluralWordCounts.put(R.raw.s_reverse_v_lunges, 2);
        pluralWordCounts.put(R.raw.s_high_jumper, 1);
        pluralWordCounts.put(R.raw.s_windmill, 1);
        pluralWordCounts.put(R.raw.s_rear_lunges, 2);
        pluralWordCounts.put(R.raw.s_bent_leg_twist, 1);
        pluralWordCounts.put(R.raw.s_mountain_climbers, 1);
        pluralWordCounts.put(R.raw.s_elevated_crunches, 1);
        pluralWordCounts.put(R.raw.s_twisting_crunches, 1);
        pluralWordCounts.put(R.raw.s_supine_bicycle, 1);
        pluralWordCounts.put(R.raw.s_crunch, 1);
        pluralWordCounts.put(R.raw.s_squat_jumps, 1);
        pluralWordCounts.put(R.raw.s_snatch, 2);
        pluralWordCounts.put(R.raw.s_overhead_press, 1);
        pluralWordCounts.put(R.raw.s_push_press, 1);
        pluralWordCounts.put(R.raw.s_muscle_up, 1);
        pluralWordCounts.put(R.raw.s_handstand_push_up, 2);
        pluralWordCounts.put(R.raw.s_split_jerk, 1);
        pluralWordCounts.put(R.raw.s_overhead_squat, 2);
        pluralWordCounts.put(R.raw.s_thruster, 1);
        pluralWordCounts.put(R.raw.s_rope_climb, 2);
        pluralWordCounts.put(R.raw.s_battling_ropes, 2);
        pluralWordCounts.put(R.raw.s_rowing_machine, 1);
        pluralWordCounts.put(R.raw.s_cross_trainer_machine, 2);
        pluralWordCounts.put(R.raw.s_jerks, 1);
        pluralWordCounts.put(R.raw.s_arm_curls, 1);
        pluralWordCounts.put(R.raw.s_wall_ball, 1);
        // The standalone round and rep words, and the step and total clips, get their own entries,
        // separate from the "to go" phrases above.
        pluralWordCounts.put(R.raw.s_rounds, 2);
        pluralWordCounts.put(R.raw.s_round, 2);
        pluralWordCounts.put(R.raw.s_rep, 2);
        pluralWordCounts.put(R.raw.s_reps, 2);
        pluralWordCounts.put(R.raw.s_steps, 1);
        pluralWordCounts.put(R.raw.s_steps_per_minute, 1);
        pluralWordCounts.put(R.raw.s_total_steps, 1);
        pluralWordCounts.put(R.raw.s_total_rounds, 2);

    }

    /**
     * Returns the table value for a listed clip, for example 2 for s_hour and 1 for s_minute. A
     * null id, or any id missing from the table, returns 4. The indexOfKey check comes first
     * because SparseIntArray.get returns 0 for a missing key, and that 0 would otherwise be
     * mistaken for a stored count.
     */
    @Override
    protected int getUnitCount(Integer resId) {
        if (null != resId && pluralWordCounts.indexOfKey(resId) >= 0) {
            return pluralWordCounts.get(resId);
        } else {
            return 4; // some big number
        }
    }

    /**
     * Speaks the resId clip, then the value, then a speed unit in km/h or mph. When
     * isPlayablePart(dv) holds, the singular unit clip is used, otherwise the plural one. Both
     * branches append the value the same way, with a unit count of 1 for metric and 2 otherwise,
     * so only the unit clip differs.
     */
    @Override
    protected long playAverageWithValue(boolean showSubs, int resId, double value) {
        ReadoutSequence speechBuilder = newPromptBuilder();
        speechBuilder.addId(resId);

        ReadoutSequence.DecimalValue dv = new ReadoutSequence.DecimalValue(value);
        if (isPlayablePart(dv)) {
            appendValue(speechBuilder, dv, isMetric() ? 1 : 2);
            speechBuilder.addId(isMetric() ? R.raw.s_kilometer_per_hour : R.raw.s_mile_per_hour); // kilometer per hour/mile per hour
        } else {
            appendValue(speechBuilder, dv, isMetric() ? 1 : 2);
            speechBuilder.addId(isMetric() ? R.raw.s_kilometers_per_hour : R.raw.s_miles_per_hour); // kilometers per hour/miles per hour
        }
        return ReadOutPlayer.getInstance().playSound(showSubs, speechBuilder.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Adds the number with count 1, then "minute" when isOne(minutes) holds and "minutes"
     * otherwise. The isSpeedReadOut flag is not used in the English wording.
     */
    @Override
    protected void appendMinutes(ReadoutSequence speechBuilder, int minutes, boolean isSpeedReadOut) {
        speechBuilder.addCount(minutes, 1);
        if (isOne(minutes))
            speechBuilder.addId(R.raw.s_minute); // minute
        else
            speechBuilder.addId(R.raw.s_minutes); // minutes
    }

    /**
     * Same pattern as appendMinutes: the count uses 1, and isOne picks between "second" and
     * "seconds". The isSpeedReadOut flag is ignored here as well.
     */
    @Override
    protected void appendSeconds(ReadoutSequence speechBuilder, int seconds, boolean isSpeedReadOut) {
        speechBuilder.addCount(seconds, 1);
        if (isOne(seconds))
            speechBuilder.addId(R.raw.s_second); // second
        else
            speechBuilder.addId(R.raw.s_seconds); // seconds
    }

    /**
     * Speaks the time broken into parts by appendTimeParts, then "of", then the exercise name clip
     * added by addExerciseName. The result is queued behind any announcement already playing.
     */
    @Override
    public long announceExerciseTime(boolean showSubs, int totalSeconds, ExerciseCatalogue.ID exerciseId) {
        ReadoutSequence speechBuilder = newPromptBuilder();

        appendTimeParts(totalSeconds, true, speechBuilder, false);

        speechBuilder.addId(R.raw.s_of); // "of"

        addExerciseName(speechBuilder, exerciseId);

        return ReadOutPlayer.getInstance().playSound(showSubs, speechBuilder.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Speaks "heart rate", the number with count 1, then "beats per minute". Only the plural unit
     * clip exists, so even a value of 1 is read as "beats".
     */
    @Override
    public long announceHeartRate(boolean showSubs, int heartRate) {
        ReadoutSequence speechBuilder = newPromptBuilder();

        speechBuilder.addId(R.raw.s_heart_rate);

        speechBuilder.addCount(heartRate, 1);

        speechBuilder.addId(R.raw.s_beats_per_minute);

        return ReadOutPlayer.getInstance().playSound(showSubs, speechBuilder.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Makes a new SpeechBuilder for each announcement, so no clip sequence is shared between
     * calls.
     */
    @Override
    protected ReadoutSequence newPromptBuilder() {
        return new SpeechBuilder();
    }

    /**
     * Speaks the time parts, then picks s_to_go when isOne(timeToGo) holds and s_to_go_p for any
     * other value. The choice depends on the total seconds passed in, not on the last spoken part.
     */
    @Override
    public long announceTimeToGo(boolean showSubs, int timeToGo) {
        ReadoutSequence speechBuilder = newPromptBuilder();

        appendTimeParts(timeToGo, true, speechBuilder, false);

        if (isOne(timeToGo)) {
            speechBuilder.addId(R.raw.s_to_go); // to go
        } else {
            speechBuilder.addId(R.raw.s_to_go_p);
        }

        return ReadOutPlayer.getInstance().playSound(showSubs, speechBuilder.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * With tenths, the whole part is added with count 4, then "point", then the tenth part with
     * the caller's unitCount. Without tenths, only the whole part is added, using unitCount. For
     * example, a metric DecimalValue with wholePart 5 and tenthPart 3 gives addCount(5, 4),
     * "point", addCount(3, 1).
     */
    @Override
    protected void appendValue(ReadoutSequence speechBuilder, ReadoutSequence.DecimalValue v, int unitCount) {
        if (v.hasTenths()) {
            speechBuilder.addCount(v.wholePart, 4);
            speechBuilder.addId(R.raw.s_point); // "point"
            speechBuilder.addCount(v.tenthPart, unitCount);
        } else {
            speechBuilder.addCount(v.wholePart, unitCount);
        }
    }

    /**
     * Speaks "start", then the duration through appendTime, then "of" and the exercise name.
     * Unlike announceExerciseTime, it uses appendTime instead of appendTimeParts and has the
     * leading "start" clip.
     */
    @Override
    public long announceStartExercise(boolean showSubs, int totalSeconds, ExerciseCatalogue.ID exerciseId) {
        ReadoutSequence speechBuilder = newPromptBuilder();

        speechBuilder.addId(R.raw.s_start); // Start

        appendTime(totalSeconds, speechBuilder, false);

        speechBuilder.addId(R.raw.s_of); // "of"

        addExerciseName(speechBuilder, exerciseId);

        return ReadOutPlayer.getInstance().playSound(showSubs, speechBuilder.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Speaks a distance in kilometers or miles, using the singular unit clip when
     * isPlayablePart(dv) holds. The isOneMetersDistance flag does not affect the English wording.
     */
    @Override
    protected void appendDistance(ReadoutSequence speechBuilder, double distance, boolean isOneMetersDistance) {
        ReadoutSequence.DecimalValue dv = new ReadoutSequence.DecimalValue(distance);
        if (isPlayablePart(dv)) {
            appendValue(speechBuilder, dv, isMetric() ? 1 : 2);
            speechBuilder.addId(isMetric() ? R.raw.s_kilometer : R.raw.s_mile); // kilometer/mile
        } else {
            appendValue(speechBuilder, dv, isMetric() ? 1 : 2);
            speechBuilder.addId(isMetric() ? R.raw.s_kilometers : R.raw.s_miles); // kilometers/miles
        }
    }

    /**
     * Hours are counted with 2 rather than the 1 used for minutes and seconds. isOne picks between
     * "hour" and "hours". The isSpeedReadout flag is not used.
     */
    @Override
    protected void appendHours(ReadoutSequence speechBuilder, int hours, boolean isSpeedReadout) {
        speechBuilder.addCount(hours, 2);
        if (isOne(hours))
            speechBuilder.addId(R.raw.s_hour); // hour
        else
            speechBuilder.addId(R.raw.s_hours); // hours
    }

    /**
     * Speaks a pace as a count with 1, followed by one combined clip such as "seconds per
     * kilometer". That clip is singular when isOne holds, and it is per kilometer in metric and
     * per mile otherwise.
     */
    @Override
    protected void appendSecondsPerUnit(ReadoutSequence speechBuilder, int secondsPerUnit) {
        speechBuilder.addCount(secondsPerUnit, 1);
        if (isOne(secondsPerUnit))
            speechBuilder.addId(isMetric() ? R.raw.s_second_per_kilometer : R.raw.s_second_per_mile); // second
                                                                                                      // per
                                                                                                      // kilometer/mile
        else
            speechBuilder.addId(isMetric() ? R.raw.s_seconds_per_kilometer : R.raw.s_seconds_per_mile); // seconds
                                                                                                        // per
                                                                                                        // kilometer/mile

    }
}
