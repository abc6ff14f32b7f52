/*
 * Builds the recommended-workout tab, whose content depends on the coach's plan. onStart calls
 * loadRecommendation, which asks fragmentChangeListener for fitness data; when that arrives, it
 * picks one of four layouts: no plan, plan unavailable, rest, or today's workout. Each show method
 * replaces the content container's children and marks the container with a tag, so a repeated
 * result with the same outcome keeps the views already inflated. Every outcome also writes a
 * target type for scope getKey() into the session settings, and the workout outcome sets the
 * activity type only on the first load. The teaser texts and the value-view references belong to
 * whichever layout was inflated last.
 */
package com.britetix.sport.core.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.ui.ActivityTypeListActivity;
import com.britetix.sport.core.ui.FirstbeatSampleHolder;
import com.britetix.sport.core.ui.TrainingPlan;
import com.britetix.sport.core.ui.TrainingPurposeViewerActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.view.RecommendedWorkoutView;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.Calendar;

public class RecommendedFragment extends FragmentSetupBase {

    /**
     * Bound by setupActivityType to the value view of the workout or rest layout; the no-plan and
     * unavailable layouts leave it unchanged.
     */
    private TextView activityValueView;
    /**
     * Set only in setupWorkoutType, so it exists only once the workout layout has been inflated.
     */
    private TextView workoutValueView;
    private TextView explanationView;
    private TextView noPlanTextView;
    /**
     * Holds one content layout at a time, and its tag names which one.
     */
    private ViewGroup contentContainer;

    /**
     * These default to the rest texts, but the teaser stays hidden until a show method sets its
     * own texts and shows it.
     */
    private int teaserResId = R.string.main_page_recommended_rest_teaser;
    private int descriptionResId = R.string.main_page_recommended_rest_description;

    /**
     * Cleared after the first workout result, so chooseActivityType runs at most once per fragment
     * instance.
     */
    private boolean firstLoad = true;

    private final View.OnClickListener activityListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Intent intent = new Intent(getActivity(), ActivityTypeListActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the training purpose viewer and then also finishes the hosting activity.
     */
    private final View.OnClickListener purposeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final Intent intent = new Intent(getActivity(), TrainingPurposeViewerActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    /**
     * Registers a new callback on every call, and onStart calls this on every start of the tab.
     */
    private void loadRecommendation() {

        fragmentChangeListener.addFitnessDataListener(new ValueSupplier<CoachWrapper>() {
            @Override
            public void supply(final CoachWrapper coachWrapper) {

                // The callback can arrive after the fragment is detached; without a context there
                // is nothing to inflate with, so the result is dropped.
                if (getContext() == null) {
                    return;
                }

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                if (coachWrapper.canGeneratePlan()) {
                    // fetchPlan fills the sample holder and setSchedule fills the training plan.
                    // The branches below depend only on the holder's state.
                    final FirstbeatSampleHolder firstbeatSamples = new FirstbeatSampleHolder();
                    final TrainingPlan trainingPlan = new TrainingPlan();
                    coachWrapper.fetchPlan(firstbeatSamples,
                            ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
                    coachWrapper.setSchedule(trainingPlan);

                    // With no samples, the unavailable layout is shown and a default recommended
                    // target replaces any target stored from an earlier result.
                    if (!firstbeatSamples.hasSamples()) {

                        showUnavailablePlan(inflater, contentContainer);
                        ModelRegistry.settingsStore.getSessionSettings().setTargetType(RecommendedFragment.this.getKey(), new TargetTypeRecommendedWorkout());
                    } else if (firstbeatSamples.isUnset()) {

                        // Unset samples lead to the rest layout, which also gets the plan and
                        // samples for its next-workout view.
                        showRestView(inflater, contentContainer, trainingPlan, firstbeatSamples);

                        ModelRegistry.settingsStore.getSessionSettings().setTargetType(RecommendedFragment.this.getKey(), new TargetTypeRecommendedWorkout());
                        // Set after showRestView, because that call binds activityValueView to the
                        // rest layout's value view.
                        activityValueView.setText(R.string.main_page_recommended_rest);
                    } else {
                        showWorkoutView(inflater, contentContainer);

                        // Only the first workout result chooses the activity through the settings;
                        // later results keep whatever activity the settings hold by then.
                        if (firstLoad) {
                            final IActivityType firstbeatActivityType = chooseActivityType(trainingPlan, firstbeatSamples);
                            ModelRegistry.settingsStore.getSessionSettings().setActivityTypeOrDefault(RecommendedFragment.this.getKey(), firstbeatActivityType);
                            firstLoad = false;
                        }


                        // The target is built from the first sample's training effect and duration
                        // and replaces the stored target on every workout result.
                        final TargetTypeRecommendedWorkout targetType =
                                new TargetTypeRecommendedWorkout(firstbeatSamples.getFirst().getTrainingEffect(),
                                        firstbeatSamples.getFirst().getDuration());

                        ModelRegistry.settingsStore.getSessionSettings().setTargetType(RecommendedFragment.this.getKey(), targetType);

                        // Read after the settings writes, so the displayed activity and workout
                        // reflect them.
                        final SessionDefinition definition = getSessionDefinition();
                        activityValueView.setText(
                                ValueFormatter.activityDisplayName(getActivity(), definition.mActivityType));
                        // Only a running activity has its workout formatted with distance; every
                        // other activity passes false.
                        final boolean isDistance = definition.mActivityType instanceof ActivityTypeRunning;
                        workoutValueView.setText(ValueFormatter.formatWorkout(firstbeatSamples.getFirst(), isDistance));
                    }
                } else {
                    // canGeneratePlan is false, so the no-plan layout is shown and a default
                    // recommended target is stored.
                    showNoPlan(inflater, contentContainer);
                    ModelRegistry.settingsStore.getSessionSettings().setTargetType(RecommendedFragment.this.getKey(), new TargetTypeRecommendedWorkout());
                }
            }
        });
    }

    public static RecommendedFragment newInstance() {

        return new RecommendedFragment();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final ViewGroup view =
                (ViewGroup) inflater.inflate(R.layout.fragment_recommended, container, false);

        contentContainer = view.findViewById(R.id.content);

        explanationView = view.findViewById(R.id.explanationTeaser);
        // Hidden until one of the show methods chooses its texts.
        explanationView.setVisibility(View.GONE);
        explanationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the two resource fields at click time, so the dialog matches the layout
                // shown last.
                DialogUtils.showAlert(getContext(), teaserResId, descriptionResId);
            }
        });
        noPlanTextView = view.findViewById(R.id.noPlanAndErrorText);

        return view;
    }


    @Override
    public void onStart() {


        super.onStart();

        // Loads again on every start, so the content follows the latest fitness data.
        loadRecommendation();
    }


    @Override
    protected TrainingSettingsConfiguration createSettingsConfiguration() {

        // Quick start and the target step are on, the settings step is off, and the workout and
        // activity steps are shown.
        final TrainingSettingsConfiguration configuration = new TrainingSettingsConfiguration();
        configuration.setQuickStart(true);
        configuration.setShowTargetStep(true);
        configuration.setShowWorkoutStep(true);
        configuration.setShowActivityStep(true);
        configuration.setShowSettingsStep(false);
        return configuration;
    }

    private void showUnavailablePlan(final LayoutInflater inflater, final ViewGroup container) {

        // A result with the same outcome as the one shown returns here and keeps the inflated
        // views, listeners and references. For example, a second unavailable result changes
        // nothing, but a switch from "RestView" clears the container and inflates anew.
        if (container.getTag() != null && container.getTag().equals("Unavailable")) {
            // The unavailable content is already shown, don't set it again
            return;
        }

        container.removeAllViews();
        container.setTag("Unavailable");
        noPlanTextView.setVisibility(View.VISIBLE);
        noPlanTextView.setText(R.string.training_purpose_training_plan_unavailable_from_coach);

        // The unavailable, no-plan and workout layouts share the recommendation texts; only the
        // rest layout uses its own.
        teaserResId = R.string.recommendation_teaser;
        descriptionResId = R.string.recommendation_description;
        explanationView.setText(teaserResId);
        explanationView.setVisibility(View.VISIBLE);

        // Uses the same no-plan layout as showNoPlan; only the message in noPlanTextView differs.
        final ViewGroup contentView =
                (ViewGroup) inflater.inflate(R.layout.layout_coaching_tab_no_plan, container, false);
        container.addView(contentView);

        final ViewGroup trainingPlanLayout = contentView.findViewById(R.id.trainingPlanLayout);
        setupTrainingPlan(trainingPlanLayout);
    }

    private void showWorkoutView(final LayoutInflater inflater, final ViewGroup container) {

        if (container.getTag() != null && container.getTag().equals("WorkoutView")) {
            // The workout view is already shown, don't set it again
            return;
        }

        container.removeAllViews();
        // Tags the container before inflating, so a later workout result skips the inflation and
        // only the value texts are updated.
        container.setTag("WorkoutView");
        noPlanTextView.setVisibility(View.GONE);

        teaserResId = R.string.recommendation_teaser;
        descriptionResId = R.string.recommendation_description;
        explanationView.setText(teaserResId);
        explanationView.setVisibility(View.VISIBLE);

        final ViewGroup contentView =
                (ViewGroup) inflater.inflate(R.layout.layout_coaching_tab_workout, container, false);
        container.addView(contentView);

        final ViewGroup activityTypeLayout = contentView.findViewById(R.id.activityTypeLayout);
        final ViewGroup workoutLayout = contentView.findViewById(R.id.workoutTypeLayout);
        final ViewGroup trainingSettingsLayout = contentView.findViewById(R.id.trainingSettingsLayout);
        final ViewGroup trainingPlanLayout = contentView.findViewById(R.id.trainingPlanLayout);

        setupActivityType(activityTypeLayout, true);
        setupWorkoutType(workoutLayout);
        setupTrainingSettings(trainingSettingsLayout);
        setupTrainingPlan(trainingPlanLayout);
    }

    /**
     * Maps today to a plan day. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); on a
     * Wednesday it is 4, which the first sample turns into a plan index. The plan returns the
     * activity class for that day; a null class falls back to running, otherwise the database
     * supplies the matching activity type.
     */
    private IActivityType chooseActivityType(final TrainingPlan trainingPlan, final FirstbeatSampleHolder coachSamples) {

        final Calendar calendar = Calendar.getInstance();
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final int recommendedDay = coachSamples.getFirst().getWeekdayIndex(dayOfWeek);
        final Database database = Database.getInstance(getContext());

        final Class selectedActivityType = trainingPlan.getActivityType(database, recommendedDay);
        if (selectedActivityType == null) {
            return new ActivityTypeRunning();
        } else {
            return database.getActivityType(selectedActivityType);
        }
    }

    private void showNoPlan(final LayoutInflater inflater, final ViewGroup container) {

        if (container.getTag() != null && container.getTag().equals("NoPlan")) {
            // The no plan view is already shown, don't set it again
            return;
        }

        container.removeAllViews();
        container.setTag("NoPlan");
        noPlanTextView.setVisibility(View.VISIBLE);
        noPlanTextView.setText(R.string.training_purpose_training_plan_no_coach_plan);

        teaserResId = R.string.recommendation_teaser;
        descriptionResId = R.string.recommendation_description;
        explanationView.setText(teaserResId);
        explanationView.setVisibility(View.VISIBLE);

        final ViewGroup contentView =
                (ViewGroup) inflater.inflate(R.layout.layout_coaching_tab_no_plan, container, false);
        container.addView(contentView);

        final ViewGroup trainingPlanLayout = contentView.findViewById(R.id.trainingPlanLayout);
        setupTrainingPlan(trainingPlanLayout);
    }

    /**
     * Hides the title and shows the label in the value text; clicks go to the base class's
     * setupClickListener.
     */
    private void setupTrainingSettings(final ViewGroup trainingSettingsLayout) {

        trainingSettingsLayout.setOnClickListener(setupClickListener);
        final TextView trainingSettingsTitleView =
                trainingSettingsLayout.findViewById(R.id.titleTextView);
        trainingSettingsTitleView.setVisibility(View.GONE);
        final TextView valueTextView = trainingSettingsLayout.findViewById(R.id.valueTextView);
        valueTextView.setText(R.string.training_settings);
    }

    private void setupWorkoutType(final ViewGroup workoutTypeLayout) {

        final TextView workoutTypeTitleView = workoutTypeLayout.findViewById(R.id.titleTextView);
        workoutTypeTitleView.setText(R.string.setup_option_workout);
        workoutValueView = workoutTypeLayout.findViewById(R.id.valueTextView);
        // The workout row gets no click listener and is only passed to registerDisabledView.
        registerDisabledView(workoutTypeLayout);
    }

    private void showRestView(final LayoutInflater inflater, final ViewGroup container,
                              final TrainingPlan trainingPlan,
                              final FirstbeatSampleHolder coachSamples) {

        // The next-workout view is filled only when the rest layout is inflated, so a repeated
        // rest result with new samples returns here without updating it.
        if (container.getTag() != null && container.getTag().equals("RestView")) {
            // The rest view is already shown, don't set it again
            return;
        }

        container.removeAllViews();
        container.setTag("RestView");
        noPlanTextView.setVisibility(View.GONE);

        teaserResId = R.string.main_page_recommended_rest_teaser;
        descriptionResId = R.string.main_page_recommended_rest_description;
        explanationView.setText(teaserResId);
        explanationView.setVisibility(View.VISIBLE);

        final ViewGroup contentView =
                (ViewGroup) inflater.inflate(R.layout.layout_coaching_tab_rest, container, false);
        container.addView(contentView);

        final ViewGroup activityTypeLayout = contentView.findViewById(R.id.activityTypeLayout);
        final ViewGroup trainingSettingsLayout = contentView.findViewById(R.id.trainingSettingsLayout);
        final ViewGroup trainingPlanLayout = contentView.findViewById(R.id.trainingPlanLayout);
        final RecommendedWorkoutView workoutView = contentView.findViewById(R.id.nextRecommendedView);

        setupActivityType(activityTypeLayout, false);
        setupTrainingSettings(trainingSettingsLayout);
        setupTrainingPlan(trainingPlanLayout);

        workoutView.showWorkout(trainingPlan, coachSamples);
    }

    /**
     * The workout layout passes true so the row opens the activity list; the rest layout passes
     * false, which removes any listener.
     */
    private void setupActivityType(final ViewGroup activityTypeLayout, boolean changeActivity) {

        registerDisabledView(activityTypeLayout);

        if (changeActivity) {
            activityTypeLayout.setOnClickListener(activityListClickListener);
        } else {
            activityTypeLayout.setOnClickListener(null);
        }
        final TextView activityTypeTitleView =
                activityTypeLayout.findViewById(R.id.titleTextView);
        registerDisabledView(activityTypeLayout);
        activityTypeTitleView.setText(R.string.main_page_recommended_todays_workout);
        // Rebinds activityValueView to this layout's value view, which loadRecommendation fills
        // after the show method returns.
        activityValueView = activityTypeLayout.findViewById(R.id.valueTextView);
    }

    /**
     * Every layout gets this row, and a click leaves for the training purpose viewer through
     * purposeClickListener.
     */
    private void setupTrainingPlan(final ViewGroup trainingPlanLayout) {

        trainingPlanLayout.setOnClickListener(purposeClickListener);
        final TextView trainingPlanTitleView = trainingPlanLayout.findViewById(R.id.titleTextView);
        trainingPlanTitleView.setVisibility(View.GONE);
        final TextView valueTextView = trainingPlanLayout.findViewById(R.id.valueTextView);
        valueTextView.setText(R.string.first_beat_training_plan);
    }


    /**
     * 1 is the scope under which loadRecommendation writes the activity and target types.
     */
    @Override
    public int getKey() {

        return 1;
    }


    @Override
    public int getIcon() {

        return R.drawable.icon_recommended_24dp;
    }


    @Override
    public int getTitle() {

        return R.string.main_page_recommended_tab_title;
    }

}
