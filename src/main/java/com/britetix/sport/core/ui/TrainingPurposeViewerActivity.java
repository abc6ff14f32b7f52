/*
 * Places the plan viewer fragment once and serves its loadPlan requests. Each request builds a
 * fresh coach from the stored body profile and has SessionHistoryUtils feed it through the
 * activity's persistence manager. When that completes, the coach is handed to the fragment. The
 * manager lives from onCreate to onDestroy.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

/**
 * Drawer screen showing the training plan; the coach is fed with the session history before the
 * fragment reads the plan from it.
 */
public class TrainingPurposeViewerActivity extends NavigationDrawerActivity implements TrainingPurposeViewerFragment.TrainingPurposeListener {

    private PersistenceManager persistenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());

        // On recreation the fragment manager restores the viewer, so it is added only the first
        // time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TrainingPurposeViewerFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        persistenceManager.reset();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_training_purpose_viewer;
    }

    @Override
    public void loadPlan(final ValueSupplier<CoachWrapper> trainingPurposeCallback) {
        // Each call gets its own coach, so repeated requests never share a coach that an earlier
        // request is still filling.
        final CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
        SessionHistoryUtils.fetchSessionStatus(coach, persistenceManager, new ValueSupplier<Pair<FitnessStatus, Boolean>>() {
            @Override
            public void supply(Pair<FitnessStatus, Boolean> result) {
                // The fetched status pair is not used; the fragment reads the plan from the coach
                // itself.
                trainingPurposeCallback.supply(coach);
            }
        });
    }
}
