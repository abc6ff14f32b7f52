/*
 * Holds the body profile used for a session: gender, birth date, age, height, weight, and resting
 * and maximum heart rate. A new instance starts from the current profile settings in
 * ModelRegistry.settingsStore. PersonTable.populate then overwrites only the columns a stored row
 * holds, and PersonTable.save matches and stores every field except age.
 */
package com.britetix.sport.core.model;

import java.util.Date;

public class PersonalData {

    private GENDER gender;
    private Date birth;
    private int age;
    private int height;
    private int weight;
    private int heartRateMin;
    private int heartRateMax;

    /**
     * PersonTable stores a gender as its ordinal and reads it back through getTypes()[ordinal].
     * FEMALE must therefore stay 0 and MALE 1, and new constants may only be appended.
     */
    public enum GENDER {
        FEMALE, MALE;
        private final static GENDER[] TYPES = GENDER.values();

        public static GENDER[] getTypes() {
            // cached values, in declaration order
            return TYPES;
        }
    }

    /**
     * Requires ModelRegistry.settingsStore to be set. Each field is copied once here, so later
     * profile changes do not reach this object.
     */
    public PersonalData() {
        gender = ModelRegistry.settingsStore.getProfileSettings().getGender();
        height = ModelRegistry.settingsStore.getProfileSettings().getHeight();
        weight = ModelRegistry.settingsStore.getProfileSettings().getWeight();
        birth = new Date(ModelRegistry.settingsStore.getProfileSettings().getBirthDate());
        age = ModelRegistry.settingsStore.getProfileSettings().getAge();
        heartRateMin = ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate();
        heartRateMax = ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate();
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public Date getBirth() {
        return birth;
    }

    public GENDER getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public int getWeight() {
        return weight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBirth(Date birth) {
        this.birth = birth;
    }

    /**
     * age comes only from the profile settings at construction, and setBirth does not recompute
     * it.
     */
    public int getAge() {
        return age;
    }
}
