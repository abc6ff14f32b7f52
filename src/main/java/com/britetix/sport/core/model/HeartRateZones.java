package com.britetix.sport.core.model;

/**
 * Utility methods for dealing with the different concepts of HR Zones
 *
 */
public class HeartRateZones {

    /**
     * The valid zones 0..4, as returned by computeZone and validateZone.
     */
    public static final int[] zoneIndices = { 0, 1, 2, 3, 4 };

    /**
     * Calculates the HR Zone from the percentage of the range between resting and max heart rate,
     * split at 60, 70, 80 and 90 percent.
     * @param hr                      a valid heart rate
     * @param restingHeartRate        defined heart rate for the person
     * @param maxHeartRate            defined heart rate for the person
     * @return                        int in the span [0..4] if valid inputs else the invalid value of ValueType.HR_ZONE
     */
    public static int computeZone(int hr, int restingHeartRate, int maxHeartRate) {
        // A resting rate at or above the max leaves no range, so the invalid HR_ZONE value is
        // returned.
        int range = maxHeartRate - restingHeartRate; // eg. 185 - 55 = 130
        if (range > 0) {
            // return 0 - 4
            int percent = Math.round(100f * (hr - restingHeartRate) / range);
            if (percent <= 60) {
                return 0;
            } else if (percent <= 70) {
                return 1;
            } else if(percent <= 80) {
                return 2;
            } else if(percent <= 90) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return (Integer) ValueType.HR_ZONE.invalidValue;
        }
    }

    /**
     * Validates that a given zone is within bounds. If not bounded will return 0.
     * @param hrZone    The int value of the zone to check.
     * @return          The given zone if [0, 4] else 0.
     */
    public static int validateZone(int hrZone) {
        // Any value outside 1..4, including negative and the invalid marker, maps to 0.
        switch(hrZone) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default: return 0;
        }

    }

}
