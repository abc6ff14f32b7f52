package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Circuit Training item that is the basis for exercises performed during a session.
 */
public class CircuitTrainingExercise implements Cloneable {
    /** Default duration limit in seconds. */

    @SuppressWarnings("WeakerAccess")

    private static final int DEF_DURATION = 2 * 60; //2 minutes

    /** Default repetitions limit. */

    @SuppressWarnings("WeakerAccess")

    private static final int DEF_REPS = 20;

    /**
     * Default repetitions per minute.
     */
    @SuppressWarnings("WeakerAccess")
    private static final int DEF_REPS_PER_MIN = 10;

    /**
     * Fields are final and set only in the constructor; the set below is always a new HashSet,
     * never the caller's.
     */
    public final ExerciseCatalogue.ID mId;
    public final TargetTypeLimit mDefaultTargetType;
    public final Set<TargetTypeLimit> mOtherAllowedTargetTypes;

    /**
     * Indicates how fast user is expected to perform.
     */
    public final int mRepetitionsPerMinute;

    public final float mPace;

    /**
     * Constructor
     *
     * @param id                       - the exercise id
     * @param defaultTargetType        - default target type selected
     * @param otherAllowedValuesReps   - other target value allowed values
     * @param repetitionsPerMinute     - how fast user is expected to perform
     * @param pace                     - the set pace
     */
    CircuitTrainingExercise(ExerciseCatalogue.ID id, TargetTypeLimit defaultTargetType,
                            Set<TargetTypeLimit> otherAllowedValuesReps, int repetitionsPerMinute, float pace) {
        mId = id;
        mOtherAllowedTargetTypes = new HashSet<>();

        // A null set of other target types is treated as empty.
        if(otherAllowedValuesReps != null) {
            mOtherAllowedTargetTypes.addAll(otherAllowedValuesReps);
        }

        mDefaultTargetType = defaultTargetType;
        mPace = pace;
        mRepetitionsPerMinute = repetitionsPerMinute;

    }

    /**
     * Constructor
     *
     * @param id                       - the exercise id
     * @param defaultTargetType        - default target type selected
     * @param otherAllowedValuesReps   - other target value allowed values
     * @param repetitionsPerMinute     - how fast user is expected to perform
     */
    CircuitTrainingExercise(ExerciseCatalogue.ID id, TargetTypeLimit defaultTargetType,
                            Set<TargetTypeLimit> otherAllowedValuesReps, int repetitionsPerMinute) {
        // Pace defaults to 0, which isValid still accepts.
        this(id, defaultTargetType, otherAllowedValuesReps, repetitionsPerMinute, 0);

    }

    /**
     * Constructor
     *
     * @param id                       - the exercise id
     * @param defaultTargetType        - default target type selected
     * @param otherAllowedValuesReps   - other target value allowed values
     */
    CircuitTrainingExercise(ExerciseCatalogue.ID id, TargetTypeLimit defaultTargetType,
                            Set<TargetTypeLimit> otherAllowedValuesReps) {
        this(id, defaultTargetType, otherAllowedValuesReps, DEF_REPS_PER_MIN);
    }

    /**
     * Constructor
     *
     * @param id - the exercise id
     */
    CircuitTrainingExercise(ExerciseCatalogue.ID id) {
        // With only an id, the default target is 20 repetitions and the one other allowed target
        // is a duration of 120 seconds.
        this(id, new TargetTypeRepetitions(DEF_REPS), new HashSet<>(Arrays.asList(new TargetTypeDuration(DEF_DURATION))));
    }

    /**
     * The default target always comes first, followed by the others in set order; every entry is a
     * clone.
     */
    public List<TargetTypeLimit> getAllowedTargetTypes() {
        List<TargetTypeLimit> result = new ArrayList<>();
        result.add((TargetTypeLimit) mDefaultTargetType.clone());
        for (TargetTypeLimit tt : mOtherAllowedTargetTypes) {
            result.add((TargetTypeLimit) tt.clone());
        }
        return result;
    }

    /**
     * True when the default or any other allowed target is measured as a distance.
     */
    public boolean isSpeedPossiblyRelevant() {
        if (mDefaultTargetType.getTargetValueType() == ValueType.DISTANCE) {
            return true;
        }
        for (TargetTypeLimit other : mOtherAllowedTargetTypes) {
            if (other.getTargetValueType() == ValueType.DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid only when every target is non-null and valid and both the rate and pace are zero or
     * more; a null default gives false rather than an exception.
     */
    public boolean isValid() {
        boolean valid = true;
        valid &= mDefaultTargetType != null && mDefaultTargetType.isValid();
        if (mOtherAllowedTargetTypes != null) {
            for (TargetTypeLimit tt : mOtherAllowedTargetTypes) {
                valid &= ((tt != null) && tt.isValid());
            }
        }
        valid &= mRepetitionsPerMinute >= 0;
        valid &= mPace >= 0;

        return valid;
    }

    @Override
    public CircuitTrainingExercise clone() {
        Set<TargetTypeLimit> otherAllowedTargetTypes = new HashSet<>();
        for (TargetTypeLimit otherAllowedValuesRep : mOtherAllowedTargetTypes) {
            otherAllowedTargetTypes.add((TargetTypeLimit) otherAllowedValuesRep.clone());
        }

        return new CircuitTrainingExercise(mId, (TargetTypeLimit) mDefaultTargetType.clone(), otherAllowedTargetTypes, mRepetitionsPerMinute, mPace);
    }
}
