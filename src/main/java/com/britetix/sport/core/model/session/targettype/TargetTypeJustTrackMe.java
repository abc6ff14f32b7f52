/*
 * A target that sets no goal: it asks for no session values, always reports itself valid, and
 * ignores every metrics update.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.HashSet;
import java.util.Set;

/**
 * No target type
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypeJustTrackMe implements ITargetType {

    @Override
    public Set<ValueType> getRequiredValueTypes() {
        // A fresh empty set, so no value type has to be present in the session metrics for this
        // target.
        return new HashSet<>();
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return ProductDefinition.ALL_POLICY_PERMISSIONS;
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Just Track Me";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void update(SessionMetrics metrics) {
        // No-op
    }
}
