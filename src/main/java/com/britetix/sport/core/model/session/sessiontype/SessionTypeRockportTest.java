/*
 * Rockport test session: a Rockport activity with a distance target that stops the session once
 * reached. It allows no countdown and reports master type TEST. The class is marked deprecated.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;

/**
 * Deprecation only makes the compiler warn at uses; the class can still be built and cloned.
 */
@Deprecated
public class SessionTypeRockportTest extends SessionDefinition {

    public SessionTypeRockportTest() {
        super(new ActivityTypeRockportTest(), new TargetTypeDistance());
        // one mile in metres
        ((TargetTypeDistance) mTargetType).setTargetValue(1609.343994140625);
        ((TargetTypeDistance) mTargetType).setShouldStopSessionWhenComplete(true);
    }

    @Override
    public SessionTypeRockportTest clone() {
        // Builds a fresh default instance, so clones always start with the one-mile target.
        return new SessionTypeRockportTest();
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
