/*
 * Holds one session's id, activity type and total duration, together with the compression rule a
 * Compressor assigns. CompressionTaskRunner uses the duration to limit batch sizes and the rule to
 * decide which sessions lose rows.
 */
package com.britetix.sport.core.model.compression;

import com.britetix.sport.core.model.session.activitytype.IActivityType;

public class SessionCompressionSummary {

    private final long sessionId;
    private final Class<? extends IActivityType> activityType;
    private final long totalDurationMillis;

    private Rule rule;

    public SessionCompressionSummary(long sessionId, Class<? extends IActivityType> activityType, long totalDurationMillis) {
        this.sessionId = sessionId;
        this.activityType = activityType;
        this.totalDurationMillis = totalDurationMillis;
    }

    public Class<? extends IActivityType> getActivityType() {
        return activityType;
    }

    /**
     * An unset rule reads as NO_COMPRESSION, while toString prints the raw field, which may be
     * null.
     */
    public Rule getRule() {
        return rule == null ? Rule.NO_COMPRESSION : rule;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getTotalDurationMillis() {
        return totalDurationMillis;
    }

    @Override
    public String toString() {
        return "SessionCompressionSummary{" +
                "id=" + sessionId +
                ", activityClass=" + activityType +
                ", totalDurationInMillis=" + totalDurationMillis +
                ", compression=" + rule +
                '}';
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    /**
     * Only the four interval rules make the runner delete rows.
     */
    public enum Rule {
        NO_COMPRESSION,
        COMPRESS_INTERVAL_2_SEC,
        COMPRESS_INTERVAL_3_SEC,
        COMPRESS_INTERVAL_5_SEC,
        COMPRESS_INTERVAL_10_SEC,
    }
}
