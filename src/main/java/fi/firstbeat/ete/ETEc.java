/*
 * Declares every ETE method as native, so each call goes through JNI and needs the matching native
 * library loaded beforehand.
 */
package fi.firstbeat.ete;

/**
 *
 * Native implementation of the ETE interface
 */
public class ETEc implements ETE{
     public native String ETEVersion();
     public native int SetParameters(FBTvars p, int eteVars);
     public native int SetExercise(FBTexercise exercise);
     public native int AnalyzerHr(int heartRateAverage,int workoutPhase,int workoutMinutes);
     public native int GetResult(ETEresults results);
}
