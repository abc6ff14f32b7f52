/*
 * Body fields shared by CoachVarsAdapter and FbtVarsAdapter, so either one can be filled the same
 * way and then applied with applyToEte.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.ete.ETE;

public interface EteParameters {

    void setAge(int age);

    void setMaxHr(int maxHr);

    void setHeight(int height);

    void setWeight(int weight);

    void setGender(int gender);

    void setMinHr(int minHr);

    void setResourceRecovery(int resourceRecovery);

    void setMaxMet(int maxMet);

    void setMonthlyLoad(int monthlyLoad);

    void setAc(int ac);

    int getAc();

    int applyToEte(ETE ete);
}
