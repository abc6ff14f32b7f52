/*
 * Immutable record of one personal best: the session that set it, when that session ended, its
 * activity type, the achievement and the value. The public constructors take a double or a long
 * and box it, so the runtime class of value is Double or Long depending on which constructor built
 * it. Both constructors pass the value on to the private Number constructor.
 */
package com.britetix.sport.core.model;

import com.britetix.sport.core.model.session.activitytype.IActivityType;

/**
 * One personal record: the achievement, its value and the session that set it. timestamp is the
 * end time of that session.
 */
public class AchievementRecord {
    public final long sessionId;
    public final long timestamp;
    public final IActivityType activityType;
    public final AchievementType achievement;
    public final Number value;

    public AchievementRecord(final long sessionId, final long ended, final IActivityType activityType, final AchievementType achievement, final double value) {
        this(sessionId, ended, activityType, achievement, (Number) value);
    }

    public AchievementRecord(final long sessionId, final long ended, final IActivityType activityType, final AchievementType achievement, final long value) {
        this(sessionId, ended, activityType, achievement, (Number) value);
    }

    private AchievementRecord(final long sessionId, final long ended, final IActivityType activityType, final AchievementType achievement, final Number value) {
        this.sessionId = sessionId;
        this.timestamp = ended;
        this.activityType = activityType;
        this.achievement = achievement;
        this.value = value;
    }
}
