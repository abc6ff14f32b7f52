/*
 * Mutable holder of int result fields that callers pass into GetResult.
 */
package fi.firstbeat.ete;

public class ETEresults {
    public int ETEepoc;
    public int ETEphraseNumber;
    /**
     * Created with two elements, so a new instance never has a null array here.
     */
    public int[] ETEphraseVariable = new int[2];
    public int ETEresourceRecovery;
    public int ETEcorrectedHr;
    public int ETEpercentAchieved;
    public int ETEminimalHr;
    public int ETEmaximalHr;
    public int ETEmaximalMETminutes;
    public int ETEmaximalMET;
    public int ETEartifactPercent;
    public int ETEtrainingEffect;
    public int ETEtrainingLoadPeak;
}
