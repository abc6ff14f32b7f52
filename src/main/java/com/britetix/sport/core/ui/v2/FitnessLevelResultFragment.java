/*
 * Result screen for the fitness level test. It shows the fitness class and VO2max in a panel, a
 * heart-rate graph, and, for results up to a day old, either a 28-day improvement sentence or
 * advice on how many more sessions are needed. onCreateView builds the views and sets which parts
 * of the panel start visible. The bindResult and bindValueList overrides then fill them in. The
 * session count comes back later through a callback, so the panel can change after binding.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.TrainingPlan;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.panel.FitnessLevelPanel;
import com.britetix.sport.core.ui.view.ComplexGraphView;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FitnessLevelResultFragment extends FitnessTestResultFragment {

    private View resultContainer;
    private FitnessLevelPanel fitnessPanel;
    private ComplexGraphView graph;
    private TextView teaser;

    @Override
    protected ValueType getMainValueType() {
        return ValueType.FB_COACH_FITNESS_LEVEL_CLASS;
    }

    @Override
    protected Set<ValueType> getRequiredValueTypes() {
        return new HashSet<>(Arrays.asList(ValueType.DURATION, ValueType.HR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_fitness_test_fitness_level_result, container, false);
        result.setAlpha(0.0f);

        resultContainer = result.findViewById(R.id.fitnesspanelcontainer);
        fitnessPanel = (FitnessLevelPanel) result.findViewById(R.id.fitnesspanel);
        graph = (ComplexGraphView) result.findViewById(R.id.graph);

        teaser = (TextView) result.findViewById(R.id.explanationTeaser);
        teaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlert(getContext(), R.string.fitness_level_explanation_teaser, R.string.fitness_level_explanation);
            }
        });
        // Starts with the bar, unit and classification showing. The accuracy tip and change
        // sentence stay hidden until bindResult decides to show them.
        fitnessPanel.setHeaderVisible(false)
            .setBarVisible(true)
            .setUnitVisible(true)
            .setClassificationVisible(true)
            .setAccuracyTipVisible(false)
            .setChangeVisible(false);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void bindResult(final SessionMetrics result, PersonalData personalData) {
        // The class and the maximal MET value must both be present, or the whole panel container
        // is hidden.
        if (result.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS) && result.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {
            long delta = result.getElapsedTime();
            // Example: 30 hours elapsed is over 24, so the panel is historical and no session
            // count is fetched. Exactly 24 hours still counts as recent.
            fitnessPanel.setHistorical(delta > TimeUnit.HOURS.toMillis(24));
            fitnessPanel.setClassification(result.getFbCoachFitnessLevelClass(), result.getFbCoachVo2Max());
            if (delta <= TimeUnit.HOURS.toMillis(24)) {
                // A fresh manager with a Handler on the calling thread, released by reset at the
                // end of the callback.
                final PersistenceManager persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
                SessionHistoryUtils.fetchRequiredSessionCount(persistenceManager, new ValueSupplier<Integer>() {
                    @Override
                    public void supply(Integer sessions) {
                        // With zero sessions needed, a training plan built through CoachWrapper
                        // supplies the workouts per week and whether a plan can be made. The
                        // change sentence appears only when the result has a 28-day increase.
                        if (sessions == 0) {
                            CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
                            TrainingPlan plan = new TrainingPlan();
                            coach.setSchedule(plan);
                            if (result.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
                                fitnessPanel.setPlanEnabled(true);
                                fitnessPanel.setChangeVisible(true);
                                fitnessPanel.setChangeSentence(result.getFbCoachFitnessLevelIncrease28d(), plan.getWorkoutsPerWeek(), coach.canGeneratePlan());
                            }
                        }
                        else if (immediateResult && isAdded()) {
                            // The count picks the plural form and also fills its placeholder, so 3
                            // sessions gives the form for 3 with "3" in it.
                            fitnessPanel.setAccuracyTip(getResources().getQuantityString(R.plurals.fitness_test_advice, sessions, sessions));
                            fitnessPanel.setAccuracyTipVisible(true);
                        }
                        // Runs after either branch, and also when neither branch shows anything.
                        persistenceManager.reset();
                    }
                });
            }
        }
        else {
            resultContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindValueList(List<SessionMetrics> values, SessionMetrics result) {
        graph.setData(ValueType.HR, values, result);
        // Highlights the middle sample: 9 values give index 4, and an empty list gives index 0.
        graph.highlight(values.size()/2);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_fitness_level_test;
    }
}
