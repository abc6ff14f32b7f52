/*
 * Immutable record of one planned workout day: its offset in days, training effect, duration and
 * distance. Its helpers map that offset to a Monday-based weekday index, from Monday 0 to Sunday
 * 6.
 */
package com.britetix.sport.wrapper.firstbeat;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TrainingDay {

    private final float trainingEffect;
    private final int dayNumber;
    private final int duration;
    private final int distance;

    public TrainingDay(int dayNumber, float trainingEffect, int duration, int
            distance) {
        this.dayNumber = dayNumber;
        this.duration = duration;
        this.trainingEffect = trainingEffect;
        this.distance = distance;
    }

    /**
     * @return The day number of the exercise.
     */
    public int getDayNumber() {
        return dayNumber;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public float getTrainingEffect() {
        return trainingEffect;
    }

    public long getStartTimeMillis() {
        // Counts dayNumber whole days forward from the current clock time, so repeated calls move
        // with wall time.
        return TimeUnit.DAYS.toMillis(dayNumber) + System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Day number: " + getDayNumber() + ", " +
                "Duration: " + getDuration() + ", " +
                "Training Effect: " + getTrainingEffect() + ", " +
                "Distance: " + getDistance();
    }

    public int getWeekdayIndex(int calendarDay) {
        // Sunday (1) is shifted to 8 so it falls after Saturday. E.g. with Sunday and dayNumber 0,
        // (0 + 8 - 2) % 7 = 6; with Monday and dayNumber 3, the result is 3.
        int actualDay = calendarDay == Calendar.SUNDAY
                ? calendarDay + 7
                : calendarDay;
        return (getDayNumber() + actualDay - Calendar.MONDAY) % 7;
    }

    public static int toWeekdayIndex(int day) {
        // Converts Calendar constants to Monday-based indices, e.g. SATURDAY (7) gives 5 and
        // SUNDAY gives 6.
        return day == Calendar.SUNDAY ? 6 : day - Calendar.MONDAY;
    }
}
