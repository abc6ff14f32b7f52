/*
 * Treadmill Cooper test session: a treadmill Cooper activity with a duration target set to 720.0
 * that stops the session once reached. It reports master type TEST.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;

public class SessionTypeCooperTreadmillTest extends SessionDefinition {

    public SessionTypeCooperTreadmillTest() {
        super(new ActivityTypeCooperTreadmillTest(), new TargetTypeDuration());
        ((TargetTypeDuration) mTargetType).setTargetValue(720.0);
        ((TargetTypeDuration) mTargetType).setShouldStopSessionWhenComplete(true);
    }

    @Override
    public SessionTypeCooperTreadmillTest clone() {
        // Builds a fresh default instance, so changes made to this instance's target after
        // construction are lost in the clone.
        return new SessionTypeCooperTreadmillTest();
    }

    @Override
    public SessionMasterType getType() {
        return SessionMasterType.TEST;
    }
}
