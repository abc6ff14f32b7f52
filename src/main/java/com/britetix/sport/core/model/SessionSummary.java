package com.britetix.sport.core.model;

public class SessionSummary {

    /** ID of the session */
    public final long sessionId;
    /** Start time of the session */
    public final long startTime;
    /** Aggregated data for this session */
    public final SessionMetrics aggregatedData;
    /** Associated workout data */
    public final SessionDefinition sessionDefinition;
    /** Next session in the list */
    public final SessionSummary next;

    public SessionSummary(final long sessionId, final long startTime, final SessionMetrics aggregatedData, final SessionDefinition sessionDefinition,
            final SessionSummary next) {
        super();
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.aggregatedData = aggregatedData;
        this.sessionDefinition = sessionDefinition;
        this.next = next;

    }

    @Override
    public String toString() {
        return "SessionSummary{" +
                "mId=" + sessionId +
                ", mStartTime=" + startTime +
                ", mAggregatedData=" + aggregatedData +
                ", mNext=" + next +
                '}';
    }

}
