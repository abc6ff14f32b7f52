/*
 * Builds spoken prompts as ordered lists of raw sound resource ids and queues each one on the
 * ReadOutPlayer singleton. Every public announce method follows the same path: it takes a fresh
 * sequence from newPromptBuilder, adds a lead-in clip, and appends numbers and units through the
 * protected helpers. It then converts the sequence with toArray and passes it to playSound with
 * QUEUE priority, returning the long that call gives back. The helpers split times into hour,
 * minute and second parts, and they choose singular or plural unit clips through isOne. They
 * choose kilometre or mile clips through isMetric and zone, cadence and fitness clips through
 * switch tables.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

/**
 * Builds read-out prompts from raw sound resources and queues them on the {@link ReadOutPlayer}.
 */
public class SpeechReadOut extends BaseReadOutManager {

    // // Generic
    protected int getUnitCount(Integer resId) {
        // Returns 1 for every resource id, including null, so every count added in this class is
        // given a plural count of 1 whatever unit follows it.
        return 1;
    }

    /**
     * Speaks the average heart-rate clip, then the number, then the beats-per-minute unit clip;
     * the unit id is looked up once for the count and added again after it.
     */
    @Override
    public long announceAverageHeartRate(boolean force, int averageHeartrate) {
        // Each call gets its own new sequence, so prompts built by different announce methods
        // never share parts.
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_average_heart_rate);
        readoutSequence.addCount(averageHeartrate, getUnitCount(R.raw.s_beats_per_minute));
        readoutSequence.addId(R.raw.s_beats_per_minute);

        // toArray is called only after every part is added, so the queued array holds the whole
        // prompt in the order the parts were added.
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    // // Session
    @Override
    public long announceCurrentHeartRateZone(boolean force, int hrZone) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_current_heart_rate_zone);
        // Passing false to appendZone selects the bare zone-name clip rather than the variant with
        // the zone word.
        appendZone(readoutSequence, hrZone, getUnitCount(R.raw.s_current_heart_rate_zone), false);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Same shape as the average heart-rate prompt, with a different lead-in clip.
     */
    @Override
    public long announceRestingHeartRate(boolean force, int restingHeartRate) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_resting_heart_rate);
        readoutSequence.addCount(restingHeartRate, getUnitCount(R.raw.s_beats_per_minute));
        readoutSequence.addId(R.raw.s_beats_per_minute);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Heart-rate zone prompt: the lead-in clip followed by the bare zone name from appendZoneName.
     */
    @Override
    public long announceHeartRateZone(boolean force, int hrZone) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_heart_rate_zone);
        appendZone(readoutSequence, hrZone, getUnitCount(R.raw.s_heart_rate_zone), false);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The estimated finish distance is spoken through appendDistance with true, so the plural form
     * is requested for the distance unit.
     */
    @Override
    public long announceEstimatedFinishDistance(boolean force, double estimatedDistance) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_estimated_finish_distance);
        appendDistance(readoutSequence, estimatedDistance, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Target zone prompt: the lead-in clip followed by the bare zone name.
     */
    @Override
    public long announceTargetZone(boolean force, int targetHeartRateZone) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_target_zone);
        appendZone(readoutSequence, targetHeartRateZone, getUnitCount(R.raw.s_target_zone), false);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceSpeedUp(boolean force, int targetZone) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_please_speed_up_to_go_to);
        // Here true is passed, so the zone name is the clip that includes the zone word, for
        // example zone 2 gives the cardio zone clip.
        appendZoneName(readoutSequence, targetZone, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The set number is followed by the completed clip, so the flag on the count is false;
     * announceStartingSet, where the number ends the prompt, passes true.
     */
    @Override
    public long announceSetCompleted(boolean force, int setNumber) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_set);
        readoutSequence.addCountFlagged(setNumber, getUnitCount(R.raw.s_set), false);

        readoutSequence.addId(R.raw.s_completed);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The set number is the last item, so addCountFlagged receives true.
     */
    @Override
    public long announceStartingSet(boolean force, int setNumber) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_starting_set);
        readoutSequence.addCountFlagged(setNumber, getUnitCount(R.raw.s_starting_set), true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The time comes first, in smooth mode with exact false because the to-go clip follows it; for
     * 90 seconds the parts are minutes then and then seconds, as traced in appendTimeParts.
     */
    @Override
    public long announceTimeToGo(boolean force, int timeSecond) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        appendTimeParts(timeSecond, true, readoutSequence, false);
        readoutSequence.addId(R.raw.s_to_go);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Mirrors announceSpeedUp with the slow-down lead-in; the target zone is spoken with the zone
     * word.
     */
    @Override
    public long announceSlowDown(boolean force, int targetZone) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_please_slow_down_to_go_to);
        appendZoneName(readoutSequence, targetZone, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceRemainingTime(boolean force, int remainingTime) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_remaining_time);
        // Here the time ends the prompt, so exact is true and reaches whichever time part is
        // spoken last.
        appendTimeParts(remainingTime, true, readoutSequence, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Fixed single-clip prompt with no values.
     */
    @Override
    public long announceTopPerformance(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_this_was_a_top_performance);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceAverageCadence(boolean force, int averageCadence, IReadOutManager.CadenceType cadenceType) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_average_cadence);
        // The cadence unit id is requested with plural true both for the count and for the unit
        // clip added next, so the count and the spoken unit use the same id.
        readoutSequence.addCount(averageCadence, getUnitCount(getCadenceUnitId(cadenceType, true)));
        appendCadence(readoutSequence, cadenceType, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Same shape as announceAverageCadence with the target-cadence lead-in.
     */
    @Override
    public long announceTargetCadence(boolean force, int targetCadence, IReadOutManager.CadenceType cadenceType) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_target_cadence);
        readoutSequence.addCount(targetCadence, getUnitCount(getCadenceUnitId(cadenceType, true)));
        appendCadence(readoutSequence, cadenceType, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Same shape as announceAverageCadence with the current-cadence lead-in.
     */
    @Override
    public long announceCadence(boolean force, int currentCadences, IReadOutManager.CadenceType cadenceType) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_cadence);
        readoutSequence.addCount(currentCadences, getUnitCount(getCadenceUnitId(cadenceType, true)));
        appendCadence(readoutSequence, cadenceType, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * A lead-in clip followed by the shared countdown clip; the four methods below it differ only
     * in the lead-in.
     */
    @Override
    public long announceGetInPosition(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_get_in_position_in);
        readoutSequence.addId(R.raw.s_3_2_1);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceHeartRate(boolean force, int currentHeartRate) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_heart_rate);
        readoutSequence.addCount(currentHeartRate, getUnitCount(R.raw.s_beats_per_minute));
        readoutSequence.addId(R.raw.s_beats_per_minute);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Lead-in clip then the shared countdown clip.
     */
    @Override
    public long announceStartingInCountdown(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_starting_in);
        readoutSequence.addId(R.raw.s_3_2_1);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceGetReady(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_get_ready);
        readoutSequence.addId(R.raw.s_3_2_1);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceGetReadyIn(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_get_ready_in);
        readoutSequence.addId(R.raw.s_3_2_1);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceCountingIn(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_counting_in);
        readoutSequence.addId(R.raw.s_3_2_1);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceTapToStart(boolean force, int seconds, ExerciseCatalogue.ID exerciseID, boolean hasSportsButton) {
        ReadoutSequence sequence = newPromptBuilder();

        // The lead-in depends on whether the device has a sports button; the exercise count and
        // name follow in both cases.
        if (hasSportsButton) {
            sequence.addId(R.raw.s_tap_the_sports_button_to_start);
        } else {
            sequence.addId(R.raw.s_tap_the_button_to_start);
        }

        appendExerciseInfo(seconds, exerciseID, sequence);
        return ReadOutPlayer.getInstance().playSound(force, sequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceTapAndGetInPosition(boolean force, int seconds, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence sequence = newPromptBuilder();

        // Here the exercise count and name come before the instruction clip, the reverse of
        // announceTapToStart.
        appendExerciseInfo(seconds, exerciseID, sequence);

        sequence.addId(R.raw.s_tap_the_button_and_get_in_position);

        return ReadOutPlayer.getInstance().playSound(force, sequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Speaks a lead-in clip and then a value in minutes through appendDuration in smooth mode;
     * announceTargetPace uses it for the target pace.
     */
    @Override
    protected long playWithValue(boolean force, int textResId, double value) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        readoutSequence.addId(textResId);

        appendDuration(readoutSequence, value, true);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    protected long playAverageWithValue(boolean force, int textResId, double value) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        ReadoutSequence.DecimalValue speed = new ReadoutSequence.DecimalValue(value);
        readoutSequence.addId(textResId);

        int unitId;
        // The unit clip is chosen before the value is appended so its id can feed getUnitCount;
        // isPlayablePart picks the singular per-hour clips, otherwise the plural ones, each in
        // kilometres or miles by isMetric.
        if (isPlayablePart(speed)) {
            unitId = isMetric() ? R.raw.s_kilometer_per_hour : R.raw.s_mile_per_hour;
        } else {
            unitId = isMetric() ? R.raw.s_kilometers_per_hour : R.raw.s_miles_per_hour;
        }

        // The number is spoken whole part first, then point and tenth if present, and the unit
        // clip chosen above comes last.
        appendValue(readoutSequence, speed, getUnitCount(unitId));
        readoutSequence.addId(unitId);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceStartExercise(boolean force, int seconds, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        readoutSequence.addId(R.raw.s_start);

        // appendTime uses non-smooth mode, so a time with seconds but no minutes still speaks a
        // zero-minute part; exact is false because the exercise name follows.
        appendTime(seconds, readoutSequence, false);
        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Time in smooth mode then the exercise name; unlike announceStartExercise there is no start
     * clip and zero minutes are not spoken.
     */
    @Override
    public long announceExerciseTime(boolean force, int seconds, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        appendTimeParts(seconds, true, readoutSequence, false);
        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Only the exercise count and name; the count is skipped when isOne reports it.
     */
    @Override
    public long announceExerciseInfo(boolean force, int seconds, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence sequence = newPromptBuilder();

        appendExerciseInfo(seconds, exerciseID, sequence);

        return ReadOutPlayer.getInstance().playSound(force, sequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Start clip followed by the exercise count and name.
     */
    @Override
    public long announceStartWithExercise(boolean force, int seconds, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence sequence = newPromptBuilder();

        sequence.addId(R.raw.s_start);
        appendExerciseInfo(seconds, exerciseID, sequence);

        return ReadOutPlayer.getInstance().playSound(force, sequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceFitnessTrend(boolean force, int fitnessLevel, boolean improving) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // The fitness level comes first, then a joining clip and the improving or declining clip
        // chosen by the flag.
        appendFitnessLevel(readoutSequence, fitnessLevel, false);
        readoutSequence.addId(R.raw.s_and_2);
        if (improving) {
            readoutSequence.addId(R.raw.s_improving);
        } else {
            readoutSequence.addId(R.raw.s_declining);
        }

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Speaks only the exercise name.
     */
    @Override
    public long announceExercise(boolean force, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);

    }

    @Override
    public long announceTrainingEffect(boolean force, float trainingEffect) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_training_effect);
        // The training-effect value ends the prompt, so the flag is true and lands on the tenth
        // part when one exists, otherwise on the whole part.
        appendValueWithUnit(readoutSequence, new ReadoutSequence.DecimalValue(trainingEffect), getUnitCount(null),
                true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Same shape as the estimated finish distance prompt with the distance lead-in.
     */
    @Override
    public long announceDistance(boolean force, double currentDistance) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_distance);
        appendDistance(readoutSequence, currentDistance, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceCalories(boolean force, int burnedCalories) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_calories);
        // Calories are the last item, so addSound receives true.
        readoutSequence.addSound(burnedCalories, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Delegates to playWithValue, which treats the pace as minutes.
     */
    @Override
    public long announceTargetPace(boolean force, double targetPace) {
        return playWithValue(force, R.raw.s_target_pace, targetPace);
    }

    @Override
    public long announceTrainingEffectFeedback(boolean force, float trainingEffect, boolean shortFeedback) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_training_effect);
        appendValueWithUnit(readoutSequence, new ReadoutSequence.DecimalValue(trainingEffect), getUnitCount(null),
                true);

        // Feedback bands: below 2, 2 up to 3, 3 up to 4, 4 up to 5, and 5 or more. For example 3.4
        // selects the improving clip and 5.0 the very intensive clip; a NaN fails every comparison
        // and also lands in the last band.
        if (trainingEffect < 2) {
            readoutSequence.addId(shortFeedback ? R.raw.s_easy_for_you : R.raw.s_this_workout_is_easy_for_you);
        } else if (trainingEffect < 3) {
            readoutSequence.addId(shortFeedback
                    ? R.raw.s_maintaining_your_fitness
                    : R.raw.s_this_workout_is_maintaining_your_fitness);
        } else if (trainingEffect < 4) {
            readoutSequence.addId(shortFeedback
                    ? R.raw.s_improving_your_fitness
                    : R.raw.s_this_workout_is_improving_your_fitness);
        } else if (trainingEffect < 5) {
            readoutSequence.addId(shortFeedback
                    ? R.raw.s_greatly_improving_your_fitness
                    : R.raw.s_this_workout_is_greatly_improving_your_fitness);
        } else {
            readoutSequence.addId(shortFeedback
                    ? R.raw.s_very_intensive_for_you
                    : R.raw.s_this_workout_is_very_intensive_for_you);
        }

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * critical picks the speed-up lead-in, otherwise slow-down; the training-effect value follows
     * with its flag false because the in clip and a time come after it.
     */
    @Override
    public long announceSpeedTarget(boolean force, float effect, int duration, boolean critical) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        if (critical) {
            readoutSequence.addId(R.raw.s_please_speed_up_to_go_to);
        } else {
            readoutSequence.addId(R.raw.s_please_slow_down_to_go_to);
        }

        // Complete prompt
        readoutSequence.addId(R.raw.s_training_effect);
        appendValueWithUnit(readoutSequence, new ReadoutSequence.DecimalValue(effect), getUnitCount(null), false);

        readoutSequence.addId(R.raw.s_in);

        // The duration ends the prompt, so appendTime is called with exact true.
        appendTime(duration, readoutSequence, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Ready-to-count clip then the exercise name.
     */
    @Override
    public long announceReadyToCount(boolean force, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_ready_to_count);

        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Single fixed clip.
     */
    @Override
    public long announceCounting(boolean force) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_counting);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Not-counting clip then the exercise name.
     */
    @Override
    public long announceNotCounting(boolean force, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_not_counting);

        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Not-detecting clip then the exercise name.
     */
    @Override
    public long announceNotDetecting(boolean force, ExerciseCatalogue.ID exerciseID) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_not_detecting);

        addExerciseName(readoutSequence, exerciseID);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * The number alone, added through the sequence's generic add.
     */
    @Override
    public long announceInteger(boolean force, int number) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        readoutSequence.add(number);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Integer division drops the sub-second remainder, so 1999 milliseconds is spoken as 1 second
     * and 999 milliseconds as no time part at all.
     */
    @Override
    public long announceDurationMillis(boolean force, long milliseconds) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_duration);
        // Millis are converted to whole seconds, since the parameter is treated as seconds and
        // multiplied by 1000.
        appendTime(milliseconds / 1000, readoutSequence, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceVo2Max(boolean force, double vo2Max) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // Complete prompt
        readoutSequence.addId(R.raw.s_your_vo2_max_score_is);
        // The VO2 max value ends the prompt, so the flag is true.
        appendValueWithUnit(readoutSequence, new ReadoutSequence.DecimalValue(vo2Max), getUnitCount(null), true);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceInOrTime(boolean force, boolean now, double distance, long timeToTravel) {
        ReadoutSequence readoutSequence = newPromptBuilder();

        // The in clip is used only when now is true and the distance is positive; now true with
        // distance 0, or now false, gives the time clip instead.
        if (now && distance > 0) {
            readoutSequence.addId(R.raw.s_in);

        } else {
            readoutSequence.addId(R.raw.s_time);
        }

        // The travel time is treated as seconds, in non-smooth mode and with exact true since it
        // ends the prompt.
        appendTime(timeToTravel, readoutSequence, true);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceCooperPerformance(boolean force, FitnessResult.CooperPerformance performance) {
        ReadoutSequence sequence = newPromptBuilder();
        sequence.addId(R.raw.s_cooper_performance);

        // Switching on a null enum throws NullPointerException; a constant not listed here adds
        // nothing after the lead-in clip.
        switch (performance) {
            case EXCELLENT:
                sequence.addId(R.raw.s_exellent);
                break;
            case ABOVE_AVERAGE:
                sequence.addId(R.raw.s_above_average);
                break;
            case AVERAGE:
                sequence.addId(R.raw.s_average);
                break;
            case BELOW_AVERAGE:
                sequence.addId(R.raw.s_below_average);
                break;
            case POOR:
                sequence.addId(R.raw.s_poor);
                break;
        }

        return ReadOutPlayer.getInstance().playSound(force, sequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceFitnessLevel(boolean force, int fitnessLevel) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Passes true for withPrefix, while announceFitnessTrend passes false.
        appendFitnessLevel(readoutSequence, fitnessLevel, true);
        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    /**
     * Result clip followed by one of two outcome clips chosen by the flag.
     */
    @Override
    public long announceOvertraining(boolean force, boolean overtraining) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_result);

        if (overtraining) {
            readoutSequence.addId(R.raw.s_overtrained);
        } else {
            readoutSequence.addId(R.raw.s_not_overtrained);
        }

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    @Override
    public long announceRestFor(boolean force, int restTimeSec) {
        ReadoutSequence readoutSequence = newPromptBuilder();
        // Complete prompt
        readoutSequence.addId(R.raw.s_rest_for);
        // The rest time ends the prompt, so it is spoken in smooth mode with exact true.
        appendTimeParts(restTimeSec, true, readoutSequence, true);

        return ReadOutPlayer.getInstance().playSound(force, readoutSequence.toArray(), ReadOutPlayer.PRIORITY.QUEUE);
    }

    // // HELPERS
    protected void appendCadence(ReadoutSequence sequence, IReadOutManager.CadenceType cadenceType, boolean isPlural) {
        // Adds only the unit clip; callers add the number first.
        sequence.addId(getCadenceUnitId(cadenceType, isPlural));
    }

    /**
     * Delegates to appendZoneName, passing short_version as the zone-word choice.
     */
    protected void appendZone(ReadoutSequence output, int zone, int pluralCount, boolean short_version) {
        appendZoneName(output, zone, short_version);
    }

    /**
     * Multiplies seconds by 1000 because getHours, getMinutes and getSeconds take milliseconds;
     * the value is a long, so large inputs stay in range during the multiply.
     */
    protected void appendTimeParts(long startinSeconds, boolean smooth, ReadoutSequence output, boolean exact) {
        startinSeconds *= 1000; // convert to millis

        // Tracks whether an hour or minute part was added, so the and clip is inserted only
        // between parts.
        boolean played = false;// If append something in this test
        int hours = getHours(startinSeconds);
        int minutes = getMinutes(startinSeconds);
        int seconds = getSeconds(startinSeconds);

        if (hours > 0) {
            // exact is forwarded only when minutes and seconds are both zero, so it reaches the
            // hour part only when that part is the last one spoken.
            appendHours(output, hours, exact && minutes == 0 && seconds == 0);
            played = true;
        }

        // In smooth mode a zero minute part is skipped; otherwise it is spoken before seconds. For
        // 0 h, 0 min, 30 s, smooth gives just 30 seconds, while non-smooth gives 0 minutes and 30
        // seconds.
        if ((minutes > 0 || (seconds > 0 && !smooth))) {
            appendMinutes(output, minutes, exact && seconds == 0);
            played = true;
        }

        // When all three parts are zero nothing is added, so a zero time leaves the sequence
        // unchanged.
        if (seconds > 0) {
            if (played) {
                output.addId(R.raw.s_and);
            }
            appendSeconds(output, seconds, exact);
        }
    }

    /**
     * Non-smooth form of appendTimeParts, used where a zero minute part must still be spoken
     * before seconds.
     */
    protected void appendTime(long startinSeconds,
                            ReadoutSequence output,
                            boolean exact) {
        appendTimeParts(startinSeconds, false, output, exact);
    }

    /**
     * Picks the singular or plural seconds-per-unit clip through isOne and the kilometre or mile
     * form through isMetric, then adds the count before the clip.
     */
    protected void appendSecondsPerUnit(ReadoutSequence output, int seconds) {
        int textId;
        if (isOne(seconds)) {
            textId = isMetric() ? R.raw.s_second_per_kilometer : R.raw.s_second_per_mile;

        } else {
            textId = isMetric() ? R.raw.s_seconds_per_kilometer : R.raw.s_seconds_per_mile;
        }

        output.addCount(seconds, getUnitCount(textId));
        output.addId(textId);
    }

    /**
     * Adds the clip from getSpeedUnitId for the given flag.
     */
    protected void appendSpeedUnit(ReadoutSequence output, boolean inMinute) {
        output.addId(getSpeedUnitId(inMinute));
    }

    /**
     * Zones 1 to 4 have their own names; every other value, including 0, 5 and negatives, falls to
     * the light clips, and withZoneWord chooses between the pair.
     */
    protected void appendZoneName(ReadoutSequence output, int zone, boolean withZoneWord) {
        int zoneNameId;
        switch (zone) {
            case 1:
                zoneNameId = withZoneWord ? R.raw.s_fat_burn_zone : R.raw.s_fat_burn;
                break;
            case 2:
                zoneNameId = withZoneWord ? R.raw.s_cardio_zone : R.raw.s_cardio;
                break;
            case 3:
                zoneNameId = withZoneWord ? R.raw.s_intense_zone : R.raw.s_intense;
                break;
            case 4:
                zoneNameId = withZoneWord ? R.raw.s_maximum_zone : R.raw.s_maximum;
                break;
            default:
                zoneNameId = withZoneWord ? R.raw.s_light_zone : R.raw.s_light;
                break;
        }

        output.addId(zoneNameId);
    }

    /**
     * isOne decides between the minute and minutes clips; the count is added before the unit clip.
     */
    protected void appendMinutes(ReadoutSequence sequence, int count, boolean exact) {
        int textId = isOne(count) ? R.raw.s_minute : R.raw.s_minutes;

        sequence.addCount(count, getUnitCount(textId));
        sequence.addId(textId);
    }

    /**
     * Same pattern as appendMinutes with the hour clips.
     */
    protected void appendHours(ReadoutSequence sequence, int count, boolean exact) {
        int textId = isOne(count) ? R.raw.s_hour : R.raw.s_hours;

        sequence.addCount(count, getUnitCount(textId));
        sequence.addId(textId);
    }

    /**
     * Same pattern as appendMinutes with the second clips.
     */
    protected void appendSeconds(ReadoutSequence sequence, int count, boolean exact) {
        int textId = isOne(count) ? R.raw.s_second : R.raw.s_seconds;

        sequence.addCount(count, getUnitCount(textId));
        sequence.addId(textId);
    }

    /**
     * Speaks the whole part and, only when the value has tenths, the point clip and tenth part; a
     * whole part 12 with tenth 3 gives 12, point, 3, while 12 with no tenths gives just 12.
     */
    protected void appendValue(ReadoutSequence readoutSequence, ReadoutSequence.DecimalValue value, int pluralCount) {

        readoutSequence.addCount(value.wholePart, pluralCount);

        if (value.hasTenths()) {
            readoutSequence.addId(R.raw.s_point);
            readoutSequence.addCount(value.tenthPart, pluralCount);
        }
    }

    protected void appendValueWithUnit(ReadoutSequence readoutSequence, ReadoutSequence.DecimalValue value_cm,
                                       int pluralCount, boolean inMiles) {

        // Whether a tenth part follows decides which number carries the flag, so it is only ever
        // set on the last number spoken.
        boolean audibleSuffix = value_cm.hasTenths();

        // With tenths, the whole part gets false and the tenth part gets inMiles; without tenths,
        // the whole part alone gets inMiles.
        readoutSequence.addCountFlagged(value_cm.wholePart, pluralCount, !audibleSuffix && inMiles);
        if (value_cm.hasTenths()) {

            readoutSequence.addId(R.raw.s_point);
            readoutSequence.addCountFlagged(value_cm.tenthPart, pluralCount, inMiles);
        }
    }

    /**
     * Every prompt in this class is built on a DefaultReadoutSequence.
     */
    @Override
    protected ReadoutSequence newPromptBuilder() {
        return new DefaultReadoutSequence();
    }

    protected void appendDistance(ReadoutSequence output, double distance_cm, boolean withPluralUnit) {

        ReadoutSequence.DecimalValue valueInDU = new ReadoutSequence.DecimalValue(distance_cm);

        // isPlayablePart chooses between the distance unit clip and the unit from getSpeedUnitId;
        // in both branches the same unit id feeds the count and the clip added after the value.
        if (isPlayablePart(valueInDU)) {
            appendValue(output, valueInDU, getUnitCount(getDistanceUnitId(withPluralUnit)));
            appendDistanceUnit(output, withPluralUnit);

        } else {
            appendValue(output, valueInDU, getUnitCount(getSpeedUnitId(withPluralUnit)));
            appendSpeedUnit(output, withPluralUnit);
        }
    }

    /**
     * The value is in minutes; it is converted to milliseconds rounded to whole seconds and split
     * into parts. For 5 minutes and 0 seconds the output is 5, minutes, per and the distance unit
     * clip.
     */
    protected void appendDuration(ReadoutSequence output, double durationMin, boolean smooth) {

        long millis = getMinutesInMillis(durationMin);
        int hours = getHours(millis);
        int minutes = getMinutes(millis);
        int seconds = getSeconds(millis);

        if (hours > 0) {
            appendHours(output, hours, smooth && minutes == 0 && seconds == 0);
        }

        // Minutes are spoken whenever there are minutes or seconds, so 0 min 30 s still speaks a
        // zero-minute part.
        if (minutes > 0 || seconds > 0) {
            appendMinutes(output, minutes, smooth && minutes == 0);
        }

        // With seconds, the prompt ends with and plus a seconds-per-unit clip; without seconds, it
        // ends with per plus the distance unit.
        if (seconds > 0) {
            output.addId(R.raw.s_and);
            appendSecondsPerUnit(output, seconds);
        } else {
            output.addId(R.raw.s_per);
            appendDistanceUnit(output, smooth);
        }
    }

    /**
     * The lead-in clip is always added, followed by the level clip from getFitnessLevelResId,
     * which may be 0 for levels outside 1 to 7.
     */
    protected void appendFitnessLevel(ReadoutSequence output, int fitnessLevel, boolean withPrefix) {
        output.addId(R.raw.s_your_fitness_level_is);
        output.addId(getFitnessLevelResId(fitnessLevel, withPrefix));
    }

    protected void appendExerciseInfo(int count, ExerciseCatalogue.ID exerciseID, ReadoutSequence sequence) {
        // A count that isOne reports is not spoken, so only counts other than that are read before
        // the exercise name.
        if (!isOne(count)) {
            sequence.addCount(count, getUnitCount(getExerciseResource(exerciseID)));
        }

        addExerciseName(sequence, exerciseID);
    }

    /**
     * Returns the kilometre clip when isMetric is true, otherwise the mile clip.
     */
    protected int getDistanceUnitId(boolean isPlural) {
        return isMetric() ? R.raw.s_kilometer : R.raw.s_mile;
    }

    /**
     * Adds the clip from getDistanceUnitId for the given flag.
     */
    protected void appendDistanceUnit(ReadoutSequence readoutSequence, boolean isPlural) {
        readoutSequence.addId(getDistanceUnitId(isPlural));
    }

    /**
     * Returns the plural kilometres clip when isMetric is true, otherwise the plural miles clip.
     */
    protected int getSpeedUnitId(boolean inMinute) {
        return isMetric() ? R.raw.s_kilometers : R.raw.s_miles;
    }

    /**
     * A null type throws NullPointerException from the switch; each listed constant maps to its
     * own clip.
     */
    protected int getCadenceUnitId(IReadOutManager.CadenceType type, boolean isPlural) {
        switch (type) {
            case STEPS:
                return R.raw.s_steps;
            case STEPS_PER_MINUTE:
                return R.raw.s_steps_per_minute;
            case ROUNDS_PER_MINUTE:
                return R.raw.s_rounds_per_minute;

        }

        // Reached by any constant not listed above, which therefore reads as steps.
        return R.raw.s_steps;
    }

    /**
     * Maps levels 1 to 7 to descriptor clips from very poor to excellent.
     */
    protected int getFitnessLevelResId(int fitnessLevel, boolean withPrefix) {
        switch (fitnessLevel) {
            case 1:
                return R.raw.s_very_poor;
            case 2:
                return R.raw.s_poor_2;
            case 3:
                return R.raw.s_below_average_2;
            case 4:
                return R.raw.s_average_2;
            case 5:
                return R.raw.s_good;
            case 6:
                return R.raw.s_very_good;
            case 7:
                return R.raw.s_excellent;
            // Any level outside 1 to 7 returns 0, and appendFitnessLevel still adds that 0 to the
            // sequence.
            default:
                // Leave blank
                return 0;
        }
    }

    /**
     * Minutes are turned into seconds, rounded, then scaled to milliseconds; for example 2.51
     * minutes gives 150.6 seconds, rounded to 151, so 151000 is returned.
     */
    protected int getMinutesInMillis(double min_paceWholeCm) {
        return (int) Math.round(min_paceWholeCm * 60D) * 1000; // rounded to whole seconds
    }

}
