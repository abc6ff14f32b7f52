/*
 * Stores the schedule values the coach writes through the WorkoutSchedule setters and returns them
 * for the plan screens. getAmbition reads two of those stored counts as goal and improve mode, and
 * getAmbitionLabelRes maps the result to a string. getActivityType looks up a weekday's activity
 * in the profile settings, not in this object.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.wrapper.firstbeat.WorkoutSchedule;

/**
 * The user's weekly training plan as the coach keeps it (filled by CoachWrapper.setSchedule),
 * with the activity chosen for each weekday.
 */
public class TrainingPlan implements WorkoutSchedule {

    /** The pace of improvement; MAINTAIN when the plan has no improvement goal. */
    public enum Ambition {
        MAINTAIN, VERY_SLOW, SLOW, NORMAL, FAST, VERY_FAST
    }

    private int workoutsPerWeek;
    private int maxWorkouts;
    /**
     * Seven entries, one per weekday, until setPlannedDays replaces the array.
     */
    private boolean[] plannedDays = new boolean[7];

    @Override
    public void setWorkoutsPerWeek(int workoutsPerWeek) {
        this.workoutsPerWeek = workoutsPerWeek;
    }

    @Override
    public void setPlannedDays(boolean[] plannedDays) {
        // Keeps the caller's array itself, so later changes by the caller show here.
        this.plannedDays = plannedDays;
    }

    @Override
    public boolean[] getPlannedDays() {
        return plannedDays;
    }

    @Override
    public int getMaxWorkouts() {
        return maxWorkouts;
    }

    @Override
    public void setMaxWorkouts(int maxWorkouts) {
        this.maxWorkouts = maxWorkouts;
    }

    @Override
    public int getWorkoutsPerWeek() {
        return workoutsPerWeek;
    }

    /**
     * The coach's goal (kept in maxWorkouts) 0 means maintain; otherwise its improve mode 0..4
     * (kept in workoutsPerWeek) gives the pace.
     */
    public Ambition getAmbition() {
        if (maxWorkouts == 0) {
            return Ambition.MAINTAIN;
        }
        // The improve mode is clamped to 0..4 and moved one place past MAINTAIN: 2 gives NORMAL, 7
        // gives VERY_FAST and -1 gives VERY_SLOW.
        return Ambition.values()[1 + Math.max(0, Math.min(4, workoutsPerWeek))];
    }

    public int getAmbitionLabelRes(Ambition ambition) {
        switch (ambition) {
            case VERY_SLOW:
                return R.string.training_purpose_ambition_very_slow;
            case SLOW:
                return R.string.training_purpose_ambition_slow;
            case NORMAL:
                return R.string.training_purpose_ambition_normal;
            case FAST:
                return R.string.training_purpose_ambition_fast;
            case VERY_FAST:
                return R.string.training_purpose_ambition_very_fast;
            // MAINTAIN has no case of its own and falls through to the maintain label.
            default:
                return R.string.training_purpose_ambition_maintain;
        }
    }

    /**
     * @param dayIndex weekday index 0..6
     * @return the activity class stored for that weekday (the profile keeps the activity codes of
     * the week comma separated), or null when none is stored
     */
    public Class getActivityType(Database database, int dayIndex) {
        // Read from the profile on every call. split drops trailing empty entries, so "3,5,,"
        // yields only two codes, and days 2 to 6 return null.
        String[] codes = ModelRegistry.settingsStore.getProfileSettings().getCoachWeekdayActivitiesPrefs().split(",");
        // With "3,,5", day 1 is empty and gives null, while day 2 parses 5 and asks the database
        // for its class.
        if (dayIndex < 0 || dayIndex >= codes.length || codes[dayIndex].trim().isEmpty()) {
            return null;
        }
        try {
            return database.getActivityTypeClass(Integer.parseInt(codes[dayIndex].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
