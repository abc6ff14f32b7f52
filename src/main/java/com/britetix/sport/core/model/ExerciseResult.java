/*
 * Holds an int type and the clone() of the given metrics; null metrics throw.
 */
package com.britetix.sport.core.model;

public class ExerciseResult {
    public int type;
    public SessionMetrics aggregatedData;
    public ExerciseResult(int type, SessionMetrics aggregatedData) {
        this.type = type;
        this.aggregatedData = aggregatedData.clone();
    }
}
