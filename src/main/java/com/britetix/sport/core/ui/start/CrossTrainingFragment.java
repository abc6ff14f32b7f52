/*
 * Builds the cross-training start tab, where the activity is fixed to cross training and the user
 * picks a circuit. onCreate creates the circuit text helper, and onCreateView wires the rows and
 * keeps references to their value views. onStart and refreshDefinition then render the stored
 * session definition through showTargetType. Picking a circuit opens a list screen for a result
 * under request code 4; when it returns, onActivityResult reads the target type stored for this
 * tab's scope and renders it. showTargetType uses both the helper and the views, so onCreate and
 * onCreateView must have run before it.
 */
package com.britetix.sport.core.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.CircuitTrainingTextDecorator;
import com.britetix.sport.core.ui.CrossTrainingListActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;

public final class CrossTrainingFragment extends FragmentSetupBase {

    /**
     * Created in onCreate from the fragment's context; it decorates circuit names and decides
     * whether the arc teaser is shown.
     */
    private CircuitTrainingTextDecorator helper;
    private TextView activityValueView;
    private TextView circuitValueView;
    private TextView targetTypeValueView;
    /**
     * Teaser row whose visibility only showTargetType changes, and only for circuit-training
     * targets.
     */
    private View arcTeaserView;

    /**
     * Started for a result rather than with plain startActivity, so the return comes back through
     * onActivityResult under the same code 4 it handles.
     */
    private final View.OnClickListener circuitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Intent intent = new Intent(getActivity(), CrossTrainingListActivity.class);
            // Request code 4: circuit selection
            startActivityForResult(intent, 4);
        }
    };


    public static CrossTrainingFragment newInstance() {

        return new CrossTrainingFragment();
    }


    /**
     * Shows the workout and activity steps, hides the target and settings steps, and turns quick
     * start off.
     */
    @Override
    protected TrainingSettingsConfiguration createSettingsConfiguration() {

        final TrainingSettingsConfiguration configuration = new TrainingSettingsConfiguration();
        configuration.setQuickStart(false);
        configuration.setShowTargetStep(false);
        configuration.setShowWorkoutStep(true);
        configuration.setShowActivityStep(true);
        configuration.setShowSettingsStep(false);
        return configuration;
    }


    @Override
    public void refreshDefinition() {

        super.refreshDefinition();
        // helper stays null until onCreate runs, so a refresh that arrives earlier skips the
        // decorator.
        if (helper != null) {
            helper.refresh();
        }
        // Views and the session definition are only touched while the fragment is attached; before
        // that, onStart renders the definition instead.
        if (isAdded()) {
            final SessionDefinition sessionDefinition = getSessionDefinition();
            showTargetType(sessionDefinition.mTargetType);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Read for every request code but used only for code 4. The target type stored for scope
        // getKey(), which is 3, is rendered whatever resultCode is.
        final ITargetType crossTrainingTargetType =
                ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(getKey());

        switch (requestCode) {

            case 4:
                showTargetType(crossTrainingTargetType);
                break;

            // Any other request code is handed to the base class unchanged.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        helper = new CircuitTrainingTextDecorator(getContext());
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_cross_training, container, false);

        final TextView explanationTeaserView = view.findViewById(R.id.explanationTeaser);

        explanationTeaserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showAlert(getContext(), R.string.cross_training_teaser,
                        R.string.cross_training_description);
            }
        });

        arcTeaserView = view.findViewById(R.id.tvArcTeaser);
        final TextView arcDescriptionView = arcTeaserView.findViewById(R.id.descriptionTextView);
        arcDescriptionView.setText(R.string.arc_explanation_teaser);
        final ImageView iconImageView = arcTeaserView.findViewById(R.id.iconImageView);
        iconImageView.setImageResource(R.drawable.ic_badge_beep);

        arcTeaserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showAlert(getContext(), R.string.arc_explanation_teaser,
                        R.string.arc_explanation_beep);
            }
        });

        final View activityTypeLayout = view.findViewById(R.id.activityTypeLayout);
        // The activity here is always cross training, so the row is disabled and also passed to
        // registerDisabledView; onStart fills its value.
        activityTypeLayout.setEnabled(false);
        registerDisabledView(activityTypeLayout);
        final TextView activityTitleView = activityTypeLayout.findViewById(R.id.titleTextView);
        activityTitleView.setText(R.string.setup_option_activity);
        activityValueView = activityTypeLayout.findViewById(R.id.valueTextView);

        final View circuitTypeLayout = view.findViewById(R.id.circuitTypeLayout);
        circuitTypeLayout.setOnClickListener(circuitClickListener);
        registerDisabledView(circuitTypeLayout);
        final TextView circuitTitleView = circuitTypeLayout.findViewById(R.id.titleTextView);
        circuitTitleView.setText(R.string.setup_option_circuit);
        circuitValueView = circuitTypeLayout.findViewById(R.id.valueTextView);
        // Clearing the transformation method makes the view show the decorated circuit name as
        // built, without any transformation the layout sets.
        circuitValueView.setTransformationMethod(null);
        targetTypeValueView =
                circuitTypeLayout.findViewById(R.id.targetTypeValueTextView);

        // The settings row reuses the title and value row but hides the title and shows its label
        // in the value text; clicks go to the base class's setupClickListener.
        final View trainingSettingsLayout = view.findViewById(R.id.setupLayout);
        trainingSettingsLayout.setOnClickListener(setupClickListener);
        final TextView trainingSettingsTitleView =
                trainingSettingsLayout.findViewById(R.id.titleTextView);
        trainingSettingsTitleView.setVisibility(View.GONE);
        final TextView valueTextView = trainingSettingsLayout.findViewById(R.id.valueTextView);
        valueTextView.setText(R.string.training_settings);

        return view;
    }


    @Override
    public void onStart() {

        super.onStart();

        final SessionDefinition sessionDefinition = getSessionDefinition();
        // A fresh cross-training type is always used rather than the one in the definition,
        // matching the disabled activity row.
        final IActivityType activityType = new ActivityTypeCrossTraining();
        final String activityDisplayName = ValueFormatter.activityDisplayName(getActivity(), activityType);
        activityValueView.setText(activityDisplayName);
        showTargetType(sessionDefinition.mTargetType);
    }


    private void showTargetType(final ITargetType targetType) {

        // Only circuit-training targets get a decorated name and set the arc teaser's visibility.
        // For any other type the name comes from the formatter, and the teaser keeps whatever
        // visibility it had.
        if (targetType instanceof TargetTypeCircuitTraining) {

            final TargetTypeCircuitTraining circuitType = (TargetTypeCircuitTraining) targetType;
            final CharSequence name = helper.decorateCircuit(circuitType, circuitType.getName());
            circuitValueView.setText(name);

            final boolean hasCombinedCapability = helper.hasCircuitCapability(circuitType);

            arcTeaserView.setVisibility(hasCombinedCapability ? View.VISIBLE : View.GONE);
        }
        else {

            final String targetTypeName = ValueFormatter.targetTypeName(getActivity(), targetType);
            circuitValueView.setText(targetTypeName);
        }

        // Runs after both branches, so the secondary value line always follows the given target
        // type.
        final String targetTypeValue =
                ValueFormatter.formatTargetValue(getActivity(), targetType, true);
        targetTypeValueView.setText(targetTypeValue);
    }


    /**
     * 3 is the scope under which onActivityResult reads this tab's target type from the session
     * settings.
     */
    @Override
    public int getKey() {

        return 3;
    }


    @Override
    public int getIcon() {

        return R.drawable.icon_circuit_24dp;
    }


    @Override
    public int getTitle() {

        return R.string.main_page_cross_training_tab_title;
    }

}
