/*
 * Holds one snapshot of Coach results: VO2max, feedback phrase number, resource recovery,
 * recommendation exceedance, fitness level class and its 28-day increase. Every field starts at
 * Integer.MIN_VALUE, and the has* methods treat that value as "not set". The package-private
 * setters mean only code in this package can fill in a value, while outside callers read through
 * the public getters. An unset field's getter returns the sentinel itself, so test has* before
 * trusting a value.
 */
package com.britetix.sport.wrapper.firstbeat;

public class CoachValues {

    /**
     * Stored as a double but seeded with Integer.MIN_VALUE, which widens exactly to -2147483648.0,
     * so hasVo2Max's comparison against the int sentinel still matches.
     */
    private double vo2Max = Integer.MIN_VALUE;
    private int feedbackPhraseNumber = Integer.MIN_VALUE;
    private int resourceRecovery = Integer.MIN_VALUE;
    private int recommendationExceeded = Integer.MIN_VALUE;
    private int fitnessLevelClass = Integer.MIN_VALUE;
    private int fitnessLevelIncreaseIn28d = Integer.MIN_VALUE;

    /**
     * Package-private, so instances are created and filled only within this package.
     */
    CoachValues() {
    }

    void setVo2Max(double vo2Max) {
        this.vo2Max = vo2Max;
    }

    void setFeedbackPhraseNumber(int trainingLevel) {
        this.feedbackPhraseNumber = trainingLevel;
    }

    void setFitnessLevelClass(int fitnessLevelClass) {
        this.fitnessLevelClass = fitnessLevelClass;
    }

    void setFitnessLevelIncreaseIn28d(int fitnessLevelIncreaseIn28d) {
        this.fitnessLevelIncreaseIn28d = fitnessLevelIncreaseIn28d;
    }

    void setRecommendationExceeded(int recommendationExceeded) {
        this.recommendationExceeded = recommendationExceeded;
    }

    void setResourceRecovery(int resourceRecovery) {
        this.resourceRecovery = resourceRecovery;
    }

    public double getVo2Max() {
        return vo2Max;
    }

    /**
     * Storing Integer.MIN_VALUE through a setter makes the value read as absent again, so that
     * number cannot be kept as real data.
     */
    public boolean hasFeedbackPhraseNumber() {
        return feedbackPhraseNumber != Integer.MIN_VALUE;
    }

    public boolean hasFitnessLevelClass() {
        return fitnessLevelClass != Integer.MIN_VALUE;
    }

    public boolean hasFitnessLevelIncreaseIn28d() {
        return fitnessLevelIncreaseIn28d != Integer.MIN_VALUE;
    }

    public boolean hasRecommendationExceeded() {
        return recommendationExceeded != Integer.MIN_VALUE;
    }

    public boolean hasResourceRecovery() {
        return resourceRecovery != Integer.MIN_VALUE;
    }

    public boolean hasVo2Max() {
        return vo2Max != Integer.MIN_VALUE;
    }

    @Override
    public String toString() {
        // Prints raw field values, so unset ones appear as -2147483648, or -2.147483648E9 for
        // vo2Max.
        return new StringBuffer("BritetixCoachValues{")
                .append("vo2Max=").append(vo2Max)
                .append(", feedbackPhraseNumber=").append(feedbackPhraseNumber)
                .append(", resourceRecovery=").append(resourceRecovery)
                .append(", recommendationExceeded=").append(recommendationExceeded)
                .append(", fitnessLevelClass=").append(fitnessLevelClass)
                .append(", fitnessLevelIncreaseIn28d=").append(fitnessLevelIncreaseIn28d)
                .append('}')
                .toString();
    }

    public int getFeedbackPhraseNumber() {
        return feedbackPhraseNumber;
    }

    public int getFitnessLevelClass() {
        return fitnessLevelClass;
    }

    public int getFitnessLevelIncreaseIn28d() {
        return fitnessLevelIncreaseIn28d;
    }

    public int getRecommendationExceeded() {
        return recommendationExceeded;
    }

    public int getResourceRecovery() {
        return resourceRecovery;
    }

}
