/*
 * Shows the user's fitness level: a panel with classification and advice and, for users holding
 * the FIRSTBEAT_FULL permission, a VO2max trend chart of recent sessions and a race-time predictor
 * that cycles through race types. onCreateView builds everything. It first hides the panel's
 * detail parts, then hands the panel to FitnessTestCallback, which fills it asynchronously once
 * the fitness status is fetched and in turn starts RecentSessionsCallback. The trend chart is
 * loaded separately through its own PersistenceManager. The selected race index is shared between
 * the two arrow buttons and moveRaceSelection, which wraps it around the race list.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.FitnessLevelPanel;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.view.VO2maxAndWorkoutChartView;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.List;

/**
 * Display VO2max trend and latest VO2max value.
 */
public class FitnessLevelFragment extends BaseFragment {

    /**
     * Index into raceTypes and, by the same position, into the race predictions. onCreateView
     * starts it at the last entry, and moveRaceSelection keeps it in range by wrapping.
     */
    private int selectedRaceIndex = 0;
    /**
     * Race names read from the racetypes string array. It is only set when the race predictor is
     * shown, which is also the only path whose buttons call moveRaceSelection.
     */
    private String[] raceTypes;

    /**
     * Kept as a field because the session-list callback in loadTrendSessions shows or hides the
     * chart after onCreateView has returned.
     */
    private VO2maxAndWorkoutChartView trendChart;

    /**
     * Sets up a fitness level test, starts the StartPagerActivity and finishes the current activity.
     */
    private void startFitnessTest() {

        // Stores the fitness level test as the session definition, and scope 4, in the session
        // settings before StartPagerActivity is launched. The current activity is then finished.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionTypeFitnessLevelTest());

        ModelRegistry.settingsStore.getSessionSettings().setSelectedScope(4);

        Intent intent = new Intent(getActivity(), StartPagerActivity.class);
        startActivity(intent);

        // finish the current activity
        getActivity().finish();

    }

    public static FitnessLevelFragment newInstance() {
        return new FitnessLevelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        final View root = inflater.inflate(R.layout.fragment_my_body_fitness_level, container, false);
        // Firstbeat Fitness Test
        final FitnessLevelPanel fitnessPanel = (FitnessLevelPanel) root
                .findViewById(R.id.fitnesspanel);

        // Control default visibility prior to making calculations.
        fitnessPanel.setAccuracyTipVisible(false).setClassificationVisible(false)
                .setChangeVisible(false).setBarVisible(false).setUnitVisible(false);

        // Full panel hides the header.
        fitnessPanel.setHeaderVisible(!CapabilityManager.getInstance()
                .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                                            PolicyPermission.FIRSTBEAT_FULL));

        trendChart = (VO2maxAndWorkoutChartView) root.findViewById(R.id.vo2maxtrend);

        // Starts hidden. loadTrendSessions makes it visible only when setWorkouts reports data,
        // and without the full permission it stays hidden.
        trendChart.setVisibility(View.GONE);

        final CoachWrapper coachWrapper = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings()
                .createBodyProfile());
        // This manager is handed to FitnessTestCallback. It is reset there when no status is
        // found, or otherwise at the end of RecentSessionsCallback, and it is separate from the
        // one loadTrendSessions creates.
        final PersistenceManager session = ModelRegistry.persistenceFactory.createManager(new Handler());

        // Fetch the fitness status and fill the panel.
        SessionHistoryUtils.fetchSessionStatus(coachWrapper, session,
                                                                new FitnessTestCallback(this,
                                                                                        coachWrapper,
                                                                                        fitnessPanel,
                                                                                        session));

        // The trend sessions are fetched only with the full permission, the same check that hides
        // the panel header and shows the race predictor.
        if (CapabilityManager.getInstance()
                .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                                            PolicyPermission.FIRSTBEAT_FULL)) {
            loadTrendSessions();
        }

        TextView explanationTeaser = (TextView) root.findViewById(R.id.explanationTeaser);
        explanationTeaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlert(getContext(), R.string.fitness_level_explanation_teaser,
                                      R.string.fitness_level_explanation);
            }
        });

        View takeFitnessTest = root.findViewById(R.id.taketestButton);

        takeFitnessTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFitnessTest();
            }
        });

        /*
         * Race predictor component
         */

        View racepredictorHolderView = root.findViewById(R.id.racepredictor_container);
        if (CapabilityManager.getInstance()
                .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                                            PolicyPermission.FIRSTBEAT_FULL)) {

            final View btnPrev = root.findViewById(R.id.btnPrev);
            final View btnNext = root.findViewById(R.id.btnNext);
            final TextView raceType = (TextView) root
                    .findViewById(R.id.race);
            final TextView raceDuration = (TextView) root
                    .findViewById(R.id.race_duration);
            racepredictorHolderView.setVisibility(View.VISIBLE);

            raceTypes = getResources().getStringArray(R.array.racetypes);

            // Predictions are read by the same index as raceTypes, so the list is expected to hold
            // at least as many entries as the array.
            final List<Integer> predictions = coachWrapper.getRacePredictions();

            // The predictor opens on the last race type in the array.
            selectedRaceIndex = raceTypes.length - 1;

            raceType.setText(raceTypes[selectedRaceIndex]);
            // Each prediction is passed through roundToStep with a step of 60 before being
            // formatted as a duration. Both buttons repeat this after moving the index.
            raceDuration.setText(ValueFormatter
                                         .formatDuration(ValueFormatter.roundToStep(predictions
                                                                                            .get(selectedRaceIndex),
                                                                                    60)));

            btnPrev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves first, then redraws, so the text always matches the wrapped index;
                    // from index 0 with five race types this shows index 4.
                    moveRaceSelection(-1);
                    raceType.setText(raceTypes[selectedRaceIndex]);
                    raceDuration.setText(ValueFormatter
                                                 .formatDuration(ValueFormatter
                                                                         .roundToStep(predictions
                                                                                              .get(selectedRaceIndex),
                                                                                      60)));
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moveRaceSelection(1);
                    raceType.setText(raceTypes[selectedRaceIndex]);
                    raceDuration.setText(ValueFormatter
                                                 .formatDuration(ValueFormatter
                                                                         .roundToStep(predictions
                                                                                              .get(selectedRaceIndex),
                                                                                      60)));

                }
            });
        } else {
            // Without the full permission the whole race predictor container is hidden and
            // raceTypes stays unset.
            racepredictorHolderView.setVisibility(View.GONE);
        }

        return root;
    }

    /*
     * Load the sessions of the last 182 days into the trend chart.
     */
    private void loadTrendSessions() {

        // A fresh manager, separate from the one used for the fitness status, so resetting it
        // after the list arrives does not touch that other chain.
        final PersistenceManager session = ModelRegistry.persistenceFactory.createManager(new Handler());

        final PersistenceManagerListenerAdapter listener = new PersistenceManagerListenerAdapter() {

            @Override
            public void onSessionList(List<SessionSummary> sessions) {
                // The list arrives asynchronously; once the fragment is no longer attached to an
                // activity the chart is left alone.
                if (getActivity() == null) {
                    return;
                }

                if (sessions.isEmpty()) {
                    trendChart.setVisibility(View.GONE);
                } else {
                    // setWorkouts, called with the value 26, returns whether anything can be
                    // plotted from the sessions, and the chart is shown only in that case.
                    boolean hasData = trendChart.setWorkouts(sessions, 26);

                    trendChart.setVisibility(hasData ? View.VISIBLE : View.GONE);
                }

                // The manager is reset once the list has been handled, on both the empty and the
                // non-empty path.
                session.reset();
            }
        };

        SessionHistoryUtils.fetchSessionsForDays(session,
                182, listener);
    }

    /**
     * Moves the race index by the given step and wraps it at both ends. With five race types, 0
     * moved by -1 becomes 4, and 4 moved by 1 becomes 0. Only steps of one are passed, so a single
     * wrap is enough.
     */
    private void moveRaceSelection(int move) {
        selectedRaceIndex += move;
        if (selectedRaceIndex < 0) {
            selectedRaceIndex = raceTypes.length - 1;
        }

        if (selectedRaceIndex > (raceTypes.length - 1)) {
            selectedRaceIndex = 0;
        }
    }

}
