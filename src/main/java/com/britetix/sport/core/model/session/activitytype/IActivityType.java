/*
 * Contract for an activity type: its assumed speed, workout id, logging name, value types to
 * exclude or require, GPS use, validity, upload eligibility and needed permissions. It extends
 * Serializable, so implementing classes must hold serializable state.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.io.Serializable;
import java.util.Set;

public interface IActivityType extends Serializable {

    float getAssumedSpeed();

    int getBodyMonitorWorkoutId();

    String getNameForLogging();

    Set<ValueType> getExcludedValueTypes();

    boolean canUseGps();

    boolean isValid();

    boolean eligibleForSportsCommunityUpload();

    Set<ValueType> getRequiredValueTypes();

    Set<PolicyPermission> requiredPermissions();

}
