/*
 * Plain holder for one chart row: the value type, the samples plotted, and the last sample that
 * GraphView reads averages from.
 */
package com.britetix.sport.core.ui.view;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

import java.util.List;

public class ChartItem2 {
    public ValueType valueType;
    public List<SessionMetrics> samples;
    public SessionMetrics lastSample;

    public ChartItem2(ValueType valueType, List<SessionMetrics> samples, SessionMetrics lastSample) {
        this.valueType = valueType;
        this.samples = samples;
        this.lastSample = lastSample;
    }
}
