/*
 * Pairs a duration goal, set to stop the session when complete, with a heart-rate tracker. Each
 * update first feeds the tracker, then adds the time since the previous update to a net duration,
 * but only while the tracker's getTracking() is 0. The goal then receives a copy of the metrics
 * carrying that net duration. The test is always valid and needs duration and heart-rate values.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TargetTypeFitnessLevelTest implements ITargetTypeComplex, Cloneable {

    protected TargetTypeDuration ttGoal;
    protected TargetTypeHeartRate ttTrack;
    protected long mLastDuration = 0;
    protected long mNetDuration = 0;

    public TargetTypeFitnessLevelTest() {

        // 15 * 60 = 900 is compared against the net duration, not the raw session duration.
        ttGoal = new TargetTypeDuration(15 * 60);
        ttGoal.setShouldStopSessionWhenComplete(true);
        ttTrack = new TargetTypeHeartRate();
        // Must run after both targets exist, since it clears them.
        clearCurrentValue();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void clearCurrentValue() {
        ttGoal.clearCurrentValue();
        ttTrack.clearCurrentValue();
        mLastDuration = 0;
        mNetDuration = 0;
    }

    public TargetTypeLimit getControllingTarget() {
        return ttGoal;
    }

    @Override
    public Set<ValueType> getRequiredValueTypes() {
        return new HashSet<ValueType>(Arrays.asList(ValueType.DURATION, ValueType.HR));
    }

    public TargetTypeRange getTrackingTarget() {
        return ttTrack;
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return Collections.singleton(PolicyPermission.FIRSTBEAT_LIMITED);
    }

    @Override
    public void update(SessionMetrics sessionMetrics) {
        ttTrack.update(sessionMetrics);
        // Readings 10000 then 12500 give a delta of 2500; mLastDuration moves on even when the
        // delta is not added.
        long duration = sessionMetrics.getDuration() - mLastDuration;
        mLastDuration = sessionMetrics.getDuration();

        if (ttTrack.getTracking() == 0) {
            mNetDuration += duration;
            SessionMetrics sm = new SessionMetrics(sessionMetrics);
            sm.setDuration(mNetDuration);
            ttGoal.update(sm);
        }
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public TargetTypeFitnessLevelTest clone() {
        // The new instance starts with zero durations; only the two targets are replaced by
        // clones.
        TargetTypeFitnessLevelTest targetTypeFitnessLevelTest = new TargetTypeFitnessLevelTest();
        targetTypeFitnessLevelTest.ttGoal = (TargetTypeDuration) this.ttGoal.clone();
        targetTypeFitnessLevelTest.ttTrack = (TargetTypeHeartRate) this.ttTrack.clone();
        return targetTypeFitnessLevelTest;
    }

    @Override
    public String getNameForLogging() {
        return "TargetTypeFitnessLevelTest";
    }
}
