/*
 * Orthostatic heart rate test session. An interval target runs two duration phases in the order
 * they are added: a long one and then a 15.0 one, and the second stops the session when reached.
 * There is no countdown, and the master type is TEST.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;

public class SessionTypeOrthostaticHeartrateTest extends SessionDefinition {

    public SessionTypeOrthostaticHeartrateTest() {
        super(new ActivityTypeOrthostaticHeartrateTest(), new TargetTypeInterval());

        // First phase: 60.0 * 15 = 900.0.
        TargetTypeLimit restTarget = new TargetTypeDuration();
        restTarget.setTargetValue(60.0 * 15);

        TargetTypeLimit recoveryTarget = new TargetTypeDuration();
        recoveryTarget.setTargetValue(15.0);
        // The stop flag is set only on this second phase, so the session can end only after both
        // phases.
        recoveryTarget.setShouldStopSessionWhenComplete(true);

        ((TargetTypeInterval) mTargetType).add(restTarget, null);
        ((TargetTypeInterval) mTargetType).add(recoveryTarget, null);
    }

    @Override
    public SessionTypeOrthostaticHeartrateTest clone() {
        return new SessionTypeOrthostaticHeartrateTest();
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
