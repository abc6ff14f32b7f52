/*
 * Cross-training activity type that starts from the inherited exclusions, lets the
 * repetition-count values through and excludes the location values. It also requires the
 * CROSS_TRAINING permission, opts out of sports-community upload and reports body-monitor workout
 * id 6.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeCrossTraining extends DefaultActivityType {

    @Override
    public Set<ValueType> getExcludedValueTypes(){
        // The removed and added lists share no element, so their order does not change the final
        // set; removing a value the set lacks has no effect.
        Set<ValueType> retValue = super.getExcludedValueTypes();

        // no longer exclude repetition count valuetypes
        retValue.removeAll(Arrays.asList(
                ValueType.REPETITION_COUNT,
                ValueType.AUTO_REPETITION_COUNT
        ));

        // exclude gps specific valuetypes
        retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.LOCATION_FILTERED,
                ValueType.LOCATION_RAW
        )));
        return retValue;
    }

    /**
     * One immutable set returned on every call to requiredPermissions; an attempt to add to it
     * throws UnsupportedOperationException.
     */
    private Set<PolicyPermission> mPermissions = Collections.singleton(PolicyPermission.CROSS_TRAINING);

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return mPermissions;
    }

    @Override
    public boolean eligibleForSportsCommunityUpload(){
        return false;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Cross Training";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 6;
	}
}
