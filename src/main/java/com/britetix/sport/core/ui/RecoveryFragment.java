/*
 * Shows the body resource recovery as a percentage with a matching sentence. On each start it
 * opens a persistence manager, builds a coach from the stored body profile and lets
 * SessionHistoryUtils feed the coach the session history. When that finishes, the coach's summary
 * is drawn. onStop resets the manager, so each start pairs with one reset.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

/**
 * My body tab with the body resource recovery the coach computes from the session history.
 */
public class RecoveryFragment extends BaseFragment {

    private PersistenceManager persistenceManager;

    public static RecoveryFragment newInstance() {
        return new RecoveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_body_recovery, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new manager is made on every start, with a Handler on the main thread that runs
        // onStart.
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        final CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
        SessionHistoryUtils.fetchSessionStatus(coach, persistenceManager, new ValueSupplier<Pair<FitnessStatus, Boolean>>() {
            @Override
            public void supply(Pair<FitnessStatus, Boolean> result) {
                // The history fetch completes later, so the view may already be gone. The fetched
                // status pair is not used; only the coach's summary is shown.
                if (getView() != null) {
                    showRecovery(coach.buildSummary());
                }
            }
        });
    }

    @Override
    public void onStop() {
        persistenceManager.reset();
        super.onStop();
    }

    private void showRecovery(CoachValues values) {
        TextView pctView = (TextView) getView().findViewById(R.id.recovery_pct);
        TextView sentenceView = (TextView) getView().findViewById(R.id.recovery_sentence);
        // When there is no recovery value, the percentage shows a dash and the sentence is
        // cleared.
        if (!values.hasResourceRecovery()) {
            pctView.setText("-");
            sentenceView.setText(null);
            return;
        }
        int recovery = values.getResourceRecovery();
        pctView.setText(recovery + " %");
        // Picks the sentence for the highest band the value reaches: 80 gives recovery_status_75,
        // 24 gives recovery_status_0, and 100 or more gives recovered.
        int sentence;
        if (recovery >= 100) {
            sentence = R.string.recovered;
        } else if (recovery >= 75) {
            sentence = R.string.recovery_status_75;
        } else if (recovery >= 50) {
            sentence = R.string.recovery_status_50;
        } else if (recovery >= 25) {
            sentence = R.string.recovery_status_25;
        } else {
            sentence = R.string.recovery_status_0;
        }
        sentenceView.setText(sentence);
    }
}
