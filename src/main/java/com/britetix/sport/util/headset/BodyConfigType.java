/*
 * Lists the kinds of body setting a product definition can support.
 */
package com.britetix.sport.util.headset;

public enum BodyConfigType {
    GENDER, AGE, HEIGHT, WEIGHT, HEARTRATE_RESTING, HEARTRATE_MAX, UPDATE_RATE, ACTIVITY_MODE, WALK_CALIBRATION, RUN_CALIBRATION
}
