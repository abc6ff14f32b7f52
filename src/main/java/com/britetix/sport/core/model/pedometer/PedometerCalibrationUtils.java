/*
 * Validates a pedometer calibration value and stores it in settings. applyCalibration computes
 * distance × duration ÷ headsetDistance, rejects zero headset distance and results outside
 * 4096–16384, and writes the rounded value together with the calibrated flag. Walking goes to the
 * walk settings and any other activity type to the run settings; mode 2 selects the auto slot and
 * any other mode the manual slot.
 */
package com.britetix.sport.core.model.pedometer;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.util.Logger;

public class PedometerCalibrationUtils {

    public static boolean applyCalibration (Class activityType ,int distance, double duration, double headsetDistance, int mode) {

        if (!isValidCalibration(distance, duration, headsetDistance)) {
            return false;
        }
        // Example: 8192 × 400 ÷ 320 = 10240, stored as 10240.
        final double calibration = distance * duration / headsetDistance;
        if (activityType == ActivityTypeWalking.class) {
            if (mode==2) {
                ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoCalibrated(true);
                ModelRegistry.settingsStore.getCalibrationSettings().setWalkAutoValue((int) Math.round(calibration));
            } else {
                ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualCalibrated(true);
                ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue((int) Math.round(calibration));
            }
        } else {
            if (mode==2) {
                ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoCalibrated(true);
                ModelRegistry.settingsStore.getCalibrationSettings().setRunAutoValue((int) Math.round(calibration));
            } else {
                ModelRegistry.settingsStore.getCalibrationSettings().setRunManualCalibrated(true);
                ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue((int) Math.round(calibration));
            }
        }
        return true;

    }

    /**
     * The zero check comes before the division; both bounds are inclusive, so exactly 4096 or
     * 16384 passes.
     */
    private static boolean isValidCalibration(final int distance, final double duration, final double headsetDistance) {
        if (headsetDistance == 0.0) {
            Logger.info("PedometerCalibrationUtils", "Auto calibration - discarded - headset distance is 0:");
            return false;
        }
        final double calibration = distance * duration / headsetDistance;
        if (calibration > 16384.0) {
            Logger.info("PedometerCalibrationUtils", "Auto calibration value too high - discarded:" + calibration);
            return false;
        }
        if (calibration < 4096.0) {
            Logger.info("PedometerCalibrationUtils", "Auto calibration value too low - discarded:" + calibration);
            return false;
        }
        Logger.info("PedometerCalibrationUtils", "Auto calibration value successful:" + calibration);
        return true;
    }

}
