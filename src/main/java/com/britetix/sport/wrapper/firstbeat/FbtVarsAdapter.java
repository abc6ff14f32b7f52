/*
 * Exposes an FBTvars through EteParameters, so the same setter calls used for the Coach can fill
 * it. Each setter writes one field directly, and applyToEte passes the whole object to
 * ETE.SetParameters.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.ete.ETE;
import fi.firstbeat.ete.FBTvars;

public class FbtVarsAdapter implements EteParameters {

    /**
     * Wrapped without copying, so changes made through this adapter show in the caller's FBTvars.
     */
    private final FBTvars tvars;

    private FbtVarsAdapter(FBTvars tvars) {
        this.tvars = tvars;
    }

    public static FbtVarsAdapter wrap(FBTvars tvars) {
        return new FbtVarsAdapter(tvars);
    }

    @Override
    public void setAge(int age) {
        tvars.age = age;
    }

    @Override
    public void setMaxHr(int maxHr) {
        tvars.maxHr = maxHr;
    }

    @Override
    public void setHeight(int height) {
        tvars.height = height;
    }

    @Override
    public void setWeight(int weight) {
        tvars.weight = weight;
    }

    @Override
    public void setGender(int gender) {
        tvars.gender = gender;
    }

    @Override
    public void setMinHr(int minHr) {
        tvars.minHr = minHr;
    }

    @Override
    public void setResourceRecovery(int resourceRecovery) {
        tvars.resourceRecovery = resourceRecovery;
    }

    @Override
    public void setMaxMet(int maxMet) {
        tvars.maxMET = maxMet;
    }

    @Override
    public void setMonthlyLoad(int monthlyLoad) {
        tvars.monthlyLoad = monthlyLoad;
    }

    @Override
    public void setAc(int ac) {
        tvars.AC = ac;
    }

    @Override
    public int getAc() {
        return tvars.AC;
    }

    @Override
    public int applyToEte(ETE ete) {
        // Returns the ETE status code unchanged, with a fixed second argument of 0 as in
        // CoachVarsAdapter.
        return ete.SetParameters(tvars, 0);
    }
}
