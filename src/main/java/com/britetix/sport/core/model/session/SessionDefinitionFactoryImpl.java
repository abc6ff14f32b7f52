/*
 * Converts between int codes and activity or target types by delegating to an ActivityTypeFactory
 * and a TargetTypeFactory, and remembers the class found for each code. The find methods build an
 * instance through intToActivityType or intToTargetType, keep only its runtime class in a per-code
 * array, and return that class directly on later calls. The reverse mappings go straight to the
 * factories' mapToInt methods with no caching.
 */
package com.britetix.sport.core.model.session;

import com.britetix.sport.core.model.session.activitytype.ActivityTypeFactory;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeFactory;

/**
 * Maps activity and target types to and from their int identifiers.
 */
public class SessionDefinitionFactoryImpl implements ISessionDefinitionFactory {

    private ActivityTypeFactory mActivityTypeFactory;
    private TargetTypeFactory mTargetTypeFactory;
    /**
     * Indexed directly by the int code; a null slot means the class has not been looked up yet or
     * the factory returned null for that code.
     */
    private Class<? extends IActivityType>[] activityTypeClazzTypeCache;
    private Class<? extends ITargetType>[] targetTypeClazzTypeCache;

    public SessionDefinitionFactoryImpl(ActivityTypeFactory activityTypeFactory, TargetTypeFactory targetTypeFactory) {
        mActivityTypeFactory = activityTypeFactory;
        mTargetTypeFactory = targetTypeFactory;

        // Both arrays have length 30, so only codes 0 to 29 are valid indexes; a negative code or
        // one of 30 or more throws ArrayIndexOutOfBoundsException before either factory is asked.
        activityTypeClazzTypeCache = new Class[30];
        targetTypeClazzTypeCache = new Class[30];
    }

    @Override
    public Class<? extends IActivityType> findActivityTypeClass(int activityType) {
        if(activityTypeClazzTypeCache[activityType] == null) {
            IActivityType activityTypeInstance = intToActivityType(activityType);

            // A null instance is not stored, so an unknown code such as 0 reaches the factory
            // again on every call and the method keeps returning null.
            if(activityTypeInstance != null) {
                activityTypeClazzTypeCache[activityType] = (Class<? extends IActivityType>) activityTypeInstance.getClass();
            }
        }

        return activityTypeClazzTypeCache[activityType];
    }

    @Override
    public Class<? extends ITargetType> findTargetTypeClass(int targetType) {
        if(targetTypeClazzTypeCache[targetType] == null) {
            ITargetType targetTypeInstance = intToTargetType(targetType);

            if(targetTypeInstance != null) {
                targetTypeClazzTypeCache[targetType] = (Class<? extends ITargetType>) targetTypeInstance.getClass();
            }
        }

        return targetTypeClazzTypeCache[targetType];
    }

    @Override
    public IActivityType intToActivityType(int activityType) {
        return mActivityTypeFactory.createActivityType(activityType);
    }

    @Override
    public ITargetType intToTargetType(int targetType) {
        return mTargetTypeFactory.createTargetType(targetType);
    }

    @Override
    public int targetTypeToInt(ITargetType targetType) {
        return mTargetTypeFactory.mapToInt(targetType);
    }

    @Override
    public int activityTypeToInt(IActivityType activityType) {
        return mActivityTypeFactory.mapToInt(activityType);
    }

    @Override
    public int activityTypeToInt(Class<? extends IActivityType> activityTypeClass) {
        return mActivityTypeFactory.mapToInt(activityTypeClass);
    }

    @Override
    public int targetTypeToInt(Class<? extends ITargetType> targetTypeClass) {
        return mTargetTypeFactory.mapToInt(targetTypeClass);
    }
}
