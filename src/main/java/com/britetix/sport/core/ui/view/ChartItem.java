package com.britetix.sport.core.ui.view;

import com.britetix.sport.core.model.SessionMetrics;

/**
 * Model class for the chart item list
 */
public class ChartItem {

    /**
     * Wraps the metrics shown by one chart list entry.
     */
    public ChartItem(SessionMetrics session) {
        this.session = session;
    }

    public SessionMetrics session;

}
