/*
 * Holds a fitness score, which the constructor takes from the session count and getScore returns
 * unchanged.
 */
package com.britetix.sport.core.model.fitness;

public class FitnessStatus {

    private final int score;

    public FitnessStatus(int requiredTestDurationInDays, final boolean successful, int numberOfSessions, final int inactivityDuration) {
        this.score = numberOfSessions;
    }

    public int getScore() {
        return score;
    }
}
