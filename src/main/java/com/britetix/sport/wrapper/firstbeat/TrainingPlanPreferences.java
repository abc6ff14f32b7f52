/*
 * Stores Coach training plan preferences (training goal, improve mode, seven workout days) and
 * converts them between a WorkoutSchedule and a 72-byte blob. The blob holds a marker byte 2, then
 * big-endian ints for goal and mode, then one byte per day (1 planned, 3 not planned, 2 unset),
 * then zero padding. An object built from a valid blob or from a schedule is valid. Any other
 * input keeps the defaults and is invalid, so toBytes yields an empty array and copyTo does
 * nothing.
 */
package com.britetix.sport.wrapper.firstbeat;

import java.nio.ByteBuffer;

/**
 * Training plan user preferences for Coach, serialized to a fixed-size byte array.
 */
class TrainingPlanPreferences {
    private static final int SIZE = 72;

    private boolean valid;

    private int trainingGoal = 0;
    private int improveMode = 1;
    /**
     * Tri-state per day: null means unset, which is why this uses Boolean rather than boolean.
     */
    private Boolean[] workoutDays = new Boolean[7];

    TrainingPlanPreferences() {
        // The default blob has length 72 and marker 2, so it decodes as valid with goal 0, mode 1
        // and every day unset (byte 0).
        this(createDefaultBytes());
    }

    private static byte[] createDefaultBytes() {
        return ByteBuffer.allocate(SIZE)
                .put((byte)2)
                .putInt(0) //trainingGoal;
                .putInt(1) //improveMode;
                .array();
    }

    public int getImproveMode() {
        return improveMode;
    }

    /**
     * Returns a fresh array in which unset days and false days both read as false.
     */
    public boolean[] getWorkoutDays() {
        boolean[] days = new boolean[7];
        for (int i = 0, length = workoutDays.length; i < length; i++) {
            if (workoutDays[i] != null && workoutDays[i]) {
                days[i] = true;
            }
        }
        return days;
    }

    public int getTrainingGoal() {
        return trainingGoal;
    }

    public byte[] toBytes() {
        if (!valid) {
            return new byte[0];
        }

        ByteBuffer buffer = ByteBuffer
                .allocate(SIZE)
                .put((byte)2)
                .putInt(trainingGoal)
                .putInt(improveMode);

        for (int i = 0, length = workoutDays.length; i < length; i++) {
            if (workoutDays[i] == null) {
                buffer.put((byte)2); // unset day
            } else {
                buffer.put(workoutDays[i] ? (byte) 1 : (byte) 3);
            }
        }

        return buffer.array();
    }

    TrainingPlanPreferences(WorkoutSchedule workoutSchedule) {
        trainingGoal = workoutSchedule.getWorkoutsPerWeek();
        improveMode = workoutSchedule.getMaxWorkouts();

        boolean[] days = workoutSchedule.getPlannedDays();
        // Reads indices 0 to 6, so the planned-days array must hold at least seven entries.
        for (int i = 0; i < workoutDays.length; i++) {
            workoutDays[i] = days[i];
        }
        valid = true;
    }

    /**
     * Returns as soon as the count of planned days reaches the limit. E.g. with a limit of 3 and
     * Monday, Wednesday and Friday planned, it returns true on Friday. With no planned days it
     * returns false, whatever the limit.
     */
    public boolean hasEnoughWorkoutDays(WorkoutLimitCalculator calculator) {
        int plannedWorkouts = 0;
        for (Boolean day : workoutDays) {
            if (day != null && day) {
                ++plannedWorkouts;
                if (plannedWorkouts >= calculator.limitFor(trainingGoal, improveMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the limit from the given schedule alone, not from this object's fields.
     */
    public int getMaxWorkouts(WorkoutLimitCalculator calculator,
                              WorkoutSchedule workoutSchedule) {
        return calculator.limitFor(workoutSchedule.getWorkoutsPerWeek(),
                                   workoutSchedule.getMaxWorkouts());
    }

    void copyTo(WorkoutSchedule workoutSchedule) {
        if (!valid) {
            return;
        }
        workoutSchedule.setMaxWorkouts(trainingGoal);
        workoutSchedule.setWorkoutsPerWeek(improveMode);
        workoutSchedule.setPlannedDays(getWorkoutDays());

    }

    TrainingPlanPreferences(byte[] bytes) {
        // An empty array is invalid but not logged; any other wrong size or marker is logged at
        // priority 10.
        valid = bytes.length == SIZE && bytes[0] == 2;

        if (!valid && bytes.length != 0) {
            FirstbeatUtil.log(10, "TrainingPlanUserPreferences " +
                    "has invalid structure. Fallback to defaults", new IllegalArgumentException(
                    "TrainingPlanUserPreferences " +
                    "has invalid structure. Fallback to defaults"));
        }

        if (!valid) {
            bytes = new byte[SIZE];
        }

        // Reading starts at index 1, just past the marker byte.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 1, bytes.length - 1);

        if (valid) {
            // Unknown goal codes fall back to 0, e.g. 5 decodes as 0.
            switch (buffer.getInt()) {
                case 1:
                    trainingGoal = 1;
                    break;
                case 2:
                    trainingGoal = 2;
                    break;
                default:
                    trainingGoal = 0;
            }
            // Mode codes outside 0 to 4 fall back to 1.
            switch (buffer.getInt()) {
                case 0:
                    improveMode = 0;
                    break;
                case 2:
                    improveMode = 2;
                    break;
                case 3:
                    improveMode = 3;
                    break;
                case 4:
                    improveMode = 4;
                    break;
                case 1:
                default:
                    improveMode = 1;
                    break;
            }

            for (int i = 0, length = workoutDays.length; i < length; i++) {
                byte value = buffer.get();
                if (value == 1) {
                    workoutDays[i] = true;
                } else if (value == 3) {
                    workoutDays[i] = false;
                } else {
                    workoutDays[i] = null;
                }
            }
        }
    }
}
