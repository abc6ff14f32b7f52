package fi.firstbeat.ete;

/**
 *
 * Java interface mirroring the functions of the native ETE library
 */
public interface ETE {
    /**
     * Each method except the version call returns an int status from the native library rather
     * than throwing.
     */
    public String ETEVersion();
    public int SetParameters(FBTvars p, int eteVars);
    public int SetExercise(FBTexercise exercise);
    public int AnalyzerHr(int heartRateAverage,int workoutPhase,int workoutMinutes);
    public int GetResult(ETEresults results);
}
