/*
 * Estimates calories from MET values. Each add call multiplies the basal metabolic rate per hour
 * by a MET and by the duration in hours, then adds the result to a running total. The MET is
 * chosen from the activity type, the speed and, for cross training, the exercise. configure sets
 * the person's data and activity and zeroes the total; the exercise id arrives with each add and
 * is stored for metForSpeed to read. FEMALE selects the female BMR; any other gender, including
 * null, selects the male one.
 */
package com.britetix.sport.core.model.calories;

import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkating;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkiing;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;

public class MetCalorieCalculator {
    private float weight;
    private float age;
    private PersonalData.GENDER gender;
    private Class<? extends IActivityType> activityType;
    private double totalCalories = 0;
    private int height;
    private ExerciseCatalogue.ID exerciseId;

    public double getTotalCalories() {
        return totalCalories;
    }

    public void configure(float weight, int age, int height, PersonalData.GENDER gender, Class<? extends IActivityType> activityClz) {
        this.weight = weight;
        this.age = age;
        this.gender = gender;
        this.activityType = activityClz;
        this.height = height;
        totalCalories = 0;
    }

    public void addWithoutSpeed(long timeMillis, ExerciseCatalogue.ID exerciseId) {
        // Float.MIN_VALUE is the no-speed marker. For the running group it is below 3.2, so it
        // yields 2.0.
        add(timeMillis, Float.MIN_VALUE, exerciseId);
    }

    public void add(long timeMillis, float speedInMeterPerSecond, ExerciseCatalogue.ID exerciseId) {
        // Must be stored before the calculation, because metForSpeed reads this field rather than
        // a parameter.
        this.exerciseId = exerciseId;
        if (this.gender == PersonalData.GENDER.FEMALE) {
            totalCalories += caloriesForFemale(timeMillis, speedInMeterPerSecond);
        } else {
            totalCalories += caloriesForMale(timeMillis, speedInMeterPerSecond);
        }
    }

    private double caloriesForMale(long timeMillis, float speedInMeterPerSecond) {
        // BMR / 24 is kcal per hour at rest. Example: male, weight 80, height 180, age 30 gives a
        // BMR of 1853.63, or 77.23 per hour. Running at 4 m/s gives a MET of 2.608, so one hour
        // adds about 201.4 kcal.
        double c = maleBmr() / 24.0 * metForSpeed(speedInMeterPerSecond) * timeMillis / 1000.0 / 60.0 / 60.0;
        return c;
    }

    /**
     * Activities are matched by exact class identity, so a subclass of a listed type gets the
     * fallback of 1.0.
     */
    private double metForSpeed(float speedInMeterPerSecond) {
        if (activityType == ActivityTypeCycling.class) {
            // Float.MIN_VALUE marks "no speed known"
            if (speedInMeterPerSecond == Float.MIN_VALUE) {
                return 8.0;
            }

            // Below 16 gives 4.0, and each further step of 3.2 adds 2 to the MET, up to 12.0 at
            // 25.6 and above.
            if (speedInMeterPerSecond < 16) {
                return 4.0;
            } else if (speedInMeterPerSecond < 19.2) {
                return 6.0;
            } else if (speedInMeterPerSecond < 22.4) {
                return 8.0;
            } else if (speedInMeterPerSecond < 25.6) {
                return 10.0;
            } else {
                return 12.0;
            }
        } else if (activityType == ActivityTypeHiking.class) {
            return 6.0;
        } else if (activityType == ActivityTypeRunning.class ||
                activityType == ActivityTypeRunningTreadmill.class ||
                activityType == ActivityTypeCooperTest.class ||
                activityType == ActivityTypeCooperTreadmillTest.class ||
                activityType == ActivityTypeWalking.class ||
                activityType == ActivityTypeWalkingTreadmill.class) {
            return runningMet(speedInMeterPerSecond);
        } else if (activityType == ActivityTypeSkating.class) {
            return 5.5;
        } else if (activityType == ActivityTypeSkiing.class) {
            return 7.0;
        } else if (activityType == ActivityTypeSpinning.class) {
            return 8.5;
        } else if (activityType == ActivityTypeCrossTraining.class) {
            // With no exercise id, cross training falls through to the fallback of 1.0.
            if (exerciseId != null) {
                switch (exerciseId) {
                    case TREADMILL_RUN: {
                        return runningMet(speedInMeterPerSecond);
                    }
                    default: {
                        // Every exercise other than the treadmill run uses its catalogue MET and
                        // ignores speed.
                        return ExerciseCatalogue.getMETvalueForExercise(exerciseId);
                    }
                }
            }
        }

        // Reached for null or unlisted activity types, and for cross training with no exercise.
        return 1.0;
    }

    private double runningMet(float speedInMeterPerSecond) {
        // constant below 3.2, linear in speed above it
        if (speedInMeterPerSecond<3.2) {
            return 2.0;
        }
        // Example: 4 m/s gives 2.0 + 0.8 * 0.76 = 2.608.
        if (speedInMeterPerSecond<6) {
            return 2.0+(speedInMeterPerSecond-3.2)*0.76;
        }
        // Example: 10 m/s gives 8.0 + 2 * 1.06 = 10.12.
        return 8.0+(speedInMeterPerSecond-8)*1.06;
    }

    private double caloriesForFemale(long timeMillis, float speedInMeterPerSecond) {
        double c = femaleBmr() / 24.0 * metForSpeed(speedInMeterPerSecond) * timeMillis / 1000.0 / 60.0 / 60.0;
        return c;
    }

    // Basal metabolic rate per day
    private double maleBmr() {
        return 88.362 + 13.397 * weight + 4.799 * height - 5.677 * age;
    }

    /**
     * Female counterpart of maleBmr, also per day.
     */
    private double femaleBmr() {
        return 447.593 + 9.247 * weight + 3.098 * height - 4.33 * age;
    }
}
