/*
 * A start-screen tab that shows the activity type, workout type and target value chosen for its
 * scope and opens pickers or the training settings when the user taps a row. onCreateView binds
 * three rows and keeps references to their value views. updateSummaries fills those views from the
 * session definition stored for getKey(). It runs in onStart and again whenever refreshDefinition
 * is called while the fragment is attached. The activity and workout rows are registered with the
 * base class, so they are disabled while a session is not idle; the settings row stays clickable.
 */
package com.britetix.sport.core.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.ui.ActivityTypeListActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.workouttypes.WorkoutTypeListActivity;

public final class CardioSetupFragment extends FragmentSetupBase {

    public static CardioSetupFragment newInstance() {
        return new CardioSetupFragment();
    }

    private TextView targetValueView;
    private TextView workoutValueView;
    private TextView activityValueView;

    @Override
    protected TrainingSettingsConfiguration createSettingsConfiguration() {
        // All five flags are set explicitly, so the constructor defaults of
        // TrainingSettingsConfiguration have no effect on this tab's settings screen.
        return new TrainingSettingsConfiguration()
                .setQuickStart(true)
                .setShowTargetStep(true)
                .setShowWorkoutStep(true)
                .setShowActivityStep(true)
                .setShowSettingsStep(false);
    }

    @Override
    public void refreshDefinition() {
        // The base call runs validateSelections first, which may reset an activity or target type
        // the scope can no longer supply, so the summaries read afterwards reflect any reset.
        super.refreshDefinition();

        // Skips the UI update while the fragment is not attached, since updateSummaries formats
        // values against getActivity().
        if (isAdded()) {

            updateSummaries();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_cardio, container, false);

        final View activityTypeLayout = rootView.findViewById(R.id.activityTypeLayout);
        // Registered so the base class's updateEnabledState disables and dims this row whenever
        // the session controller is not idle.
        registerDisabledView(activityTypeLayout);
        activityTypeLayout.setOnClickListener(activityClickListener);

        final TextView teaserView = (TextView) rootView.findViewById(R.id.explanationTeaser);
        teaserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlert(getContext(), R.string.cardio_teaser, R.string.cardio_description);
            }
        });

        ((TextView) activityTypeLayout.findViewById(R.id.titleTextView)).setText(R.string.setup_option_activity);
        // Every row reuses the same child ids (titleTextView, valueTextView), so lookups must go
        // through the row layout rather than rootView to reach the right view.
        activityValueView = (TextView) activityTypeLayout.findViewById(R.id.valueTextView);

        final View workoutTypeLayout = rootView.findViewById(R.id.workoutTypeLayout);
        registerDisabledView(workoutTypeLayout);
        workoutTypeLayout.setOnClickListener(workoutClickListener);
        ((TextView) workoutTypeLayout.findViewById(R.id.titleTextView)).setText(R.string.setup_option_workout);
        workoutValueView = (TextView) workoutTypeLayout.findViewById(R.id.valueTextView);
        // The target summary sits inside the workout row, so it is disabled together with the
        // workout selection.
        targetValueView = (TextView) workoutTypeLayout.findViewById(R.id.targetTypeValueTextView);

        final View setupLayout = rootView.findViewById(R.id.setupLayout);
        // Not registered as disableable, so training settings stay reachable during a session; the
        // base class listener builds a fresh configuration on each click.
        setupLayout.setOnClickListener(setupClickListener);
        ((TextView) setupLayout.findViewById(R.id.titleTextView)).setVisibility(View.GONE);
        ((TextView) setupLayout.findViewById(R.id.valueTextView)).setText(R.string.training_settings);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start shows choices made in the picker activities launched from this
        // tab once the user returns.
        updateSummaries();
    }

    @Override
    public int getKey() {
        // Scope key the base class uses to look up this tab's session definition and its available
        // value types.
        return 2;
    }

    @Override
    public int getTitle() {
        return R.string.main_page_cardio_tab_title;
    }

    @Override
    public int getIcon() {
        return 2131231041;
    }

    private final View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent i = new Intent(getActivity(), ActivityTypeListActivity.class);
            startActivity(i);
            // Passing 0, 0 suppresses the enter and exit transition animations.
            getActivity().overridePendingTransition(0, 0);
        }
    };

    private final View.OnClickListener workoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent i = new Intent(getActivity(), WorkoutTypeListActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(0, 0);
        }
    };

    /**
     * Requires onCreateView to have run, since the three value views are assigned there; onStart
     * and the isAdded check in refreshDefinition are its only callers.
     */
    private void updateSummaries() {
        final SessionDefinition s = getSessionDefinition();
        activityValueView.setText(ValueFormatter.activityDisplayName(getActivity(), s.mActivityType));
        workoutValueView.setText(ValueFormatter.targetTypeName(getActivity(), s.mTargetType));
        targetValueView.setText(ValueFormatter.formatTargetValue(getActivity(), s.mTargetType, true));
    }
}
