/*
 * Turns heart-rate samples into calories with gender-specific regression formulas and keeps a
 * running total. Each accumulate call adds the energy for one duration at one heart rate. A
 * formula that includes an estimated VO2max is used only when resting and maximum heart rates were
 * configured and the sample lies strictly between them. Any gender other than FEMALE, including
 * null, uses the male formulas.
 */
package com.britetix.sport.core.model.calories;

import com.britetix.sport.core.model.PersonalData;

public class HeartRateCalorieCalculator {
    private float weight;
    private float age;
    private PersonalData.GENDER gender;
    private double totalCalories = 0;
    private int maxHeartRate;
    private int restingHeartRate;

    public double getTotalCalories() {
        return totalCalories;
    }

    /**
     * Integer.MIN_VALUE marks both heart rates as unknown, which selects the simpler formulas.
     */
    public void configure(float weight, int age, PersonalData.GENDER gender) {
        configureWithHeartRates(weight, age, gender, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void configureWithHeartRates(float weight, int age, PersonalData.GENDER gender, int restingHeartRate, int maxHeartRate) {
        this.weight = weight;
        this.age = age;
        this.gender = gender;
        this.restingHeartRate = restingHeartRate;
        this.maxHeartRate = maxHeartRate;
        totalCalories = 0;
    }

    /**
     * Example: a maximum of 190 and a resting rate of 60 give 15.3 * 190 / 60 = 48.45.
     */
    public double estimateVo2Max() {
        // the heart rate ratio is a floating-point division
        return 15.3*((double) maxHeartRate/restingHeartRate);
    }

    public void accumulate(long timeMillis, int bpm) {
        if (this.gender == PersonalData.GENDER.FEMALE) {
            totalCalories += caloriesForFemale(timeMillis, bpm);
        } else {
            totalCalories += caloriesForMale(timeMillis, bpm);
        }
    }

    private double caloriesForMale(long timeMillis, int bpm) {
        double kcals;
        if (restingHeartRate != Integer.MIN_VALUE && maxHeartRate != Integer.MIN_VALUE && bpm>restingHeartRate && bpm<maxHeartRate) {
            // The bracket yields kJ per minute. Dividing by 4.184 gives kcal per minute, times 60
            // gives kcal per hour, and times the duration in hours gives kcal.
            kcals = (-95.7735 + 0.634 * bpm + 0.404 * estimateVo2Max() + 0.394 * weight + 0.271 * age) / 4.184 * 60.0 * (timeMillis / 1000.0f / 60.0f / 60.0f);
        } else {
            // Example: bpm 150, weight 80 and age 30 give 61.4931 / 4.184 = 14.70 kcal per minute,
            // so 60000 ms adds about 14.70 kcal.
            kcals = (-55.0969 + 0.6309 * bpm + 0.1988 * weight + 0.2017 * age) / 4.184 * 60.0 * (timeMillis / 1000.0f / 60.0f / 60.0f);
        }
        return kcals;
    }

    private double caloriesForFemale(long timeMillis, int bpm) {
        double kcals;
        if (restingHeartRate != Integer.MIN_VALUE && maxHeartRate != Integer.MIN_VALUE && bpm>restingHeartRate && bpm<maxHeartRate) {
            kcals = (-59.3954 + 0.45 * bpm + 0.38 * estimateVo2Max() + 0.103 * weight + 0.274 * age) / 4.184 * 60 * (timeMillis / 1000.0F / 60.0F / 60.0F);
        } else {
            kcals = (-20.4022 + 0.4472 * bpm - 0.1263 * weight + 0.074 * age) / 4.184 * 60.0 * (timeMillis / 1000.0F / 60.0F / 60.0F);
        }
        return kcals;
    }
}
