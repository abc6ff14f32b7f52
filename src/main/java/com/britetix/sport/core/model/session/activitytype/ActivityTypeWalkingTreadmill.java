/*
 * Treadmill version of the walking activity. It adds both location value types to the inherited
 * exclusions, so canUseGps returns false whatever the walking GPS flag says. Everything else is
 * inherited from the walking type.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeWalkingTreadmill extends ActivityTypeWalking {

    @Override
    public Set<ValueType> getExcludedValueTypes() {

        // The parent builds a new HashSet on each call, so adding to it here changes only this
        // result.
        Set<ValueType> valueTypes = super.getExcludedValueTypes();

        Set<ValueType> gpsValueTypes = new HashSet<>(Arrays.asList(
                ValueType.LOCATION_FILTERED,
                ValueType.LOCATION_RAW
        ));
        valueTypes.addAll(gpsValueTypes);

        return valueTypes;
    }

}
