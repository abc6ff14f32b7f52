/*
 * Cycling activity type that excludes the four step-rate values, uses the cycling GPS preference
 * key and reports body-monitor workout id 4.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeCycling extends DefaultActivityType {

    @Override
    public Set<ValueType> getExcludedValueTypes(){
        Set<ValueType> retValue = super.getExcludedValueTypes();
        retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.STEPRATE,
                ValueType.AVG_STEPRATE,
                ValueType.MIN_STEPRATE,
                ValueType.MAX_STEPRATE
        )));

        // CYCLING_CADENCE is removed from the exclusions only in builds where
        // cyclingCadenceSupported is true; otherwise whatever the parent set holds for it is kept.
        if (BuildConfig.cyclingCadenceSupported) {
            retValue.remove(ValueType.CYCLING_CADENCE);
        }

        return retValue;
    }

    @Override
    protected int getGPSPreferenceStringId() {
        return R.string.gps_cycling_key;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Cycling";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 4;
	}	
	
}
