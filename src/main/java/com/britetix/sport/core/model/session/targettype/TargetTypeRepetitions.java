package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

/**
 * Target number of repetitions
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypeRepetitions extends TargetTypeLimit {

    /**
     * Create a target type for repetitions
     */
    public TargetTypeRepetitions() {
        super(ValueType.REPETITION_COUNT);
    }

    /**
     * Create a target type for repetitions
     *
     * @param targetCount Target repetitions
     */
    public TargetTypeRepetitions(final int targetCount) {
        super(ValueType.REPETITION_COUNT);
        // Stored as a double, so equality and progress use the exact count.
        setTargetValue(targetCount);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Repetitions";
    }
}
