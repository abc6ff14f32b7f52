/*
 * Base for calibration sessions. It hands the activity and target types to SessionDefinition,
 * reports master type CALIBRATION, and marks the session as not persistable with no countdown.
 * Subclasses only pick the activity type and clone through the copy constructor.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;

public abstract class SessionTypeBaseCalibration extends SessionDefinition {

    public SessionTypeBaseCalibration(IActivityType activityType, ITargetType targetType) {
        super(activityType, targetType);
    }

    /**
     * Copy constructor that subclass clone methods rely on.
     */
    public SessionTypeBaseCalibration(SessionTypeBaseCalibration source) {
        super(source);
    }

    @Override
    public boolean isPersistable() {
        return false;
    }

    @Override
    public boolean canUseCountdown() {
        return false;
    }

    @Override
    public SessionDefinition.SessionMasterType getType() {
        return SessionMasterType.CALIBRATION;
    }
}
