/*
 * Cooper test session: a Cooper activity with a duration target set to 720.0 that stops the
 * session once reached. It reports master type TEST.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;

public class SessionTypeCooperTest extends SessionDefinition {

    public SessionTypeCooperTest() {
        super(new ActivityTypeCooperTest(), new TargetTypeDuration());
        ((TargetTypeDuration) mTargetType).setTargetValue(720.0);
        ((TargetTypeDuration) mTargetType).setShouldStopSessionWhenComplete(true);
    }

    @Override
    public SessionTypeCooperTest clone() {
        // Builds a fresh default instance, so any change made to this instance's target after
        // construction is not carried into the clone.
        return new SessionTypeCooperTest();
    }

    @Override
    public SessionMasterType getType() {
        return SessionMasterType.TEST;
    }
}
