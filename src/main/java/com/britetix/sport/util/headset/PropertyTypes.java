/*
 * Property names that a capabilities file may list under properties/prop, matched after
 * upper-casing.
 */
package com.britetix.sport.util.headset;

public enum PropertyTypes {
    HEADSET_CONNECTION_STATUS,
    BATTERY, HEADSET_SERIAL,
    HEADSET_VERSION,
    HEADSET_LANGUAGE,
    HEADSET_PID,
    OTA_SUPPORT,
    RIGHT_SIDE_PULSE_SENSOR,
    FIRMWARE_DELAY
}
