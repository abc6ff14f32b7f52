/*
 * Walking activity whose GPS use follows the walking GPS flag setting; it reports workout id 2,
 * which makes the inherited getAssumedSpeed return 1.6666667.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.R;

public class ActivityTypeWalking extends DefaultActivityType {

    @Override
    protected int getGPSPreferenceStringId() {
        return R.string.gps_walking_key;
    }

    @Override
    public String getNameForLogging() {
        return "Activity Type Walking";
    }

    @Override
    public int getBodyMonitorWorkoutId() {
        return 2;
    }

}
