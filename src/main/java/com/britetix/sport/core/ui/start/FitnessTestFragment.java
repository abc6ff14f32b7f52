/*
 * Builds the fitness-test start tab: the selected test, a short description of it, a teaser that
 * opens an explanation dialog, and an optional reminder. onResume renders the stored session
 * definition through showDefinition and then subscribes definitionListener to the session
 * settings; onPause unsubscribes it, so updates arrive only while the tab is resumed.
 * showDefinition chooses the teaser and description strings from the definition's concrete class
 * and stores them in fields that the teaser's click handler reads later. validateSelections clears
 * the stored definition when the available value types cannot cover what its activity or target
 * requires.
 */
package com.britetix.sport.core.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.ui.FitnessTestListActivity;
import com.britetix.sport.core.ui.SessionDefinitionListener;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.v2.TestDescription;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Set;

public final class FitnessTestFragment extends FragmentSetupBase {

    private TextView activityValueView;
    private TextView activityDescriptionView;
    private TextView explanationView;
    /**
     * Shown only through a callback from fragmentChangeListener, and only for a fitness level test
     * when the last connected product has the limited permission; otherwise it is hidden.
     */
    private TextView reminderView;

    /**
     * String resources for the explanation dialog. Each showDefinition call updates them, so a
     * teaser click always shows the current test's text.
     */
    private int teaserResId;
    private int descriptionResId;

    /**
     * A plain startActivity with no result awaited; this tab re-renders from the stored definition
     * in onResume and through definitionListener.
     */
    private final View.OnClickListener activityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Intent intent = new Intent(getActivity(), FitnessTestListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Ignores the passed definition and re-reads it through getSessionDefinition, so the view
     * shows whatever the base class resolves for this tab.
     */
    private SessionDefinitionListener definitionListener = new SessionDefinitionListener() {
        @Override
        public void onSessionDefinitionSelected(SessionDefinition sessionDefinition) {
            showDefinition(getSessionDefinition());
        }
    };

    /**
     * Picks the teaser by the definition's runtime class. Both Cooper variants share one teaser,
     * and any other class gets the empty string resource.
     */
    private int getTeaserResId(SessionDefinition sessionDefinition) {

        if (sessionDefinition instanceof SessionTypeFitnessLevelTest) {

            return R.string.fitness_test_teaser_vo2max;
        } else if (sessionDefinition instanceof SessionTypeRestingHeartrateTest) {

            return R.string.fitness_test_teaser_resting;
        } else if (sessionDefinition instanceof SessionTypeOrthostaticHeartrateTest) {

            return R.string.fitness_test_teaser_orthostatic;
        } else if (sessionDefinition instanceof SessionTypeCooperTest) {

            return R.string.fitness_test_teaser_cooper;
        } else if (sessionDefinition instanceof SessionTypeCooperTreadmillTest) {

            return R.string.fitness_test_teaser_cooper;
        } else {

            return R.string.empty_string;
        }
    }

    public static FitnessTestFragment newInstance() {

        return new FitnessTestFragment();
    }


    @Override
    protected void validateSelections() {

        // The check runs against the definition stored for scope getKey(), which is 4.
        final SessionDefinition sessionDefinition =
                ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(getKey());
        final Set<ValueType> availableOnActiveLocations = ModelRegistry.dataManager.getValueTypesFor(false);

        // Both the activity and the target must be fully covered. For example, if the target
        // requires two value types and only one is in the available set, containsAll returns false
        // and the selection is reset even though the activity passes.
        if (!availableOnActiveLocations.containsAll(sessionDefinition.mActivityType.getRequiredValueTypes()) ||
                !availableOnActiveLocations.containsAll(sessionDefinition.mTargetType.getRequiredValueTypes())) {

            //Reset selection
            ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition((SessionDefinition) null);
        }
    }


    /**
     * Shows the workout, activity and settings steps, hides the target step, and turns quick start
     * off.
     */
    @Override
    protected TrainingSettingsConfiguration createSettingsConfiguration() {

        final TrainingSettingsConfiguration configuration = new TrainingSettingsConfiguration();
        configuration.setQuickStart(false);
        configuration.setShowTargetStep(false);
        configuration.setShowWorkoutStep(true);
        configuration.setShowActivityStep(true);
        configuration.setShowSettingsStep(true);
        return configuration;
    }


    @Override
    public void refreshDefinition() {

        super.refreshDefinition();
        // Views are updated only while the fragment is attached; onResume renders the definition
        // otherwise.
        if (isAdded()) {
            final SessionDefinition sessionDefinition = getSessionDefinition();
            showDefinition(sessionDefinition);
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_fitness_test, container, false);

        final View activityTypeLayout = view.findViewById(R.id.activityTypeLayout);
        activityTypeLayout.setOnClickListener(activityClickListener);
        registerDisabledView(activityTypeLayout);
        reminderView = view.findViewById(R.id.testReminder);
        explanationView = view.findViewById(R.id.explanationTeaser);
        // The handler reads teaserResId and descriptionResId when clicked, not when it is created,
        // so it shows whatever showDefinition chose last.
        explanationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.showAlert(getContext(), teaserResId, descriptionResId);
            }
        });
        final TextView activityTitleView = activityTypeLayout.findViewById(R.id.titleTextView);
        activityTitleView.setText(R.string.setup_option_activity);

        activityValueView = activityTypeLayout.findViewById(R.id.valueTextView);
        activityDescriptionView = view.findViewById(R.id.activityDescriptionTextView);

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
    public void onPause() {

        // Removed before super.onPause so that no definition change reaches the views after
        // pausing; this pairs with addListener in onResume.
        ModelRegistry.settingsStore.getSessionSettings().removeListener(definitionListener);

        super.onPause();
    }


    @Override
    public void onResume() {

        super.onResume();

        // Renders first and subscribes afterwards, so the view is current even if no change event
        // follows.
        final SessionDefinition sessionDefinition = getSessionDefinition();
        showDefinition(sessionDefinition);

        ModelRegistry.settingsStore.getSessionSettings().addListener(definitionListener);
    }


    /**
     * The dialog-body counterpart of getTeaserResId. The fitness level test gets the full or the
     * simple text depending on whether the last selected product has the full permission, checked
     * anew on each call.
     */
    private int getDescriptionResId(SessionDefinition sessionDefinition) {

        if (sessionDefinition instanceof SessionTypeFitnessLevelTest) {

            if (CapabilityManager.getInstance()
                    .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL)) {

                return R.string.fitness_test_description_vo2max;
            } else {

                return R.string.fitness_test_description_vo2max_simple;
            }
        } else if (sessionDefinition instanceof SessionTypeRestingHeartrateTest) {

            return R.string.fitness_test_description_resting;
        } else if (sessionDefinition instanceof SessionTypeOrthostaticHeartrateTest) {

            return R.string.fitness_test_description_orthostatic;
        } else if (sessionDefinition instanceof SessionTypeCooperTest) {

            return R.string.fitness_test_description_cooper;
        } else if (sessionDefinition instanceof SessionTypeCooperTreadmillTest) {

            return R.string.fitness_test_description_cooper;
        } else {

            return R.string.empty_string;
        }
    }


    private void showDefinition(final SessionDefinition sessionDefinition) {

        final IActivityType activityType = sessionDefinition.mActivityType;
        final String activityDisplayName = ValueFormatter.activityDisplayName(getActivity(), activityType);
        activityValueView.setText(activityDisplayName);

        // The description helper is chosen by the definition's runtime class and writes straight
        // into activityDescriptionView.
        final TestDescription testDescription =
                TestDescription.forSessionType(sessionDefinition.getClass());

        testDescription.describe(sessionDefinition, activityDescriptionView);

        // Both are kept for the teaser's click handler, but only the teaser text is shown now.
        teaserResId = getTeaserResId(sessionDefinition);
        descriptionResId = getDescriptionResId(sessionDefinition);
        explanationView.setText(teaserResId);

        //If connected to firstbeat limited, only show "reminder" when selecting the fitness level test
        if (sessionDefinition.mActivityType instanceof ActivityTypeFitnessLevelTest) {

            // Checks the last connected product, while getDescriptionResId checks the last
            // selected one.
            if (CapabilityManager.getInstance()
                    .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, PolicyPermission.FIRSTBEAT_LIMITED)) {

                // Each qualifying showDefinition call registers another callback. The reminder is
                // not set here; it follows the Boolean the callback later receives.
                fragmentChangeListener.addTestAvailableListener(new ValueSupplier<Boolean>() {
                    @Override
                    public void supply(Boolean isPlanGenerated) {

                        setReminderVisible(isPlanGenerated);
                    }
                });
            } else {
                // The last connected product lacks the limited permission, so the reminder is
                // hidden.
                setReminderVisible(false);
            }
        } else {
            setReminderVisible(false);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden reminder takes no layout space.
     */
    private void setReminderVisible(boolean visible) {

        if (visible) {
            reminderView.setVisibility(View.VISIBLE);
        } else {
            reminderView.setVisibility(View.GONE);
        }
    }


    /**
     * 4 is the scope validateSelections uses to read this tab's stored definition.
     */
    @Override
    public int getKey() {

        return 4;
    }


    @Override
    public int getIcon() {

        return R.drawable.icon_fitness_test_24dp;
    }


    @Override
    public int getTitle() {

        return R.string.main_page_fitness_test_tab_title;
    }

}
