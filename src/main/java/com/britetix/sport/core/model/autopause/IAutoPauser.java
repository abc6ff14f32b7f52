/*
 * Contract for auto-pausers: samples go in through update, setSensitivity tunes the decision, and
 * getState reports UNKNOWN, PAUSED or ACTIVE.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;

public interface IAutoPauser {
    enum Sensitivity {
        OFF,
        LOW,
        MEDIUM,
        HIGH
    }

    enum State {
        UNKNOWN,
        PAUSED,
        ACTIVE
    }

    void update(long currentTime, SessionMetrics values);

    void setSensitivity(Sensitivity sensitivity);

    State getState();
}
