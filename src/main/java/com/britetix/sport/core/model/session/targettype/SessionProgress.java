/*
 * Immutable value holding six progress numbers for a session: current set and set count, current
 * step and sequence length, current step inside an exercise, and a boolean flag. Equality and
 * hashing both use all six fields, and a copy constructor duplicates them.
 */
package com.britetix.sport.core.model.session.targettype;

public class SessionProgress {

    public final int mCurrentSetNo;
    public final int mSetCount;
    public final int mCurrentStepNo;
    public final int mSequenceLength;
    public final int mCurrentExerciseStepNo;
    public final boolean mForceUsage;

    public SessionProgress(int setNo, int setCount, int currentStep, int sequenceLength, int currentExerciseStep, boolean forceUsage) {
        mCurrentSetNo = setNo;
        mSetCount = setCount;
        mCurrentStepNo = currentStep;
        mSequenceLength = sequenceLength;
        mCurrentExerciseStepNo = currentExerciseStep;
        mForceUsage = forceUsage;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o != null && (SessionProgress.class == o.getClass())) {
            SessionProgress progress = (SessionProgress) o;
            if (mCurrentSetNo != progress.mCurrentSetNo) return false;
            if (mSetCount != progress.mSetCount) return false;
            if (mCurrentStepNo != progress.mCurrentStepNo) return false;
            if (mCurrentExerciseStepNo != progress.mCurrentExerciseStepNo) return false;
            if (mForceUsage != progress.mForceUsage) return false;
            if (mSequenceLength != progress.mSequenceLength) return false;
            else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Fields 1, 3, 2, 5, 1 and true fold as 1, 34, 1056, 32741, 1014972, 31464133; int
        // overflow simply wraps around.
        int result = mCurrentSetNo;
        result = 31 * result + mSetCount;
        result = 31 * result + mCurrentStepNo;
        result = 31 * result + mSequenceLength;
        result = 31 * result + mCurrentExerciseStepNo;
        result = 31 * result + (mForceUsage ? 1 : 0);
        return result;
    }

    /**
     * The argument is dereferenced at once, so passing null throws NullPointerException.
     */
    public SessionProgress(SessionProgress sessionProgress) {
        mCurrentSetNo = sessionProgress.mCurrentSetNo;
        mSetCount = sessionProgress.mSetCount;
        mCurrentStepNo = sessionProgress.mCurrentStepNo;
        mSequenceLength = sessionProgress.mSequenceLength;
        mCurrentExerciseStepNo = sessionProgress.mCurrentExerciseStepNo;
        mForceUsage = sessionProgress.mForceUsage;
    }
}
