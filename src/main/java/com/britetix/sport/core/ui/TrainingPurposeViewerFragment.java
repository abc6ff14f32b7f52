/*
 * Shows the coach's training plan: an ambition label, a weekly graph of training effect per day
 * with activity icons, and a recommended next workout that opens the start screen when tapped. The
 * host activity must implement TrainingPurposeListener; attachListener stores it and throws
 * otherwise. On every start the fragment asks the listener to load the plan. The callback creates
 * a new TrainingPlan and FirstbeatSampleHolder, lets the CoachWrapper fill them, and then showPlan
 * picks one of three displays: the plan, a coach without plan samples, or no coach.
 * updateWeekGraph reads the fields that the callback stores.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.view.RecommendedWorkoutView;
import com.britetix.sport.core.ui.view.TrainingPeriodGraph;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;
import com.britetix.sport.wrapper.firstbeat.TrainingDay;

import java.util.Calendar;

public class TrainingPurposeViewerFragment extends TrackedFragment {

    /**
     * Set by attachListener and cleared in onDetach; onStart calls it directly.
     */
    private TrainingPurposeListener listener;
    private TextView valueText;
    private TextView noPlanErrorText;
    private TrainingPeriodGraph weekGraph;
    private RecommendedWorkoutView recommendedView;
    /**
     * purposeData and trainingPlan are replaced on each load and stay null until the first
     * callback.
     */
    private FirstbeatSampleHolder purposeData;
    private TrainingPlan trainingPlan;

    public TrainingPurposeViewerFragment() {
    }

    /**
     * Clearing the cells first keeps a reload from stacking old days onto the graph.
     */
    private void updateWeekGraph() {
        weekGraph.clearCells();
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). TrainingDay converts it so
        // the graph starts at today, and each sample's weekday index is taken relative to the same
        // day.
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        weekGraph.setStartDay(TrainingDay.toWeekdayIndex(curDay));
        for(TrainingDay trainingDay : purposeData.getSamples()) {
            int index = trainingDay.getWeekdayIndex(curDay);
            // The weekday index picks the plan's activity type for that day, and that type's icon
            // is drawn in the sample's cell.
            int iconRes = ValueFormatter.activityIconResByClass(trainingPlan.getActivityType(Database.getInstance(getContext()), index));
            weekGraph.setDayEffect(trainingDay.getDayNumber(), trainingDay.getTrainingEffect(), iconRes);
        }
    }

    public static TrainingPurposeViewerFragment newInstance() {
        // An empty arguments Bundle is attached, although nothing is read from it.
        Bundle args = new Bundle();
        TrainingPurposeViewerFragment fragment = new TrainingPurposeViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_training_purpose_viewer, container, false);
        noPlanErrorText = (TextView) root.findViewById(R.id.noPlanAndErrorText);

        // The title and value views are looked up inside the ambition container, so ids that
        // repeat elsewhere in the layout do not clash.
        View ambitionContainer = root.findViewById(R.id.ambitionContainer);
        TextView titleText = (TextView) ambitionContainer.findViewById(R.id.titleTextView);
        titleText.setText(R.string.first_beat_training_plan);
        valueText = (TextView) ambitionContainer.findViewById(R.id.valueTextView);

        weekGraph = (TrainingPeriodGraph) root.findViewById(R.id.training_week_graph);
        recommendedView = (RecommendedWorkoutView) root.findViewById(R.id.nextRecommendedView2);

        TextView textView = (TextView) root.findViewById(R.id.explanationTeaser);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the teaser opens an alert with the teaser as title and the full
                // explanation as message.
                DialogUtils.showAlert(getContext(), R.string.training_purpose_explanation_teaser, R.string.training_purpose_explanation);
            }
        });
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps a detached fragment from holding its former host.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This relies on attachListener having stored a listener; the plan is reloaded on every
        // start.
        listener.loadPlan(new ValueSupplier<CoachWrapper>() {
            @Override
            public void supply(CoachWrapper coach) {
                trainingPlan = new TrainingPlan();
                purposeData = new FirstbeatSampleHolder();
                // setSchedule must run before fetchPlan and showPlan, because updateWeekGraph and
                // showWorkout both read trainingPlan.
                coach.setSchedule(trainingPlan);
                coach.fetchPlan(purposeData, ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
                showPlan(coach.canGeneratePlan(), trainingPlan, purposeData);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The click handler is removed on stop. The next load sets it again, and only when
        // purposeData is not unset.
        recommendedView.setOnClickListener(null);
    }

    private void showPlan(boolean coachIsAvailable, TrainingPlan trainingPlan, FirstbeatSampleHolder purposeData) {
        // Branch order matters: a coach with no samples is checked before a coach with samples,
        // and the last branch covers no coach at all.
        if(coachIsAvailable && !this.purposeData.hasSamples()) {
            weekGraph.setVisibility(View.GONE);
            recommendedView.setVisibility(View.GONE);
            valueText.setText("-");
            noPlanErrorText.setVisibility(View.VISIBLE);
            noPlanErrorText.setText(R.string.training_purpose_training_plan_unavailable_from_coach);
        }
        else if(coachIsAvailable) {
            noPlanErrorText.setVisibility(View.GONE);
            weekGraph.setVisibility(View.VISIBLE);
            recommendedView.setVisibility(View.VISIBLE);

            TrainingPlan.Ambition pickedValue = trainingPlan.getAmbition();
            // The plan's ambition is turned into a string resource for the value text.
            valueText.setText(trainingPlan.getAmbitionLabelRes(pickedValue));
            updateWeekGraph();
            recommendedView.showWorkout(trainingPlan, purposeData);

            // A tap is only wired when the sample holder reports it is not unset; otherwise the
            // recommended view stays inert.
            if(!this.purposeData.isUnset()) {
                recommendedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scope 1 is stored before StartPagerActivity opens.
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                        // instance of it, and this activity then finishes.
                        ModelRegistry.settingsStore.getSessionSettings().setSelectedScope(1);
                        Intent intent = new Intent(getContext(), StartPagerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        } else {
            weekGraph.setVisibility(View.GONE);
            recommendedView.setVisibility(View.GONE);
            valueText.setText("-");
            noPlanErrorText.setVisibility(View.VISIBLE);
            noPlanErrorText.setText(R.string.training_purpose_training_plan_no_coach_plan);
        }
    }

    @Override
    protected void attachListener(Context context) {
        super.attachListener(context);
        // A host that does not implement the interface fails at attach time, not later when
        // onStart uses the listener.
        if (context instanceof TrainingPurposeListener) {
            listener = (TrainingPurposeListener) context;
        } else {
            throw new RuntimeException("Fragment have to be inside a activity that implements Listener");
        }
    }

    /**
     * The host loads the plan and calls supply with a CoachWrapper; the fragment fills and shows
     * the plan inside that callback.
     */
    public interface TrainingPurposeListener {
        void loadPlan(ValueSupplier<CoachWrapper> trainingPurposeCallback);
    }
}
