package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Interval training
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypeInterval implements ITargetTypeComplex, Cloneable {

    // Marks "no interval active": the state after construction or clear(), before resetSequence()
    // moves it to 0.
    protected static final int INVALID_INDEX = -1;
    protected List<Interval> mSequence = new ArrayList<>();
    // Runs from INVALID_INDEX through 0..size()-1 to size(), which isComplete() reads as finished.
    protected int mActiveInterval = INVALID_INDEX;

    /**
     * Creates empty sequence
     */
    public TargetTypeInterval() {
        // Deliberately do not initialize sub-targets
    }

    /**
     * Add segment to the sequence
     *
     * @param controlTarget Target controlling this segment
     * @param trackTarget   Target tracking for coach, may be null
     */
    public void add(TargetTypeLimit controlTarget, TargetTypeRange trackTarget) {
        // The controlling target must not be null, since getRequiredValueTypes, isValid,
        // resetSequence and the duration lookup dereference it without a check.
        mSequence.add(new Interval(controlTarget, trackTarget));
    }

    /**
     * Clear all points in the sequence.
     *
     * This does not initialize the sequence for training, instead resetSequence needs to be called
     */
    public void clear() {
        mSequence.clear();
        mActiveInterval = INVALID_INDEX;
    }

    public int getActiveIntervalIdx() {
        return mActiveInterval;
    }

    /**
     * Get controlling target of this interval
     *
     * @param intervalIdx Index of interval interval
     * @return Controlling target or null
     */
    public TargetTypeLimit getControllingTarget(int intervalIdx) {
        if (intervalIdx >= 0 && intervalIdx < size()) {
            return mSequence.get(intervalIdx).mControllingTarget;
        }
        return null;
    }

    /**
     * Get controlling target of this interval
     *
     * @return Controlling target or null
     */
    public TargetTypeLimit getCurrentControllingTarget() {
        if (mActiveInterval >= 0 && mActiveInterval < size()) {
            return mSequence.get(mActiveInterval).mControllingTarget;
        }
        return null;
    }

    /**
     * Get tracking target of this interval
     *
     * @return Tracking target or null
     */
    public TargetTypeRange getCurrentTrackingTarget() {
        if (mActiveInterval >= 0 && mActiveInterval < size()) {
            return mSequence.get(mActiveInterval).mTrackingTarget;
        }
        return null;
    }

    /**
     * Get expected time to complete interval sequence in seconds
     *
     * @param fallbackDistPacePaceSeconds Fallback used for distance intervals without pace or speed tracking
     * @return Time in seconds, 0 if not set
     */
    public long getExpectedDuration(float fallbackDistPacePaceSeconds) {
        long totalTime = 0;

        // The sum is the per-interval estimate added up, so any interval without a duration or
        // distance target adds the fixed 120 seconds.
        for (int interval = 0; interval < size(); ++interval) {
            totalTime += getExpectedDurationOfInterval(fallbackDistPacePaceSeconds, interval);
        }

        return totalTime;
    }

    /**
     * Get expected time to complete interval in seconds
     *
     * @param fallbackDistPacePaceSeconds Fallback used for distance intervals without pace or speed tracking
     * @param intervalIdx                 Interval index
     * @return Time in seconds, 0 if not set
     */
    public long getExpectedDurationOfInterval(float fallbackDistPacePaceSeconds, int intervalIdx) {
        // Seconds given to any interval whose controlling target is neither duration nor distance.
        final long fallbackTime = 120;

        // Out-of-range indexes give 0, so callers can pass any index without a check.
        if (intervalIdx < 0 || intervalIdx >= size()) {
            return 0;
        }

        // getTargetValue() returns null when the limit has no target, so unboxing would throw
        // here; call this only on a sequence for which isValid() holds.
        switch (getControllingTarget(intervalIdx).getTargetValueType()) {
            case DURATION:
                return getControllingTarget(intervalIdx).getTargetValue().longValue();
            case DISTANCE:
                if (getTrackingTarget(intervalIdx) != null) {
                    switch (getTrackingTarget(intervalIdx).getTargetValueType()) {
                        case PACE:
                            // Pace is minutes per 1000 distance units. Example: pace 5 over 2000
                            // units gives 5 * 2 * 60 = 600 seconds.
                            return Math.round(getTrackingTarget(intervalIdx).getTargetValue().floatValue()
                                    * (getControllingTarget(intervalIdx).getTargetValue().floatValue() / 1000) * 60);
                        case SPEED:
                            // Speed is distance units per second. Example: 1000 units at speed 4
                            // gives 250 seconds. A zero-speed center gives an infinite quotient,
                            // which Math.round clamps to Long.MAX_VALUE.
                            return Math.round(getControllingTarget(intervalIdx).getTargetValue().floatValue()
                                    / getTrackingTarget(intervalIdx).getTargetValue().floatValue());
                        default:
                            break;
                    }
                }

                // Zero or negative fallbacks are replaced so the division below never divides by
                // zero or gives a negative duration.
                if (fallbackDistPacePaceSeconds <= 0) {
                    fallbackDistPacePaceSeconds = 3; // Use 3 distance units per second if nothing else available
                }

                // Truncates toward zero. Example: 1000 units at 3 units per second gives 333
                // seconds.
                return (long) (getControllingTarget(intervalIdx).getTargetValue() / fallbackDistPacePaceSeconds);
            default:
                return fallbackTime; // Use 2 min time for everything that is not relevant
        }
    }

    @Override
    public Set<ValueType> getRequiredValueTypes() {
        Set<ValueType> requirements = new HashSet<>();
        for (Interval point : mSequence) {
            requirements.addAll(point.mControllingTarget.getRequiredValueTypes());
            if (point.mTrackingTarget != null) {
                requirements.addAll(point.mTrackingTarget.getRequiredValueTypes());
            }
        }
        return requirements;
    }

    /**
     * Get tracking target of this interval
     *
     * @param intervalIdx Index of interval interval
     * @return Tracking target or null
     */
    public TargetTypeRange getTrackingTarget(int intervalIdx) {
        if (intervalIdx >= 0 && intervalIdx < size()) {
            return mSequence.get(intervalIdx).mTrackingTarget;
        }
        return null;
    }

    /**
     * Check if all points have been completed
     *
     * @return true if all points have been completed
     */
    public boolean isComplete() {
        // True only after nextInterval() has stepped past the last interval. After clear() the
        // index is -1, so this is false even for an empty sequence.
        return mActiveInterval >= size();
    }

    /**
     * Check if configuration of target is complete e.g. all values are set
     * This does not include if it was completed or not.
     *
     * @return true if everything is set
     */
    @Override
    public boolean isValid() {
        // An empty sequence is never valid. Every interval's controlling target and, where
        // present, its tracking target must also be valid.
        boolean isValid = size() > 0;

        for (Interval interval : mSequence) {
            isValid &= interval.mControllingTarget.isValid();
            if (interval.mTrackingTarget != null) {
                isValid &= interval.mTrackingTarget.isValid();
            }
        }

        return isValid;
    }

    /**
     * Move one interval
     * <p>
     * This will not touch controlling and tracking interval.
     *
     * @param fromIdx Origin Index
     * @param toIdx   Target index
     */
    public void move(int fromIdx, int toIdx) {
        // Out-of-range indexes and moves onto the same position are ignored.
        if (fromIdx < 0 || fromIdx >= size() || toIdx < 0 || toIdx >= size() || fromIdx == toIdx) {
            return;
        }

        Interval interval = mSequence.get(fromIdx);
        // After the removal, toIdx refers to the shortened list, so the element lands exactly at
        // toIdx in the final order.
        mSequence.remove(fromIdx);
        mSequence.add(toIdx, interval);
    }

    /**
     * Move to next interval, if possible
     * <p>
     * This will not touch controlling and tracking interval.
     */
    public void nextInterval() {
        // Stops at size(), so calling this past the end keeps the sequence complete instead of
        // overflowing. From INVALID_INDEX it steps to 0.
        if (mActiveInterval < size()) {
            ++mActiveInterval;
        }
    }

    /**
     * Remove one interval from the sequence
     *
     * @param intervalIdx Interval to remove
     */
    public void remove(int intervalIdx) {
        if (intervalIdx < 0 || intervalIdx >= size()) {
            return;
        }

        // mActiveInterval is not adjusted, so removing an interval at or before the active one
        // shifts which interval is active.
        mSequence.remove(intervalIdx);
    }

    /**
     * Replace a segment of the sequence
     *
     * @param intervalIdx   Segment to replace
     * @param controlTarget Target controlling this segment
     * @param trackTarget   Target tracking for coach, may be null
     */
    public void replace(int intervalIdx, TargetTypeLimit controlTarget, TargetTypeRange trackTarget) {
        if (intervalIdx < 0 || intervalIdx >= size()) {
            return;
        }

        // A new Interval is stored, so any previously held targets are detached. The progress of
        // the active interval is lost if it is replaced.
        mSequence.set(intervalIdx, new Interval(controlTarget, trackTarget));
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return ProductDefinition.ALL_POLICY_PERMISSIONS;
    }

    /**
     * Initialize sequence for training
     */
    public void resetSequence() {
        // Every target's current value is cleared, so a restarted limit takes a fresh first value
        // as its reference on the next update.
        mActiveInterval = 0;

        for (Interval interval : mSequence) {
            interval.mControllingTarget.clearCurrentValue();
            if (interval.mTrackingTarget != null) {
                interval.mTrackingTarget.clearCurrentValue();
            }
        }
    }

    /**
     * Get number of intervals
     *
     * @return Number of intervals
     */
    public int size() {
        return mSequence.size();
    }

    @Override
    public void update(SessionMetrics metrics) {
        // Only the active interval sees metrics. Before resetSequence() or after completion,
        // updates are dropped.
        if (mActiveInterval >= 0 && mActiveInterval < size()) {
            mSequence.get(mActiveInterval).mControllingTarget.update(metrics);
            if (mSequence.get(mActiveInterval).mTrackingTarget != null) {
                mSequence.get(mActiveInterval).mTrackingTarget.update(metrics);
            }
        }

    }

    @Override
    public TargetTypeInterval clone() {
        TargetTypeInterval clone = new TargetTypeInterval();
        int size = size();
        for (int intervalIdx = 0; intervalIdx < size; ++intervalIdx) {
            TargetTypeRange tracker = getTrackingTarget(intervalIdx);

            // Deep-copies each target so the clone's progress does not share state with this
            // sequence. A null tracker stays null.
            clone.add((TargetTypeLimit) getControllingTarget(intervalIdx).clone(),
                      (tracker != null ? (TargetTypeRange) tracker.clone() : null));
        }

        // State
        clone.mActiveInterval = mActiveInterval;

        return clone;
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Interval";
    }

    // Inner (non-static) class, so every Interval keeps a reference to its owning sequence.
    protected class Interval {

        private final TargetTypeLimit mControllingTarget;
        private final TargetTypeRange mTrackingTarget;

        private Interval(TargetTypeLimit controlTarget, TargetTypeRange trackTarget) {
            mControllingTarget = controlTarget;
            mTrackingTarget = trackTarget;
        }
    }
}
