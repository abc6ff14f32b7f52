package com.britetix.sport.wrapper.firstbeat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FirstbeatUtil {

    /**
     * Genders missing from this map, including null, fall back to code 1 in genderCode.
     */
    private static final Map<BodyProfile.Gender, Integer> genderCodes;
    static {
        Map<BodyProfile.Gender, Integer> map = new HashMap<BodyProfile.Gender, Integer>();
        map.put(BodyProfile.Gender.FEMALE, 1);
        map.put(BodyProfile.Gender.MALE, 2);
        genderCodes = Collections.unmodifiableMap(map);
    }

    /**
     * With no listener set, log calls do nothing.
     */
    private static FirstbeatUtil.LogListener logListener;

    public interface LogListener {
        public void log(int priority, String message, Throwable throwable);
    }

    /**
     * Get the code for a gender.
     *
     * @param gender the gender.
     * @return the code for the gender.
     */
    public static int genderCode(BodyProfile.Gender gender) {
        Integer code = genderCodes.get(gender);
        if (code != null) {
            return code;
        }

        // The fallback matches the FEMALE code.
        return 1;
    }

    /**
     * Convert a double value to a Fixed-point integer representation in
     * the Firstbeat libraries.
     *
     * @param value the double.
     * @return the integer.
     */
    public static int doubleToFixed(double value) {
        // Converts to 16.16 fixed point and floors, so negative values round down: -0.00001
        // becomes -1. Very large values saturate at the int limits.
        return (int) Math.floor(value * 65536.0);
    }

    /**
     * Convert a Fixed-point integer value from the Firstbeat libraries to a
     * double.
     *
     * @param value the fixed-point integer.
     * @return the double.
     */
    public static double fixedToDouble(long value) {
        // Inverse of doubleToFixed: 65536 gives 1.0.
        return (double) value / 65536.0;
    }

    /**
     * Rounds x on an integer, rounding to nearest value. Rounding of values
     * equal to n + 0.5 is performed upwards (towards +infinity).
     *
     * @param value the double.
     * @return the integer.
     */
    public static int roundToInt(double value) {
        // Math.round on a double returns a long; the cast truncates values beyond int range.
        return (int) Math.round(value);
    }

    static void logBadParameter(Exception e, String message) {
        FirstbeatUtil.log(
                10,
                message,
                new IllegalArgumentException("Bad parameter: " + message, e));
    }

    static void logCoachError(Exception e, String message) {
        FirstbeatUtil.log(
                16,
                "Coach error message: " + message,
                new IllegalArgumentException("Error retrieving value: " + message, e));
    }

    static void log(int priority, String message, Throwable throwable) {
        // The listener is read once into a local, so a concurrent change cannot make it null
        // between the check and the call.
        final FirstbeatUtil.LogListener listener = logListener;
        if (listener != null) {
            listener.log(priority, message, throwable);
        }
    }

    /**
     * Convert a tenth value coming from the Coach to a floating point one.
     *
     * @param tenths The value, as a number of tenths (integer).
     * @return the value, floating point.
     */
    public static float tenthsToFloat(int tenths) {
        // 35 gives 3.5.
        return (float) tenths / 10.0f;
    }
}
