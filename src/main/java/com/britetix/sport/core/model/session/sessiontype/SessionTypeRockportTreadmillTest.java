/*
 * Treadmill Rockport test session: a treadmill Rockport activity with a distance target that stops
 * the session once reached. It allows no countdown and reports master type TEST. The class is
 * marked deprecated.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTreadmillTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;

/**
 * Deprecation only makes the compiler warn at uses; the class can still be built and cloned.
 */
@Deprecated()
public class SessionTypeRockportTreadmillTest extends SessionDefinition {

    public SessionTypeRockportTreadmillTest() {
        super(new ActivityTypeRockportTreadmillTest(), new TargetTypeDistance());
        // one mile in metres
        ((TargetTypeDistance) mTargetType).setTargetValue(1609.343994140625);
        ((TargetTypeDistance) mTargetType).setShouldStopSessionWhenComplete(true);
    }

    @Override
    public SessionTypeRockportTreadmillTest clone() {
        // Builds a fresh default instance, so changes made to this instance's target after
        // construction are not carried into the clone.
        return new SessionTypeRockportTreadmillTest();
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
