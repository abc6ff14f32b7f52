package com.britetix.sport.core.model;

/** Helper class to provide non-null aggregated data instances*/
class LazyAggregatedData {

    private SessionMetrics aggregatedData;

    /** Aggregated data for this session */
    public SessionMetrics getAggregatedData() {
        if (aggregatedData == null) {
            aggregatedData = new SessionMetrics();
        }
        return aggregatedData;
    }

    public boolean hasAggregatedData() {
        return aggregatedData != null;
    }
}
