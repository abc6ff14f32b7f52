/*
 * Fitness level test session. It pairs the test activity with a composite target whose tracking
 * range is set from the user's maximum heart rate in adaptToPersonalSettings. Until that call
 * runs, the range stays at the target's own default. Because clone builds a fresh instance, the
 * adaptation has to be applied again to the copy. Required permissions are the union of the
 * session, activity and target permissions.
 */
package com.britetix.sport.core.model.session.sessiontype;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.HashSet;
import java.util.Set;

public class SessionTypeFitnessLevelTest extends SessionDefinition {

    public SessionTypeFitnessLevelTest() {
        super(new ActivityTypeFitnessLevelTest(), new TargetTypeFitnessLevelTest());
    }

    @Override
    public SessionDefinition clone() {
        return new SessionTypeFitnessLevelTest();
    }

    @Override
    public void adaptToPersonalSettings(SettingsManager.ProfileSettings personalSettings) {
        int maxHR = personalSettings.getMaxHeartRate();

        TargetTypeRange trackingTarget = ((TargetTypeFitnessLevelTest) mTargetType).getTrackingTarget();
        // Lower bound is 70% and upper bound ten times maxHR; for example maxHR 190 gives a range
        // of 133.0 to 1900.
        trackingTarget.setRange(maxHR * 0.700, maxHR * 10);
    }

    @Override
    public SessionMasterType getType() {
        return SessionMasterType.TEST;
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        // Copies the parent set into a new HashSet before adding, so none of the source sets is
        // changed and duplicates collapse.
        Set<PolicyPermission> permissions = new HashSet<>(super.requiredPermissions());
        permissions.addAll(mActivityType.requiredPermissions());
        permissions.addAll(mTargetType.requiredPermissions());
        return permissions;
    }
}
