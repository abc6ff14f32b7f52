/*
 * Runs a manual pedometer calibration for walking or, for any other activity type, running.
 * startCalibration saves the current manual value and writes 8192 in its place, onDistanceSample
 * records the headset distance and elapsed seconds as the run proceeds, and stopCalibration
 * extrapolates the distance and checks it, writing the saved value back on failure.
 * checkCalibration then stores the value computed against a 400 reference in manual mode.
 */
package com.britetix.sport.core.model.pedometer;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.util.Logger;

/**
 * Class contains the manual pedometer calibration logic.
 */
public class ManualPedometerCalibration {

    private double headsetDistance = 0;
    private double gpsDistance = 0;
    private long elapsedSeconds = 0;
    private Class<? extends IActivityType> activityType;
    /**
     * Manual value in force before startCalibration, written back by restoreMode.
     */
    private int previousMode;

    public ManualPedometerCalibration(Class<? extends IActivityType> activityType) {
        this.activityType = activityType;
    }

    public void onDistanceSample(double headsetDistance, long elapsedSeconds) {
        // the distance reached within the first 15 seconds is kept as offset
        if (elapsedSeconds < 15) {
            // Every sample before 15 s overwrites the offset, so the last sample under 15 s is the
            // one kept in gpsDistance.
            gpsDistance = headsetDistance;
        }
        this.headsetDistance = headsetDistance;
        this.elapsedSeconds = elapsedSeconds;
    }

    public boolean isWalking() {
        return this.activityType == ActivityTypeWalking.class;
    }

    public void restoreMode() {
        if (isWalking()) {
            ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(this.previousMode);
        } else {
            ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(this.previousMode);
        }
    }

    /**
     * Zeroes the recorded state, so it must run before the first sample of a calibration.
     */
    public void startCalibration() {
        this.headsetDistance = 0;
        this.gpsDistance = 0;
        this.elapsedSeconds = 0;

        final int distance = 8192;
        if (isWalking()) {
            this.previousMode = ModelRegistry.settingsStore.getCalibrationSettings().getWalkManualValue(distance);
            ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(distance);
        } else {
            this.previousMode = ModelRegistry.settingsStore.getCalibrationSettings().getRunManualValue(distance);
            ModelRegistry.settingsStore.getCalibrationSettings().setRunManualValue(distance);
        }
    }

    public boolean stopCalibration() {
        final double duration = 400;
        if (this.elapsedSeconds >= 30) { // allow for discarding the initial 15 seconds
            // Example: offset 40 and headset 320 at 120 s give 280 over 105 s, scaled to 120 s as
            // 320; the check then computes 8192 × 400 ÷ 320 = 10240, which is accepted.
            headsetDistance = headsetDistance - gpsDistance;
            headsetDistance = elapsedSeconds * (headsetDistance / (elapsedSeconds - 15));
            Logger.debug("ManualPedometerCalibration", "Calibration stopped. Headset reported distance: " + headsetDistance);

            if (!isPlausibleResult(8192, duration, headsetDistance)) {
                restoreMode();
                return false;
            }
        } else {
            Logger.debug("ManualPedometerCalibration", "Calibration stopped. not enough data ");
            restoreMode();
            return false;
        }
        return true;
    }

    /**
     * Accepts 8192 × 400 ÷ headsetDistance between 4096 and 16384 inclusive, which means a headset
     * distance between 200 and 800.
     */
    private static boolean isPlausibleResult(
            final int distance, final double duration, final double headsetDistance) {
        if (headsetDistance == 0.0) {
            return false;
        }
        final double calibration = distance * duration / headsetDistance;
        if (calibration > 16384.0 ||
                calibration < 4096.0) {
            return false;
        }
        return true;
    }

    /**
     * Mode 1 selects the manual settings; after stopCalibration headsetDistance holds the
     * extrapolated value, not the raw sample.
     */
    public boolean checkCalibration() {
        final double duration = 400;
        final int distance = 8192;

        final boolean success = PedometerCalibrationUtils.applyCalibration(activityType, distance, duration, headsetDistance, 1);
        if (!success) {
            return false;
        }
        return true;
    }

}
