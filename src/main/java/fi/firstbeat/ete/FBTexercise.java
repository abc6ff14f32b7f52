/*
 * Mutable holder of int exercise settings passed to SetExercise.
 */
package fi.firstbeat.ete;

public class FBTexercise {
    public int warmupTime;
    public int coolTime;
    public int workTime;
    public int repeats;
    public int restTime;
    public int distance;
    public int TE;
}
