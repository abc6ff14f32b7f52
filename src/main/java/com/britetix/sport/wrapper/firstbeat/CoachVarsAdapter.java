/*
 * Adapts a mutable CoachVars so it can be used both as CoachParameters and as EteParameters. Each
 * setter writes straight into the wrapped CoachVars or its nested eteVars. applyToCoach then hands
 * the whole object to Coach.setParameters, so values set through either interface reach the Coach
 * only when that call is made. No copy is taken, so changes made elsewhere to the same CoachVars
 * are visible here, and the other way round.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.coach.Coach;
import fi.firstbeat.coach.CoachVars;
import fi.firstbeat.ete.ETE;

class CoachVarsAdapter implements CoachParameters, EteParameters {

    /**
     * The one shared state object; ETE setters target vars.eteVars inside it.
     */
    private final CoachVars vars;

    private CoachVarsAdapter(CoachVars vars) {
        this.vars = vars;
    }

    public static CoachVarsAdapter wrap(CoachVars vars) {
        return new CoachVarsAdapter(vars);
    }

    @Override
    public void setTrainingGoal(int goal) {
        vars.trainingGoal = goal;
    }

    @Override
    public int getPreviousToPreviousTrainingLevel() {
        return vars.previousToPreviousTrainingLevel;
    }

    @Override
    public int getLastTlBaseUpdate() {
        return vars.lastTlBaseUpdate;
    }

    @Override
    public int getPreviousTrainingLevel() {
        return vars.previousTrainingLevel;
    }

    @Override
    public int getLatestFeedbackPhraseNumber() {
        return vars.latestFeedbackPhraseNumber;
    }

    @Override
    public EteParameters asEteParameters() {
        // Returns this same adapter, so ETE setters called on the result edit the nested eteVars
        // of the same CoachVars.
        return this;
    }

    @Override
    public void setGender(int gender) {
        vars.eteVars.gender = gender;
    }

    @Override
    public int getTrainingLevel() {
        return vars.trainingLevel;
    }

    @Override
    public int getLatestExerciseTime() {
        return vars.latestExerciseTime;
    }

    @Override
    public void setMaxMet(int maxMet) {
        vars.eteVars.maxMET = maxMet;
    }

    @Override
    public void setMonthlyLoad(int monthlyLoad) {
        vars.eteVars.monthlyLoad = monthlyLoad;
    }

    @Override
    public void setAc(int ac) {
        vars.eteVars.AC = ac;
    }

    @Override
    public void setPreviousTrainingLevel(int level) {
        vars.previousTrainingLevel = level;
    }

    @Override
    public void setEndDate(int date) {
        vars.endDate = date;
    }

    @Override
    public void setNowDate(int date) {
        vars.nowDate = date;
    }

    @Override
    public void setTrainingLevel(int level) {
        vars.trainingLevel = level;
    }

    @Override
    public void setPreviousToPreviousTrainingLevel(int level) {
        vars.previousToPreviousTrainingLevel = level;
    }

    @Override
    public void setLatestFeedbackPhraseNumber(int number) {
        vars.latestFeedbackPhraseNumber = number;
    }

    @Override
    public void setLatestExerciseTime(int time) {
        vars.latestExerciseTime = time;
    }

    @Override
    public void setLastTlBaseUpdate(int update) {
        vars.lastTlBaseUpdate = update;
    }

    @Override
    public void setImproveMode(int mode) {
        vars.improveMode = mode;
    }

    @Override
    public int[] getInternalUpdateData() {
        // Returns the live array held by CoachVars, not a copy; CoachPersistentData copies from it
        // when taking a snapshot.
        return vars.internalUpdateData;
    }

    @Override
    public void setAge(int age) {
        vars.eteVars.age = age;
    }

    @Override
    public void setMaxHr(int maxHr) {
        vars.eteVars.maxHr = maxHr;
    }

    @Override
    public void setHeight(int height) {
        vars.eteVars.height = height;
    }

    @Override
    public void setWeight(int weight) {
        vars.eteVars.weight = weight;
    }

    @Override
    public void setMinHr(int minHr) {
        vars.eteVars.minHr = minHr;
    }

    @Override
    public void setResourceRecovery(int resourceRecovery) {
        vars.eteVars.resourceRecovery = resourceRecovery;
    }

    @Override
    public void setInternalUpdateData(int[] values) {
        // Values are copied element by element into the existing array, and only when the lengths
        // match; an array of any other length is ignored without a log. For example, if CoachVars
        // holds 7 slots, passing 6 values leaves all 7 untouched.
        int len = values.length;
        if (len == vars.internalUpdateData.length) {
            System.arraycopy(values, 0, vars.internalUpdateData, 0, values.length);
        }
    }

    @Override
    public int applyToCoach(Coach coach) {
        // Returns the Coach's status code; CoachWrapper treats a negative result as an error.
        return coach.setParameters(vars);
    }

    @Override
    public int getAc() {
        return vars.eteVars.AC;
    }

    @Override
    public int applyToEte(ETE ete) {
        // Passes only the nested eteVars, with a fixed second argument of 0.
        return ete.SetParameters(vars.eteVars, 0);
    }
}
