/*
 * Runs an ordered list of exercises, each paired with a limit target, through a number of sets,
 * optionally ending the list with a rest between sets. After reset(), callers feed metrics through
 * update(), which drives the active exercise's target and its duration and repetition trackers,
 * and call nextExercise() to move on. At the end of the list the set index rises and the list
 * restarts with cleared values, until isComplete(). An exercise may be split into steps by its
 * Phase, which advanceExerciseStep() moves forward and update() consults.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TargetTypeCircuitTraining implements ITargetTypeComplex, Cloneable {

    /**
     * Marks the active exercise and set as not started until reset() runs.
     */
    protected static final int INVALID_INDEX = -1;
    /**
     * Added once per set for every exercise that is not REST when estimating total time.
     */
    private static final int ESTIMATED_SECONDS_SPENT_ON_PRE_EXERCISE_READOUTS = 12;
    /**
     * One shared set, returned as is by requiredPermissions() from every instance.
     */
    protected static final Set<PolicyPermission> mPermissions = new HashSet<>(
            Arrays.asList(PolicyPermission.CROSS_TRAINING));

    /**
     * Step counter for one exercise: current counts from 0 and total defaults to 1. With total 3,
     * current 0, 1, 2 report steps 1, 2, 3 and isBeforeLast gives true, true, false; a further
     * prepare() still reports step 3.
     */
    protected static class Phase {

        private int total = 1;
        private int current;

        public void setTotal(int total) {
            // Non-positive totals are ignored, so total never drops below 1.
            if (total > 0) {
                this.total = total;
            }
        }

        public void prepare() {
            current = current + 1;
        }

        public boolean isBeforeLast() {
            return current < total - 1;
        }

        public int current() {
            return current < total ? current + 1 : total;
        }

        /**
         * Resets only the position; the step total set by updateNumberOfExerciseSteps stays.
         */
        public void clearCurrentValue() {
            current = 0;
        }
    }

    /**
     * One list entry: catalogue id, the controlling limit target, a step phase, and its own
     * duration and repetition trackers read back by the getters.
     */
    protected static class Exercise {

        private final Phase mPhase = new Phase();
        private final ExerciseCatalogue.ID mExerciseId;
        private final TargetTypeLimit mControllingTarget;
        private final TargetTypeDuration mDurationTracker = new TargetTypeDuration();
        private final TargetTypeRepetitions mRepetitionsTracker = new TargetTypeRepetitions();

        Exercise(ExerciseCatalogue.ID exerciseID, TargetTypeLimit controllingTarget) {
            mControllingTarget = controllingTarget;
            mExerciseId = exerciseID;
        }

        public boolean equals(Object other) {
            if (!(other instanceof TargetTypeCircuitTraining.Exercise)) {
                return false;
            }
            if (other == this) {
                return true;
            }
            TargetTypeCircuitTraining.Exercise exercise = (TargetTypeCircuitTraining.Exercise) other;
            // Only the id and the controlling target count; phase and tracker values are ignored.
            if (exercise.mExerciseId != mExerciseId) {
                return false;
            }
            if (!exercise.mControllingTarget.equals(mControllingTarget)) {
                return false;
            }

            return true;
        }
    }

    protected List<TargetTypeCircuitTraining.Exercise> mSequence = new ArrayList<>();
    protected int mActiveExercise = INVALID_INDEX;
    private int mSets = 1;
    /**
     * Zero-based set index, -1 until reset(); reaching mSets means every set has run.
     */
    private int mActiveSet = INVALID_INDEX;
    private String mName = "";
    private int mRestTimeBetweenSets = 30;

    private Phase getActivePhase() {
        // A negative index reads the first exercise, so the list must not be empty or List.get
        // throws.
        return mSequence.get(mActiveExercise < 0 ? 0 : mActiveExercise).mPhase;
    }

    private Phase getNextPhase() {
        return mSequence.get(mActiveExercise < 0 ? 0 : mActiveExercise + 1).mPhase;
    }

    private void resetSequence() {

        // Clears every exercise's target, trackers and phase position but keeps the phase totals,
        // ready for the next set.
        mActiveExercise = 0;
        for (TargetTypeCircuitTraining.Exercise exercise : mSequence) {
            exercise.mControllingTarget.clearCurrentValue();
            exercise.mDurationTracker.clearCurrentValue();
            exercise.mRepetitionsTracker.clearCurrentValue();
            exercise.mPhase.clearCurrentValue();
        }
    }

    public void add(ExerciseCatalogue.ID exerciseId, TargetTypeLimit controllingTarget) {
        mSequence.add(new TargetTypeCircuitTraining.Exercise(exerciseId, controllingTarget));
    }

    public void advanceExerciseStep() {
        getActivePhase().prepare();
    }

    public void clear() {
        mSequence.clear();
        mActiveExercise = INVALID_INDEX;
    }

    public boolean doesExerciseHaveMoreSteps() {
        return getActivePhase().isBeforeLast();
    }

    @Override
    public boolean equals(Object other) {

        boolean result = false;

        if (!(other instanceof TargetTypeCircuitTraining)) {
            return result;
        } else if (other == this) {
            result = true;
        } else {

            TargetTypeCircuitTraining circuitTraining = (TargetTypeCircuitTraining) other;

            // Compares configuration only: name, length, sets, rest time and each exercise in
            // order, not the active indices.
            if (circuitTraining.getName().equals(mName) == false) {
                return result;
            }

            if (circuitTraining.size() != size()) {
                return result;
            }

            if (circuitTraining.mSets != mSets) {
                return result;
            }

            if (circuitTraining.mRestTimeBetweenSets != mRestTimeBetweenSets) {
                return result;
            }

            for (int i = 0; i < size(); i++) {
                if (circuitTraining.mSequence.get(i).equals(mSequence.get(i)) == false) {
                    return result;
                }
            }

            result = true;
        }

        return result;
    }

    public int exerciseStepNumber() {
        return getActivePhase().current();
    }

    public int getActiveExerciseIdx() {
        return mActiveExercise;
    }

    public int getActiveSetIdx() {
        return mActiveSet;
    }

    public TargetTypeLimit getControllingTarget(int index) {
        if (index >= 0 && index < size()) {
            return mSequence.get(index).mControllingTarget;
        } else {
            return null;
        }
    }

    public TargetTypeLimit getCurrentControllingTarget() {
        if (mActiveExercise >= 0 && mActiveExercise < size()) {
            return mSequence.get(mActiveExercise).mControllingTarget;
        } else {
            return null;
        }
    }

    public long getDurationOfExercise(int index) {
        long value = 0;
        if (index >= 0 && index < size()) {
            // Returns 0 when the index is out of range or the tracker has no value yet; the value
            // is truncated to a long.
            if (mSequence.get(index).mDurationTracker.hasValue()) {
                value = mSequence.get(index).mDurationTracker.getCurrentValue().longValue();
            }
        }
        return value;
    }

    public int getEstimatedDurationInMinutes() {
        // Rounds up: 174 seconds gives 174 / 60 = 2.9, so 3 minutes.
        return (int) Math.ceil(getEstimatedDurationInSeconds() / 60f);
    }

    public int getEstimatedDurationInSeconds() {

        float seconds = 0;
        // Example: 2 sets of a 60-second duration exercise plus a REST whose 30-second duration
        // target equals the rest time: (60 + 12 + 30) * 2 = 204, minus 30 is 174.
        for (int i = 0; i < mSequence.size(); i++) {
            seconds += getEstimatedExerciseDurationInSeconds(i);
            if (mSequence.get(i).mExerciseId != ExerciseCatalogue.ID.REST) {
                seconds += ESTIMATED_SECONDS_SPENT_ON_PRE_EXERCISE_READOUTS;
            }
        }
        int estimatedTime = Math.round(mSets * seconds);

        // The final set ends before its trailing rest, because nextExercise() skips it there, so
        // one rest is taken off.
        if (isLastExerciseRestBetweenSets()) {
            estimatedTime -= mRestTimeBetweenSets;
        }

        return estimatedTime;
    }

    public float getEstimatedExerciseDurationInSeconds(int index) {

        double seconds = 0;

        if (index >= 0 && index < mSequence.size()) {

            TargetTypeCircuitTraining.Exercise exercise = mSequence.get(index);

            double value = exercise.mControllingTarget.getTargetValue();

            // Pace 6 over distance 500 gives 6 * 60 * 500 / 1000 = 180 seconds.
            if (exercise.mControllingTarget instanceof TargetTypeDistance) {
                CircuitTrainingExercise item = ExerciseCatalogue.getItem(exercise.mExerciseId);
                seconds = ((item.mPace * 60f * value) / 1000); // <= pace * 60 * distance / 1000 = time [sec]
            } else if (exercise.mControllingTarget instanceof TargetTypeDuration) {
                seconds = value;
            } else if (exercise.mControllingTarget instanceof TargetTypeRepetitions) {
                CircuitTrainingExercise item = ExerciseCatalogue.getItem(exercise.mExerciseId);
                seconds = (item.mRepetitionsPerMinute > 0)
                        ? ((value * 60) / item.mRepetitionsPerMinute) // <= repetitions * 60 / repetitions per minute = time [sec]
                        : 0;
            }
        }

        // Targets other than distance, duration and repetitions, and out-of-range indexes,
        // estimate 0.
        return (float) seconds;
    }

    public ExerciseCatalogue.ID getExerciseId(int index) {
        if (index >= 0 && index < size()) {
            return mSequence.get(index).mExerciseId;
        } else {
            return null;
        }
    }

    public String getName() {
        return mName;
    }

    public int getNumberOfSets() {
        return mSets;
    }

    public int getRepCountOfExercise(int index) {
        int count = 0;
        if (index >= 0 && index < size()) {
            TargetTypeRepetitions repetitionsTracker = mSequence.get(index).mRepetitionsTracker;
            if (repetitionsTracker.hasValue()) {
                count = repetitionsTracker.getCurrentValue().intValue();
            }
        }
        return count;
    }

    public Set<ValueType> getRequiredValueTypes() {
        Set<ValueType> set = new HashSet<>();
        for (TargetTypeCircuitTraining.Exercise exercise : mSequence) {
            set.addAll(exercise.mControllingTarget.getRequiredValueTypes());
        }
        return set;
    }

    public int getRestTimeBetweenSets() {
        return mRestTimeBetweenSets;
    }

    public boolean isComplete() {
        return mActiveSet >= mSets;
    }

    public boolean isCurrentExerciseMultiStep() {
        return getActivePhase().total > 1;
    }

    public boolean isLastExerciseRestBetweenSets() {

        // True only for at least two sets whose last exercise is REST with a target equal to the
        // rest time; the target is truncated to an int, so 30.9 matches 30.
        if (getNumberOfSets() < 2) {
            return false;
        }
        if (size() < 1) {
            return false;
        }
        if (getExerciseId(size() - 1) != ExerciseCatalogue.ID.REST) {
            return false;
        }
        if (getControllingTarget(size() - 1).getTargetValue().intValue() != getRestTimeBetweenSets()) {
            return false;
        }
        return true;
    }

    public boolean isSequenceComplete() {
        return mActiveExercise >= size();
    }

    public boolean isSpeedPossiblyRelevant() {
        boolean result = getRequiredValueTypes().contains(ValueType.DISTANCE);
        // Stops at the first catalogue item that reports speed relevance, and is skipped when a
        // target already needs distance.
        for (int i = 0; result == false && i < size(); i++) {
            CircuitTrainingExercise item = ExerciseCatalogue.getItem(getExerciseId(i));
            if (item.isSpeedPossiblyRelevant()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isValid() {
        // A trailing between-sets rest does not count toward the minimum, so the list needs at
        // least one exercise besides it; the name must not be empty and every controlling target
        // must be valid.
        boolean result = size() > (isLastExerciseRestBetweenSets() ? 1 : 0) & !mName.isEmpty();
        if (result) {
            for (TargetTypeCircuitTraining.Exercise exercise : mSequence) {
                result &= exercise.mControllingTarget.isValid();
            }
        }
        return result;
    }

    public boolean isWithinActiveExercise() {
        return mActiveExercise >= 0 && mActiveExercise < size();
    }

    public void move(int oldIndex, int newIndex) {
        if (oldIndex >= 0 && oldIndex < size() && newIndex >= 0 && newIndex < size() && oldIndex != newIndex) {
            TargetTypeCircuitTraining.Exercise exercise = mSequence.get(oldIndex);
            // After removal the later items shift down, so newIndex is the final position: move(0,
            // 2) on A, B, C gives B, C, A.
            mSequence.remove(oldIndex);
            mSequence.add(newIndex, exercise);
        }
    }

    public void nextExercise() {
        // Does nothing once every set has run or the index is past the list.
        if (mActiveExercise < size() && mActiveSet < mSets) {
            mActiveExercise++;
            int sequenceSize = size();
            // In the final set the trailing between-sets rest is cut off, so that set ends after
            // the exercise before it. For example, 2 sets of A, B, REST run as A, B, REST, A, B.
            if (mActiveSet == mSets - 1 && isLastExerciseRestBetweenSets()) {
                sequenceSize--;
            }
            if (mActiveExercise >= sequenceSize) {
                // Moving to the next set restarts the list at index 0 with cleared values; after
                // the last set, mActiveSet equals mSets.
                mActiveSet++;
                resetSequence();
            }
        }
    }

    public void remove(int position) {
        if (position >= 0 && position < size()) {
            mSequence.remove(position);
        }
    }

    public void replace(int position, ExerciseCatalogue.ID exerciseId, TargetTypeLimit controllingTarget) {
        if (position >= 0 && position < size()) {
            mSequence.set(position, new TargetTypeCircuitTraining.Exercise(exerciseId, controllingTarget));
        }
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return mPermissions;
    }

    /**
     * Must run before the first update() or nextExercise(). It also puts every step total back to
     * 1, so updateNumberOfExerciseSteps() is needed afterwards for multi-step exercises.
     */
    public void reset() {
        mActiveSet = 0;
        resetSequence();
        for (TargetTypeCircuitTraining.Exercise exercise : mSequence) {
            exercise.mPhase.setTotal(1);
        }
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNumberOfSets(int numberOfSets) {
        mSets = numberOfSets > 0 ? numberOfSets : 1;
    }

    public void setRestTimeBetweenSets(int seconds) {
        mRestTimeBetweenSets = seconds;
    }

    public int size() {
        return mSequence.size();
    }

    @Override
    public void update(SessionMetrics metrics) {

        // Before reset(), or when the index is past the list, metrics are ignored.
        if (mActiveExercise >= 0 && mActiveExercise < size()) {

            if (doesExerciseHaveMoreSteps() == false) {
                // On the final step of a multi-step exercise, when the target has no value yet and
                // a repetition count is present, a count one lower is fed first: count 7 reaches
                // the target and the repetitions tracker as 6, then 7.
                if (isCurrentExerciseMultiStep() && mSequence.get(mActiveExercise).mControllingTarget.hasValue() == false
                        && metrics.hasValue(ValueType.REPETITION_COUNT)) {
                    // seed the trackers with the preceding repetition count first
                    SessionMetrics sessionMetrics = new SessionMetrics();
                    sessionMetrics.setRepetitionCount(metrics.getRepetitionCount() - 1);
                    mSequence.get(mActiveExercise).mControllingTarget.update(sessionMetrics);
                    mSequence.get(mActiveExercise).mRepetitionsTracker.update(sessionMetrics);
                }
                mSequence.get(mActiveExercise).mControllingTarget.update(metrics);
                // The duration tracker only advances on the final step.
                mSequence.get(mActiveExercise).mDurationTracker.update(metrics);
                mSequence.get(mActiveExercise).mRepetitionsTracker.update(metrics);
            } else {
                // Before the final step, the target and the repetitions tracker are cleared on
                // each call, so they reflect only the newest metrics.
                mSequence.get(mActiveExercise).mControllingTarget.clearCurrentValue();
                mSequence.get(mActiveExercise).mControllingTarget.update(metrics);
                mSequence.get(mActiveExercise).mRepetitionsTracker.clearCurrentValue();
                mSequence.get(mActiveExercise).mRepetitionsTracker.update(metrics);
            }
        }
    }

    public void updateNumberOfExerciseSteps(int index, int numberOfSteps) {
        if (index >= 0 && index < size()) {
            mSequence.get(index).mPhase.setTotal(numberOfSteps);
        }
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public TargetTypeCircuitTraining clone() {

        // Each entry gets a cloned controlling target but is built fresh, so phase totals,
        // positions and tracker values are not copied; the active indices and configuration are
        // copied.
        TargetTypeCircuitTraining targetTypeCircuitTraining = new TargetTypeCircuitTraining();

        final int sequenceSize = size();

        for (int i = 0; i < sequenceSize; i++) {
            targetTypeCircuitTraining.add(mSequence.get(i).mExerciseId, (TargetTypeLimit) mSequence.get(i).mControllingTarget.clone());
        }

        targetTypeCircuitTraining.mActiveExercise = mActiveExercise;
        targetTypeCircuitTraining.mActiveSet = mActiveSet;
        targetTypeCircuitTraining.mSets = mSets;
        targetTypeCircuitTraining.mName = mName;
        targetTypeCircuitTraining.mRestTimeBetweenSets = mRestTimeBetweenSets;

        return targetTypeCircuitTraining;
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Circuit Training";
    }
}
