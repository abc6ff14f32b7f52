package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.ExerciseValues;

/**
 * Decides from periodic updates whether the exercise looks paused. UNKNOWN means no decision.
 */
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

    void update(long currentTime, ExerciseValues values);

    void setSensitivity(Sensitivity sensitivity);

    State getState();
}
