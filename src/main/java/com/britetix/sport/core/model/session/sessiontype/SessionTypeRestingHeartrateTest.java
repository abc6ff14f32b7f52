/*
 * Resting heart rate test session: a resting-heart-rate activity with a duration target of 60.0 *
 * 2 = 120.0 that stops the session when reached. It allows no countdown and reports master type
 * TEST.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;

public class SessionTypeRestingHeartrateTest extends SessionDefinition {

    public SessionTypeRestingHeartrateTest() {
        super(new ActivityTypeRestingHeartrateTest(), new TargetTypeDuration());
        ((TargetTypeDuration) mTargetType).setTargetValue(60.0 * 2);
        ((TargetTypeDuration) mTargetType).setShouldStopSessionWhenComplete(true);
    }

    @Override
    public SessionTypeRestingHeartrateTest clone() {
        // Builds a fresh default instance, so clones always restart with the 120.0 target.
        return new SessionTypeRestingHeartrateTest();
    }

    @Override
    public boolean canUseCountdown() {
        return false;
    }

    @Override
    public SessionMasterType getType() {
        return SessionMasterType.TEST;
    }
}
