/*
 * Decides between pause and activity from one metric chosen by the subclass. Each sample is
 * compared with the activity's base threshold scaled by a sensitivity factor. The state changes
 * only after that comparison has held for a delay that also depends on sensitivity. A subclass
 * supplies the base threshold and the measurement, and returns Float.MIN_VALUE when there is no
 * reading.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

public abstract class BaseAutoPauser implements IAutoPauser {
    protected final Float threshold;
    protected Sensitivity sensitivity = Sensitivity.MEDIUM;
    protected State state = State.UNKNOWN;
    protected boolean belowThreshold = false;
    protected long lastChangeTime = 0;
    protected boolean firstSample = true;

    public BaseAutoPauser(IActivityType baseActivityType) {
        // getBaseThreshold runs during this constructor, before subclass fields are set, so it may
        // use only its argument.
        threshold = getBaseThreshold(baseActivityType);
    }

    @Override
    public void setSensitivity(Sensitivity sensitivity) {
        this.sensitivity = sensitivity;
    }

    protected abstract float getBaseThreshold(IActivityType baseActivityType);

    protected Float getThreshold(Sensitivity sensitivity) {
        switch (sensitivity) {
            case LOW:
                return 0.1f;
            case MEDIUM:
                return 0.2f;
            case HIGH:
                return 0.3f;
            default:
                return 0.0f;
        }
    }

    protected long getDelay(Sensitivity sensitivity) {
        switch (sensitivity) {
            case LOW:
                return 4000L;
            case MEDIUM:
                return 2000L;
            case HIGH:
                return 1000L;
            case OFF:
            default:
                return Long.MAX_VALUE;
        }
    }

    @Override
    public State getState() {
        return threshold != null ? state : State.UNKNOWN;
    }

    protected abstract float measure(SessionMetrics values);

    @Override
    public void update(long time, SessionMetrics values) {
        final float cVal = measure(values);
        // A missing reading sets the state to UNKNOWN but keeps belowThreshold and lastChangeTime.
        if (cVal == Float.MIN_VALUE) {
            state = State.UNKNOWN;
            return;
        }

        // E.g. a base threshold of 180 at MEDIUM (0.2) is below when the value is under 36.
        final boolean newBelow = cVal < threshold * getThreshold(sensitivity);

        if (newBelow != belowThreshold) {
            lastChangeTime = time;
            belowThreshold = newBelow;
        }

        // E.g. MEDIUM needs 2000 ms since the last crossing. OFF uses Long.MAX_VALUE, so the state
        // is left as it was.
        if (time - lastChangeTime >= getDelay(sensitivity)) {
            if (belowThreshold) {
                if (!firstSample) // only pause after having been active at least once
                    state = State.PAUSED;
            } else {
                // Cleared only by a confirmed active period, which allows later pauses.
                firstSample = false;
                state = State.ACTIVE;
            }
        }
    }
}
