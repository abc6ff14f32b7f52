package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;

/**
 * Calibration session that pairs a walking activity with a just-track-me target. Unlike the test
 * sessions, which rebuild a default instance, clone goes through the copy constructor, so it keeps
 * whatever SessionDefinition's copy constructor copies.
 */
public class SessionTypeCalibrationWalking extends SessionTypeBaseCalibration {

    public SessionTypeCalibrationWalking() {
        super(new ActivityTypeWalking(), new TargetTypeJustTrackMe());
    }

    public SessionTypeCalibrationWalking(SessionTypeCalibrationWalking source) {
        super(source);
    }

    @Override
    public SessionTypeCalibrationWalking clone() {
        return new SessionTypeCalibrationWalking(this);
    }
}
