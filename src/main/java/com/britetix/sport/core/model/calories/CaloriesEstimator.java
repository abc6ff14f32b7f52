/*
 * Estimates calories burned in a session by feeding elapsed time into two calculators, one driven
 * by heart rate and one by MET values, and summing their totals. A start method configures both
 * calculators and sets the clock. After that, each tick, speed update or heart-rate update takes
 * the time since the previous update and credits it to one calculator, so the same interval is not
 * counted twice. Paused time is left out by subtracting the accumulated pause time from the uptime
 * clock.
 */
package com.britetix.sport.core.model.calories;

import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.util.UptimeClock;

public class CaloriesEstimator {
    private HeartRateCalorieCalculator heartRateCalculator = new HeartRateCalorieCalculator();
    private MetCalorieCalculator metCalculator = new MetCalorieCalculator();
    /**
     * Sent with every MET update. Start does not reset it, so it carries over between sessions.
     */
    private ExerciseCatalogue.ID exerciseId;

    private State state = State.PAUSED;
    /**
     * Time of the last counted update, measured on a clock that excludes paused time (uptime minus
     * activeTimeMillis).
     */
    private long lastTickMillis;
    /**
     * Despite its name, this holds the total time spent paused since start, which resume adds to.
     */
    private long activeTimeMillis;
    private long pauseStartMillis;

    /**
     * Returns the unpaused time since the previous update and moves lastTickMillis forward by that
     * amount. Example: start at uptime 1000, pause at 3000, resume at 5000 (offset 2000); a call
     * at 6000 gives 6000 - 2000 - 1000 = 3000 ms, and lastTickMillis becomes 4000.
     */
    private long takeElapsedMillis() {
        long deltaMillis = UptimeClock.uptimeMillis() - activeTimeMillis - lastTickMillis;
        lastTickMillis += deltaMillis;
        return deltaMillis;
    }

    public void setExerciseId(ExerciseCatalogue.ID exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void pause() {
        state = State.PAUSED;
        pauseStartMillis = UptimeClock.uptimeMillis();
    }

    /**
     * Adds the paused span to the offset so takeElapsedMillis skips it. This relies on pause
     * having set pauseStartMillis first.
     */
    public void resume() {
        state = State.ACTIVE;
        activeTimeMillis += UptimeClock.uptimeMillis() - pauseStartMillis;
    }

    /**
     * Credits the elapsed time to the MET calculator with no speed, so the activity's default MET
     * is used.
     */
    public void tick() {
        if (state == State.ACTIVE) {
            accumulateMet(takeElapsedMillis());
        }
    }

    /**
     * Same as start, but gives resting and maximum heart rates, which enables the VO2max-based
     * formula.
     */
    public void startWithHeartRate(float weight,
                                   int age,
                                   int height,
                                   PersonalData.GENDER gender,
                                   Class<? extends IActivityType> activityClz,
                                   int restingHeartRate,
                                   int maxHeartRate) {
        heartRateCalculator.configureWithHeartRates(weight, age, gender, restingHeartRate, maxHeartRate);
        metCalculator.configure(weight, age, height, gender, activityClz);
        // Setting lastTickMillis and the pause offset together restarts the session clock.
        lastTickMillis = UptimeClock.uptimeMillis();
        activeTimeMillis = 0;
        state = State.ACTIVE;
    }

    public void start(float weight,
                      int age,
                      int height,
                      PersonalData.GENDER gender,
                      Class<? extends IActivityType> activityClz) {
        heartRateCalculator.configure(weight, age, gender);
        metCalculator.configure(weight, age, height, gender, activityClz);
        lastTickMillis = UptimeClock.uptimeMillis();
        activeTimeMillis = 0;
        state = State.ACTIVE;
    }

    private void accumulateMet(long timeInMillis) {
        metCalculator.addWithoutSpeed(timeInMillis, exerciseId);
    }

    public void updateWithSpeed(float speedInMeterPerSecond) {
        if (state == State.ACTIVE) {
            accumulateWithSpeed(takeElapsedMillis(), speedInMeterPerSecond);
        }
    }

    /**
     * Does not check state or advance the clock; the caller supplies the duration.
     */
    public void accumulateWithSpeed(long timeInMillis, float speedInMeterPerSecond) {
        metCalculator.add(timeInMillis, speedInMeterPerSecond, exerciseId);
    }

    /**
     * This interval goes only to the heart-rate calculator, so no MET calories are added for it.
     */
    public void updateWithHeartRate(int heartRate) {
        if (state == State.ACTIVE) {
            accumulateHeartRate(heartRate, takeElapsedMillis());
        }
    }

    private void accumulateHeartRate(int heartRate, long timeInMillis) {
        heartRateCalculator.accumulate(timeInMillis, heartRate);
    }

    public double getTotalCalories() {
        return heartRateCalculator.getTotalCalories() + metCalculator.getTotalCalories();
    }

    enum State {
        PAUSED,
        ACTIVE,
    }
}
