/*
 * Drives a Firstbeat ETE engine through one exercise. The constructor clamps the body profile into
 * ETE parameters, applies them and sets the exercise. Each analyzeHeartRate call then feeds in a
 * sample and writes the refreshed maximal HR, maximal MET and resource recovery back into the same
 * BodyProfile. Results are read lazily into one reused ETEresults: a new sample marks them stale,
 * and the next getter pulls a fresh copy with GetResult. If applying parameters fails, every
 * sample is ignored.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.ete.ETE;
import fi.firstbeat.ete.ETEc;
import fi.firstbeat.ete.ETEresults;
import fi.firstbeat.ete.FBTexercise;
import fi.firstbeat.ete.FBTvars;

import java.io.IOException;

/**
 * Wrapper for ETE functionality.
 */
public class EteAnalyzer {

    private final ETE ete;
    /**
     * A single buffer overwritten by each fetchResult; every getter reads its field from here.
     */
    private final ETEresults results = new ETEresults();
    private final BodyProfile profile;
    private final ParameterClamper formulas;
    /**
     * Set by setup and by each accepted sample, and cleared by fetchResult, so several getters in
     * a row cost one GetResult call.
     */
    private boolean resultsStale;
    /**
     * Set only when applyToEte returns 1; while it is false, analyzeHeartRate returns before
     * touching ETE.
     */
    private boolean parametersSet = false;

    /**
     * Constructor.
     *
     * @param profile         Body profile to use
     * @param trainingEffectTarget Training effect target
     * @param durationSeconds Work time of the exercise
     */
    public EteAnalyzer(BodyProfile profile, float trainingEffectTarget, int durationSeconds) {
        this(new ETEc(), profile, FbtVarsAdapter.wrap(new FBTvars()), trainingEffectTarget, durationSeconds);
    }

    /**
     * Feeds one heart rate sample to ETE and copies the updated results to the body profile.
     *
     * @param heartRate Current heart rate
     * @throws IOException if ETE fails to analyse the sample
     */
    public void analyzeHeartRate(int heartRate, double timeMin, double timeMax) throws IOException {
        if (!parametersSet) {
            // When ETE parameter settings failed, just ignore the input and return.
            return;
        }

        // Both times go in as 16.16 fixed point, e.g. 1.5 becomes floor(1.5 * 65536) = 98304.
        int analysis = ete.AnalyzerHr(heartRate,
                FirstbeatUtil.doubleToFixed(timeMin),
                FirstbeatUtil.doubleToFixed(timeMax));

        // Any return other than 1 counts as failure, and the results are not marked stale.
        if (analysis != 1) {
            throw new IOException("IO error analysing the heart rate");
        }

        resultsStale = true;

        // Read the measured values after each update of heart rate data
        profile.setMaxHr(getMaximalHr());
        // Max MET is written back only once ETE reports a positive count of maximal MET minutes;
        // until then the profile keeps its earlier value.
        if (getMaximalMetMinutes() > 0) {
            profile.setMaxMet((float) getMaximalMet());
        }
        profile.setResourceRecovery(getResourceRecovery());
    }

    public int getMaximalHr() {
        refreshIfStale();
        return results.ETEmaximalHr;
    }

    /**
     * Uses 1 MET = 3.5 ml/kg/min, e.g. 12 MET gives 42.
     */
    public static double convertMetToVo2(double met) {
        return met * 3.5;
    }

    public double getMaximalMet() {
        refreshIfStale();
        return FirstbeatUtil.fixedToDouble(results.ETEmaximalMET);
    }

    public int getMaximalMetMinutes() {
        refreshIfStale();
        return results.ETEmaximalMETminutes;
    }

    public int getPhraseNumber() {
        refreshIfStale();
        return results.ETEphraseNumber;
    }

    public int getResourceRecovery() {
        refreshIfStale();
        return results.ETEresourceRecovery;
    }

    public double getTrainingEffect() {
        refreshIfStale();
        // ETE reports training effect in tenths, e.g. 34 becomes 3.4.
        return FirstbeatUtil.tenthsToFloat(results.ETEtrainingEffect);
    }

    public double getTrainingLoadPeak() {
        refreshIfStale();
        return FirstbeatUtil.fixedToDouble(results.ETEtrainingLoadPeak);
    }

    private void refreshIfStale() {
        if (resultsStale) {
            fetchResult();
        }
    }

    public void invalidate(BodyProfile profile) {
        parametersSet = false;
    }

    /* package */ EteAnalyzer(ETE ete, BodyProfile profile, final EteParameters params, float trainingEffectTarget, int durationSeconds) {
        this.ete = ete;
        this.profile = profile;
        this.formulas = new ParameterClamper(profile.isLoggingEnabled());
        // The target is clamped first and later stored in tenths, e.g. 3.46 becomes round(34.6) =
        // 35.
        float clampedTrainingEffectTarget = formulas.clampTrainingEffectTarget(trainingEffectTarget);

        // Normalize clamp inputs values before error handling
        params.setAc(formulas.clampActivityClass(profile.getActivityClass()));
        params.setAge(formulas.clampAge(profile.getAge()));
        params.setHeight(formulas.clampHeight(profile.getHeight()));
        params.setWeight(formulas.clampWeight(profile.getWeight()));
        params.setGender(formulas.clampGender(FirstbeatUtil.genderCode(profile.getGender())));
        params.setMaxHr(formulas.clampMaxHr(profile.getMaxHr()));
        params.setMinHr(formulas.clampMinHr(profile.getMinHr()));
        // Max MET is passed in fixed point
        params.setMaxMet(FirstbeatUtil.doubleToFixed(formulas.clampMaxMet(profile.getMaxMet())));
        params.setResourceRecovery(formulas.clampResourceRecovery(profile.getResourceRecovery()));
        params.setMonthlyLoad(formulas.clampMonthlyLoad(profile.getMonthlyLoad()));

        FBTexercise fbTexercise = new FBTexercise();
        fbTexercise.TE = Math.round(clampedTrainingEffectTarget * 10);
        fbTexercise.workTime = durationSeconds;
        // Describes a single continuous block: no distance, one repeat, and no warm-up, rest or
        // cool-down phase.
        fbTexercise.distance = 0;
        fbTexercise.repeats = 1;
        fbTexercise.warmupTime = 0;
        fbTexercise.restTime = 0;
        fbTexercise.coolTime = 0;

        int result = params.applyToEte(ete);
        // A failure is only logged through FirstbeatUtil.log at priority 17, which reaches a
        // LogListener if one is registered; no exception leaves the constructor.
        if (result != 1) {
            FirstbeatUtil.log(17, "BritetixEte:ETE error setting parameters: " + result,
                    new IllegalArgumentException("ETE error setting parameters: " + result));
        } else {
            parametersSet = true;
        }

        // The exercise is set even when the parameters were rejected.
        ete.SetExercise(fbTexercise);
        // Forces the first getter to fetch results instead of reading the empty buffer.
        resultsStale = true;
    }

    private void fetchResult() {
        ete.GetResult(results);
        resultsStale = false;
    }

}
