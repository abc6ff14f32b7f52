package fi.firstbeat.ete;

/**
 * Passed to SetParameters; unset int fields reach the native side as zero.
 */
public class FBTvars {
    public int gender;
    public int age;
    public int weight;
    public int height;
    public int maxMET;
    public int resourceRecovery;
    public int minHr; //lowest heart rate
    public int maxHr; //max heart rate
    public int AC;
    public int monthlyLoad;
}
