/*
 * Holds its own copy of the latest training plan delivered through PlanListener, replacing the
 * previous plan on each delivery.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.wrapper.firstbeat.PlanListener;
import com.britetix.sport.wrapper.firstbeat.TrainingDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the coach's planned training days, first day first.
 */
public class FirstbeatSampleHolder implements PlanListener {

    private final List<TrainingDay> samples = new ArrayList<>();

    @Override
    public void onPlanReady(List<TrainingDay> plan) {
        samples.clear();
        samples.addAll(plan);
    }

    public List<TrainingDay> getSamples() {
        // Returns the live list, so callers also see later plans.
        return samples;
    }

    public boolean hasSamples() {
        return !samples.isEmpty();
    }

    /**
     * True when no workout is planned for today, so today is a rest day.
     */
    public boolean isUnset() {
        // False when the list is empty; otherwise true when the first day's number is not 0.
        return hasSamples() && getFirst().getDayNumber() != 0;
    }

    public TrainingDay getFirst() {
        // Throws IndexOutOfBoundsException before any plan has arrived; check hasSamples first.
        return samples.get(0);
    }
}
