/*
 * Receives the fitness status result and fills the fitness level panel from the coach's summary.
 * It then fetches recent sessions so RecentSessionsCallback can add advice or the change sentence.
 * RecentSessionsCallback reads its package-private fields directly and takes over resetting the
 * shared PersistenceManager.
 */
package com.britetix.sport.core.ui;

import android.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.panel.FitnessLevelPanel;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

/*
 * Callback for the fitness status. Fills the panel and then reads the recent sessions.
 */
class FitnessTestCallback implements ValueSupplier<Pair<FitnessStatus, Boolean>> {

    final CoachWrapper coachWrapper;
    final FitnessLevelPanel panel;
    final PersistenceManager persistenceManager;
    final FitnessLevelFragment fragment;

    FitnessTestCallback(FitnessLevelFragment fragment, final CoachWrapper coachWrapper,
            final FitnessLevelPanel panel, final PersistenceManager persistenceManager) {
        this.fragment = fragment;
        this.coachWrapper = coachWrapper;
        this.panel = panel;
        this.persistenceManager = persistenceManager;
    }

    @Override
    public void supply(final Pair<FitnessStatus, Boolean> s) {

        // The Boolean half of the pair says whether a status was found; the FitnessStatus half is
        // not read here.
        final boolean fitnessStatusFound = s.second;

        if (fitnessStatusFound) {
            final CoachValues cv = coachWrapper.buildSummary();

            // Missing values fall back to 0 and 0.0 before being shown, and the unit,
            // classification and bar are revealed.
            int fitnessClass = cv.hasFitnessLevelClass() ? cv.getFitnessLevelClass() : 0;
            double vo2Max = cv.hasVo2Max() ? cv.getVo2Max() : 0.0;

            panel.setClassification(fitnessClass, vo2Max);
            panel.setUnitVisible(true).setClassificationVisible(true).setBarVisible(true);

            SessionHistoryUtils.fetchRecentSessions(persistenceManager,
                                                                     new RecentSessionsCallback(this,
                                                                                                cv));

        } else {
            // No further fetch follows on this path, so the manager is reset here rather than in
            // RecentSessionsCallback.
            persistenceManager.reset();
            panel.setAccuracyTipVisible(true);
            panel.setAccuracyTip(R.string.fitness_test_advice_first);
        }
    }

}
