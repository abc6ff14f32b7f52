/*
 * Turns the headset and GPS distances of one walking or running session into an automatic
 * pedometer calibration value. Callers set both distances, call tryCalibrate, which does nothing
 * unless auto calibration is enabled in the settings, and call reset to zero both distances before
 * the next session. The new value is the stored auto value scaled by the GPS-to-headset distance
 * ratio and is written back through PedometerCalibrationUtils in auto mode.
 */
package com.britetix.sport.core.model.pedometer;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.util.Logger;

public class AutoPedometerCalibration {

    private double hsDistance = 0;
    private double gpsDistance = 0;
    private Class<? extends IActivityType> activityType;

    public AutoPedometerCalibration(final Class<? extends IActivityType> activityType) {
        this.activityType = activityType;
    }

    /**
     * Only walking and running are calibrated; other types return false. Example: stored value
     * 8192, GPS 1200, headset 1000 give 8192 × 1200 ÷ 1000 = 9830.4, stored as 9830 if it passes
     * the 4096–16384 range check.
     */
    private boolean calibrateFromDistances () {
        if (activityType== ActivityTypeWalking.class || activityType == ActivityTypeRunning.class ) {
            final int distance = 8192;
            final int pedometerValue = activityType == ActivityTypeWalking.class
                    ? ModelRegistry.settingsStore.getCalibrationSettings().getWalkAutoValue(distance)
                    : ModelRegistry.settingsStore.getCalibrationSettings().getRunAutoValue(distance);

            // Requires a positive headset distance and a GPS distance above 1000; otherwise the
            // attempt is only logged.
            if (hsDistance > 0 && gpsDistance > 1000) {
                return PedometerCalibrationUtils.applyCalibration(activityType, pedometerValue, gpsDistance, hsDistance, 2);
            } else {
                Logger.info("AutoPedometerCalibration", "Auto calibration - discarded: HS distance:" + hsDistance + "/ GPS distance:" + gpsDistance);
            }
        }
        return false;
    }

    public void setGpsDistance(double distance) {
        this.gpsDistance = distance;
    }

    public void setHsDistance(double distance) {
        this.hsDistance = distance;
    }

    public void reset () {
        this.gpsDistance = 0;
        this.hsDistance = 0;
    }

    public boolean tryCalibrate() {
        if (ModelRegistry.settingsStore.getCalibrationSettings().isAutoCalibrationEnabled()) {
            return calibrateFromDistances();
        }
        return false;
    }

}
