/*
 * Takes a snapshot of the person's profile, the current session's activity and two calibration
 * values, read from ModelRegistry.settingsStore when create() is called. The constructor is
 * private, so create() is the only way to build one. All fields are final, so later settings
 * changes don't reach an existing profile. Getters expose each value, and the fields can also be
 * read directly within the package.
 */
package com.britetix.sport.core.model;

public final class HeartRateProfile {

    final PersonalData.GENDER gender;
    final int activityTypeId;
    final int ageMonths;
    final int heightCm;
    final int weightTenths;
    final int maxHeartRate;
    final int restingHeartRate;
    final int zone1Limit;
    final int zone2Limit;

    /**
     * Parameter order differs from field order: activityTypeId comes after restingHeartRate and
     * before the two zone limits, so the positional arguments in create() must follow this list.
     */
    private HeartRateProfile(final PersonalData.GENDER gender, final int ageMonths, final int heightCm, final int weightTenths, final int maxHeartRate,
                             final int restingHeartRate, final int activityTypeId, final int zone1Limit, final int zone2Limit) {

        this.gender = gender;
        this.ageMonths = ageMonths;
        this.heightCm = heightCm;
        this.weightTenths = weightTenths;
        this.maxHeartRate = maxHeartRate;
        this.restingHeartRate = restingHeartRate;
        this.activityTypeId = activityTypeId;
        this.zone1Limit = zone1Limit;
        this.zone2Limit = zone2Limit;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public int getAgeMonths() {
        return ageMonths;
    }

    public PersonalData.GENDER getGender() {
        return gender;
    }

    public int getHeightCm() {
        return heightCm;
    }

    public int getRestingHeartRate() {
        return restingHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getZone1Limit() {
        return zone1Limit;
    }

    public int getZone2Limit() {
        return zone2Limit;
    }

    public int getWeightTenths() {
        return weightTenths;
    }

    public static HeartRateProfile create() {
        // Converts units on the way in: age 30 years becomes 360 months, and weight 72 becomes 720
        // tenths. getProfileSettings() is called again for each value rather than being held once.
        return new HeartRateProfile(
                ModelRegistry.settingsStore.getProfileSettings().getGender(),
                ModelRegistry.settingsStore.getProfileSettings().getAge() * 12,
                ModelRegistry.settingsStore.getProfileSettings().getHeight(),
                ModelRegistry.settingsStore.getProfileSettings().getWeight() * 10,
                ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate(),
                ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate(),
                ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition().mActivityType.getBodyMonitorWorkoutId(),
                ModelRegistry.settingsStore.getCalibrationSettings().getRunValue(8192),
                ModelRegistry.settingsStore.getCalibrationSettings().getWalkValue(8192));
    }

}
