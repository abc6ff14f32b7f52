/*
 * Base activity type that subclasses adjust mainly through two hooks: a GPS preference resource id
 * and a workout id. getExcludedValueTypes always excludes repetition and cadence types, and adds
 * the location types when userAllowsGps is false. canUseGps reads that set back, so overriding
 * either the exclusion set or the preference id changes GPS use. getAssumedSpeed maps the workout
 * id to a fixed speed.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class DefaultActivityType implements IActivityType {

    /**
     * Sentinel meaning no GPS flag applies; a subclass that keeps it always gets GPS allowed.
     */
    private static final int NO_SHARED_PREFERENCE = R.string.empty_string;

    /**
     * Final and derived from the exclusion set, so subclasses steer GPS only through
     * getExcludedValueTypes or the preference id.
     */
    public final boolean canUseGps() {
        return !getExcludedValueTypes().contains(ValueType.LOCATION_FILTERED);
    }

    @Override
    public float getAssumedSpeed() {
        float speed = 0.0f;

        // Ids without a case, including the default 0, leave speed at 0.0; for example a type
        // returning id 2 gets 1.6666667, and ids 4 and 5 share 6.9444447.
        switch (getBodyMonitorWorkoutId()) {
            case 1:
                speed = 3.3333335f;
                break;
            case 2:
                speed = 1.6666667f;
                break;
            case 3:
                speed = 0.5555556f;
                break;
            case 4:
            case 5:
                speed = 6.9444447f;
                break;
        }

        return speed;
    }

    @Override
    public Set<ValueType> getExcludedValueTypes() {
        Set<ValueType> valueTypes = new HashSet<>(Arrays.asList(
                ValueType.REPETITION_COUNT,
                ValueType.AUTO_REPETITION_COUNT,
                ValueType.CYCLING_CADENCE
        ));
        if (!userAllowsGps()) {
            Set<ValueType> gpsValueTypes = new HashSet<>(Arrays.asList(
                    ValueType.LOCATION_FILTERED,
                    ValueType.LOCATION_RAW
            ));
            valueTypes.addAll(gpsValueTypes);
        }
        return valueTypes;
    }

    @Override
    public Set<ValueType> getRequiredValueTypes() {
        return new HashSet<>();
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return ProductDefinition.ALL_POLICY_PERMISSIONS;
    }

    /**
     * Short-circuits, so the settings store is read only when a subclass supplies a real
     * preference id.
     */
    protected boolean userAllowsGps() {
        return getGPSPreferenceStringId() == NO_SHARED_PREFERENCE
                || ModelRegistry.settingsStore.getFlagSettings().isFlagEnabledByResource(getGPSPreferenceStringId());
    }

    @Override
    public boolean eligibleForSportsCommunityUpload() {
        return true;
    }

    protected int getGPSPreferenceStringId() {
        return NO_SHARED_PREFERENCE;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getBodyMonitorWorkoutId() {
        return 0;
    }
}
