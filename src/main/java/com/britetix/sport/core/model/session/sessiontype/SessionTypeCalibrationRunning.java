/*
 * Calibration session that pairs a running activity with a just-track-me target. Unlike the test
 * sessions, which rebuild a default instance, clone goes through the copy constructor, so it keeps
 * whatever SessionDefinition's copy constructor copies.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;

public class SessionTypeCalibrationRunning extends SessionTypeBaseCalibration {

    public SessionTypeCalibrationRunning() {
        super(new ActivityTypeRunning(), new TargetTypeJustTrackMe());
    }

    public SessionTypeCalibrationRunning(SessionTypeCalibrationRunning source) {
        super(source);
    }

    @Override
    public SessionTypeCalibrationRunning clone() {
        return new SessionTypeCalibrationRunning(this);
    }
}
