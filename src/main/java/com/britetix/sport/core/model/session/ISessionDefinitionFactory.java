/*
 * Declares two-way conversions between int codes and activity or target types: from a code to a
 * new instance or to its class, and from an instance or a class back to a code.
 */
package com.britetix.sport.core.model.session;

import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;

public interface ISessionDefinitionFactory {
    public Class<? extends IActivityType> findActivityTypeClass(int activityType);

    public Class<? extends ITargetType> findTargetTypeClass(int targetType);

    public int activityTypeToInt(IActivityType activityType);

    public IActivityType intToActivityType(int activityType);

    public ITargetType intToTargetType(int targetType);

    public int targetTypeToInt(ITargetType targetType);

    public int activityTypeToInt(Class<? extends IActivityType> activityTypeClass);

    public int targetTypeToInt(Class<? extends ITargetType> targetTypeClass);
}
