package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Set;

/**
 * Base contract for session targets; update is given the current values, and getRequiredValueTypes
 * and requiredPermissions name what those values and permissions must be.
 */
public interface ITargetType {
    /**
     * @param values Updated values
     */
    void update(SessionMetrics values);

    /**
     * Known name for logging.
     */
    String getNameForLogging();

    /**
     * The value types that target requires
     *
     * @return The value types that this target needs
     */
    Set<ValueType> getRequiredValueTypes();

    /**
     * The permissions that the target requires
     *
     * @return The permissions that this target needs
     */
    Set<PolicyPermission> requiredPermissions();

    boolean isValid();
}
