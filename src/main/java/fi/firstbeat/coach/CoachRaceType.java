/*
 * Race distances passed to Coach.getCurrentTime to choose which race it reports on.
 */
package fi.firstbeat.coach;

public enum CoachRaceType {

    COACH_RACE_TYPE_5K,
    COACH_RACE_TYPE_10K,
    COACH_RACE_TYPE_HALF_MARATHON,
    COACH_RACE_TYPE_MARATHON
}
