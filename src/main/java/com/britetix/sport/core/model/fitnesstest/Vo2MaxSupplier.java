/*
 * Receives the computed fitness status, then builds a summary from the coach and copies its fields
 * into a new SessionMetrics. It sets the test result to the summary's VO2max and writes the
 * metrics to the session's aggregated data, with Vo2MaxSaveListener reporting the outcome.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

class Vo2MaxSupplier implements ValueSupplier<FitnessStatus> {
    final Vo2MaxCheckListener checkListener;
    final CoachWrapper coach;

    Vo2MaxSupplier(final Vo2MaxCheckListener checkListener, final CoachWrapper coach) {
        this.checkListener = checkListener;
        this.coach = coach;
    }

    @Override
    public void supply(final FitnessStatus fitnessStatus) {
        // compute vo2max and other data from coach
        final CoachValues coachValues = coach.buildSummary();
        // Pushes the current profile into the coach after the summary has been built.
        coach.updateProfile(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
        // copy values to session metrics
        final SessionMetrics sessionMetrics = new SessionMetrics();
        SessionHistoryUtils.copyFields(coachValues, sessionMetrics);
        // The VO2max double is narrowed to float for the test result; this runs after copyFields
        // has filled in the other values.
        sessionMetrics.setTestResult((float) coachValues.getVo2Max());
        checkListener.manager.updateAggregatedData(checkListener.callback.getSessionId(), sessionMetrics, new Vo2MaxSaveListener(this));

    }
}
