/*
 * Checks each profile or exercise value against a fixed accepted range and replaces anything
 * outside it with a default, so the values handed to the engine stay within bounds. Most
 * replacements are logged through FirstbeatUtil.logBadParameter. Heart rates, training load peak
 * and max MET fall back to 0 and stay silent when the input already is 0. Only clampMaxMet reads
 * the logging flag from the constructor.
 */
package com.britetix.sport.wrapper.firstbeat;

/**
 * Clamp incoming fb parameters to information permitted by jni library
 *
 */
public class ParameterClamper {

    static final int defaultGender = BodyProfile.Gender.FEMALE.value;
    private boolean logEnabled = false;

    /**
     * Set the behaviour of the class
     *
     * @param log true to allow internal logging
     */
    public ParameterClamper(boolean log) {
        logEnabled = log;
    }

    public int clampActivityClass(int aClpassApi) {
        if (!CoachWrapper.activityClasses.contains(aClpassApi)) {
            FirstbeatUtil.logBadParameter(null, "Clamping Activity Class. Was: " + aClpassApi);
            // Any value outside CoachWrapper.activityClasses becomes 50, for example 45 or 110.
            aClpassApi = 50;
        }
        return aClpassApi;
    }

    public int clampAge(int anAgePar) {
        if ((anAgePar < 8) || (anAgePar > 110)) {
            FirstbeatUtil.logBadParameter(null, "Clamping Age. Was: " + anAgePar);
            // The accepted range is 8 to 110 inclusive; 7 becomes 40.
            anAgePar = 40;
        }
        return anAgePar;
    }

    public int clampGender(int aGenderPar) {
        if ((aGenderPar < 1) || (aGenderPar > 2)) {
            FirstbeatUtil.logBadParameter(null, "Clamping Gender. Was: " + aGenderPar);
            // Only 1 and 2 pass; anything else becomes FEMALE's value, 1.
            aGenderPar = defaultGender;
        }
        return aGenderPar;
    }

    public int clampHeight(int aHeightPar) {
        if ((aHeightPar < 100) || (aHeightPar > 250)) {
            FirstbeatUtil.logBadParameter(null, "Clamping Height. Was: " + aHeightPar);
            aHeightPar = 170;
        }
        return aHeightPar;
    }

    public int clampMaxHr(int aMaxHRpar) {
        if ((aMaxHRpar < 100) || (aMaxHRpar > 240)) {
            if (aMaxHRpar != 0) {
                FirstbeatUtil.logBadParameter(null, "Clamping MaxHR. Was: " + aMaxHRpar);
            }
            // Accepted range is 100 to 240 inclusive; for example, 250 becomes 0 with a log, while
            // 0 stays 0 without one.
            aMaxHRpar = 0;
        }

        return aMaxHRpar;
    }

    public int clampMinHr(int aMinHRpar) {
        if ((aMinHRpar < 30) || (aMinHRpar > 80)) {
            if (aMinHRpar != 0) {
                FirstbeatUtil.logBadParameter(null, "Clamping MinHR. Was: " + aMinHRpar);
            }
            // Accepted range is 30 to 80 inclusive; 25 becomes 0.
            aMinHRpar = 0;
        }
        return aMinHRpar;
    }

    public int clampMonthlyLoad(int aMonthlyLoadPar) {
        if (aMonthlyLoadPar < 0) {
            FirstbeatUtil.logBadParameter(null, "Clamping MonthlyLoad. Was: " + aMonthlyLoadPar);
            // Only negative values are replaced; there is no upper bound.
            aMonthlyLoadPar = 0;
        }
        return aMonthlyLoadPar;
    }

    public int clampResourceRecovery(int aResourceRecoveryPar) {
        if (aResourceRecoveryPar < 0) {
            if (aResourceRecoveryPar != 0) {
                FirstbeatUtil.logBadParameter(null, "Clamping ResourceRecovery. Was: " + aResourceRecoveryPar);
            }
            aResourceRecoveryPar = 0;
        }
        return aResourceRecoveryPar;
    }

    public int clampWeight(int aWeightPar) {
        if ((aWeightPar < 35) || (aWeightPar > 250)) {
            FirstbeatUtil.logBadParameter(null, "Clamping Weight. Was: " + aWeightPar);
            aWeightPar = 70;
        }
        return aWeightPar;
    }

    public double clampTrainingLoadPeak(double aTrainingLoadPeakPar) {
        // 0x8000 is 32768; values above it or below 0 become 0.
        if ((aTrainingLoadPeakPar < 0) || (aTrainingLoadPeakPar > 0x8000)) {
            if (aTrainingLoadPeakPar != 0) {
                FirstbeatUtil.logBadParameter(null, "Clamping TrainingLoadPeak. Was: " + aTrainingLoadPeakPar);
            }
            aTrainingLoadPeakPar = 0;
        }

        return aTrainingLoadPeakPar;
    }

    public double clampMaxMet(double aMaxMETpar) {
        if ((aMaxMETpar < 6) ||
                (aMaxMETpar > 25.14f)) {
            // Unlike the other methods, logging here also needs the constructor flag; 5.5 becomes
            // 0 and is logged only when that flag is true.
            if (logEnabled && (aMaxMETpar != 0)) {
                FirstbeatUtil.logBadParameter(null, "Clamping MaxMet. Was: " + aMaxMETpar);
            }
            aMaxMETpar = 0;
        }

        return aMaxMETpar;
    }

    public float clampTrainingEffectTarget(float aTargetPar) {
        if ((aTargetPar < 1) || (aTargetPar > 4.9F)) {
            FirstbeatUtil.logBadParameter(null, "Clamping TrainingEffectTarget. Was: " + aTargetPar);
            // Out-of-range values on either side become the upper bound 4.9, so 0.5 also yields
            // 4.9.
            aTargetPar = (float) 4.9;
        }

        return aTargetPar;
    }
}
