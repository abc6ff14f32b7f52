/*
 * Lists every kind of reading a session can carry, each with a sentinel for an absent value and an
 * expiry time. isValueInvalid compares a value with the sentinel. hasExpired decides from the time
 * of the last update whether a live reading is stale. isEventMarker singles out the type that is
 * published only once. types() hands out a single cached copy of values().
 */
package com.britetix.sport.core.model;

/**
 * The readings a SessionMetrics holds (the boxed class of each is the one its SessionMetrics getter
 * casts to). Each type states the value that reads back when it is absent, and how long a live
 * reading stays valid without an update.
 * The ordinals are stored (PanelSelection) and matched (ReadoutController): append new constants
 * at the end only.
 */
public enum ValueType {
    NONE(null, 0),
    HR(-1, 5000),
    DISTANCE(-1d, 0),
    DURATION(-1L, 0),
    CALORIES(-1, 0),
    HR_ZONE(-1, 5000),
    STEPRATE(-1, 5000),
    PACE(-1f, 5000),
    AVG_HR(-1, 0),
    MAX_HR(-1, 0),
    MIN_HR(-1, 0),
    SPEED(-1f, 5000),
    AVG_HR_ZONE(-1, 0),
    MIN_HR_ZONE(-1, 0),
    MAX_HR_ZONE(-1, 0),
    AVG_STEPRATE(-1, 0),
    MIN_STEPRATE(-1, 0),
    MAX_STEPRATE(-1, 0),
    CYCLING_CADENCE(-1, 5000),
    AVG_CYCLING_CADENCE(-1, 0),
    MIN_CYCLING_CADENCE(-1, 0),
    MAX_CYCLING_CADENCE(-1, 0),
    CALORIESRATE(-1f, 5000),
    VO2(-1f, 5000),
    MAX_VO2(-1f, 0),
    FB_ETE_TRAINING_EFFECT(-1f, 0),
    AVG_PACE(-1f, 0),
    MIN_PACE(-1f, 0),
    MAX_PACE(-1f, 0),
    SPLIT_PACE(-1f, 0),
    SPLIT_SPEED(-1f, 0),
    MIN_SPEED(-1f, 0),
    MAX_SPEED(-1f, 0),
    GPS_DISTANCE(-1d, 0),
    HS_DISTANCE(-1d, 0),
    LOCATION_RAW(null, 10000),
    LOCATION_FILTERED(null, 10000),
    GPS_STATE(-1, 0),
    TIMESTAMP(-1L, 0),
    SESSION_ID(-1L, 0),
    SESSION_STATE(null, 0),
    SESSION_PROGRESS(-1f, 0),
    SESSION_INTERVAL_PROGRESS(null, 0),
    SESSION_RESULT_TYPE(null, 0),
    SESSION_TRACK(-1, 0),
    COUNTDOWN(-1L, 0),
    TARGET(null, 0),
    TEST_RESULT(-1f, 0),
    REPETITION_COUNT(-1, 0),
    AUTO_REPETITION_COUNT(null, 0),
    FIT_OK(null, 0),
    SIGNAL_QUALITY(-1, 5000),
    AVG_SPEED(-1f, 0),
    BATTERY(-1, 0),
    HEADSET_CONNECTION_STATUS(null, 0),
    HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS(null, 0),
    HEADSET_IDENTITY(null, 0),
    HEADSET_CAPABILITIES_CHANGED(null, 0),
    HEADSET_PID(-1, 0),
    HEADSET_VERSION(null, 0),
    HEADSET_SERIAL(null, 0),
    HEADSET_LANGUAGE(-1, 0),
    TIME_IN_LIGHT_ZONE(-1, 0),
    TIME_IN_FATBURN_ZONE(-1, 0),
    TIME_IN_CARDIO_ZONE(-1, 0),
    TIME_IN_INTENSE_ZONE(-1, 0),
    TIME_IN_MAXIMUM_ZONE(-1, 0),
    FB_ETE_MAXIMAL_MET(-1f, 0),
    FB_ETE_TRAINING_LOAD_PEAK(-1d, 0),
    FB_ETE_PHRASE_NUMBER(-1, 0),
    FB_ETE_RESOURCE_RECOVERY(-1, 0),
    FB_COACH_VO2MAX(-1d, 0),
    FB_COACH_FITNESS_LEVEL_CLASS(-1, 0),
    /**
     * The sentinel here is -1000 instead of -1, so -1 is a real reading for this type.
     */
    FB_COACH_FITNESS_LEVEL_INCREASE_28D(-1000, 0),
    FB_COACH_FEEDBACK_PHRASE_NUMBER(-1, 0),
    FB_COACH_RECOMMENDATION_EXCEEDED_BY(-1, 0);

    /**
     * values() allocates a new copy on each call. TYPES is built once and types() returns that
     * same array, so callers must not modify it.
     */
    private static final ValueType[] TYPES = values();

    /** Read back when the value is absent; a stored value equal to it counts as invalid. */
    public final Object invalidValue;
    /** Milliseconds a reading stays valid without an update, 0 for ever. */
    private final long expiryMillis;

    ValueType(Object invalidValue, long expiryMillis) {
        this.invalidValue = invalidValue;
        this.expiryMillis = expiryMillis;
    }

    public static ValueType[] types() {
        return TYPES;
    }

    public boolean isValueInvalid(Object value) {
        // equals also compares the boxed class. For DURATION, whose sentinel is Long -1, an
        // Integer -1 does not count as invalid. Types with a null sentinel are invalid only when
        // the value is null.
        return value == null || value.equals(invalidValue);
    }

    /**
     * @param lastUpdate uptime of the last update, or null when none was recorded
     */
    public boolean hasExpired(long now, Long lastUpdate) {
        // The comparison is strict. Example for HR, with 5000 ms: a last update at 10000 is still
        // valid at 15000 and expired at 15001. An expiry of 0, or no recorded update, never
        // expires.
        return expiryMillis > 0 && lastUpdate != null && now - lastUpdate > expiryMillis;
    }

    /** A one-shot value, dropped after it has been published once. */
    public boolean isEventMarker() {
        return this == HEADSET_CAPABILITIES_CHANGED;
    }
}
