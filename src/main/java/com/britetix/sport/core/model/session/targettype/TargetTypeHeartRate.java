/*
 * Range target over ValueType.HR that also drops its current value when heart-rate samples stop
 * arriving for too long.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.UptimeClock;

public class TargetTypeHeartRate extends TargetTypeRange {

    private long lastHeartRateUpdate;

    /**
     * Protected, so it is built only from this package, as by the factory and the fitness test, or
     * by subclasses.
     */
    protected TargetTypeHeartRate() {
        super(ValueType.HR);
    }

    @Override
    public void update(SessionMetrics sessionMetrics) {
        super.update(sessionMetrics);

        if (sessionMetrics.hasValue(mTargetValueType)) {
            lastHeartRateUpdate = UptimeClock.uptimeMillis();
        }

        else if (lastHeartRateUpdate > 0) {
            long now = UptimeClock.uptimeMillis();
            // Once hasExpired reports the last sample too old, the timestamp is zeroed, so this
            // check pauses until a fresh sample arrives.
            if (mTargetValueType.hasExpired(now, lastHeartRateUpdate)) {
                lastHeartRateUpdate = 0;
                clearCurrentValue();
            }
        }
    }

    @Override
    public String getNameForLogging() {
        return "TargetTypeHeartRate ";
    }
}
