/*
 * Shows one exercise of a circuit-training session as a page, chosen by the index passed in its
 * arguments. It shows the exercise's name and illustration, a circular progress ring, set and
 * exercise counters, and duration and heart rate. onCreateView caches the circuit target from the
 * current or recent session definition and picks the rest or exercise layout. onViewCreated binds
 * the views and builds the ring, and onStart fills in the labels and progress. The two value
 * listeners are subscribed only while the page is visible to the user, and they refresh the page
 * on the main thread. For past exercises the stored result is loaded asynchronously, and a chain
 * of helper classes lets the user correct a past repetition count.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ExerciseResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.headset.ButtonPress;
import ui.progress.CircularProgressDrawable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class CircuitTrainingFragment extends BaseFragment {

    private TextView nameText;
    private TextView setProgressText;
    private TextView exerciseProgressText;
    private TextView durationText;
    private TextView heartRateText;
    /**
     * Package-private so that SetRepetitionsCallback can write the corrected repetition count into
     * it after a successful save.
     */
    TextView progressValueText;
    private TextView progressValue1Text;
    private TextView progressValue2Text;
    private TextView progressTitleText;
    private ImageView illustrationView;
    private View exerciseInfoContainer;
    private View dualProgressContainer;
    private ImageView nextButton;
    private ProgressBar progressBar;
    private CircuitTrainingTextDecorator targetHelper;

    /**
     * Set by refreshHeadsetState when the data manager's value types (queried with false) include
     * HR; it decides whether the heart rate text is shown or left invisible.
     */
    private boolean hrVisible;
    /**
     * Set to 2 when the decorator reports the item capability for this exercise, otherwise 4;
     * updateExerciseLabels switches on it to decide whether the reps title gets an icon.
     */
    private int headsetState;

    /**
     * Package-private so ExerciseTapListener and RepetitionPanelCallback can load and update
     * results through it; created in onCreate and reset in onDestroy.
     */
    PersistenceManager persistenceManager;
    /**
     * Stays null when there is no session definition or its target is not a circuit; most update
     * methods then do nothing.
     */
    private TargetTypeCircuitTraining trainingTarget;
    /**
     * Position of this page in the circuit, read from the "exid" argument. Comparing it with the
     * target's active exercise index classifies the page as past, current or upcoming.
     */
    int exerciseIndex = -1;
    private boolean isRestExercise = false;
    /**
     * Session listener: any session state refreshes the next button's enabled state, and
     * COUNTDOWN_START redraws labels and then progress. Progress updates redraw only the progress.
     * Updates that arrive while the fragment is not visible are dropped.
     */
    private ValueUpdateListener sessionListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics metrics) {
            if (isVisible()) {
                if (metrics.hasValue(ValueType.SESSION_STATE)) {
                    updateNextButton(nextButton, metrics.getSessionState(), trainingTarget);
                    switch (metrics.getSessionState()) {
                        case COUNTDOWN_START:
                            updateExerciseLabels();
                            updateProgress();
                            break;
                    }
                }
                if ((metrics.hasValue(ValueType.SESSION_PROGRESS)
                        || metrics.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) && trainingTarget != null) {
                    updateProgress();
                }
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }

    };

    /**
     * Data listener for duration, heart rate and headset capability changes. The capability check
     * sits outside the visibility check, so headsetState is refreshed even for a hidden page.
     */
    private ValueUpdateListener hrListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics metrics) {
            if (isVisible()) {
                if (metrics.hasValue(ValueType.DURATION)) {
                    durationText.setText(ValueFormatter.formatDuration(metrics.getDuration()));
                }

                if (hrVisible) {
                    String hrText = String.format(AppLocale.getLocale(), "%s %s",
                            ValueFormatter.formatValue(getActivity(), ValueType.HR, metrics),
                            ValueFormatter.unitText(ValueType.HR));

                    // Compares before setting, so identical heart rate text is not set again on
                    // every update.
                    if (!TextUtils.equals(hrText, heartRateText.getText())) {
                        heartRateText.setText(hrText);
                    }
                    heartRateText.setVisibility(View.VISIBLE);
                } else {
                    heartRateText.setVisibility(View.INVISIBLE);
                }
            }
            if (metrics.hasValue(ValueType.HEADSET_CAPABILITIES_CHANGED)) {
                refreshHeadsetState();
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }

    };
    /**
     * The definition is read fresh on each tap. On the active exercise the tap is forwarded to the
     * session controller as a headset TAP. On a past exercise it broadcasts a request to show the
     * current exercise. Upcoming exercises ignore the tap.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SessionDefinition definition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
            if (definition != null) {
                ITargetType target = definition.mTargetType;
                if (target instanceof TargetTypeCircuitTraining) {
                    TargetTypeCircuitTraining circuitTrainingTarget = (TargetTypeCircuitTraining) target;
                    if (exerciseIndex == circuitTrainingTarget.getActiveExerciseIdx()) {
                        ModelRegistry.sessionController.handleHeadsetButtonAction(ButtonPress.TAP);
                    } else if (exerciseIndex < circuitTrainingTarget.getActiveExerciseIdx()) {
                        requestCurrentExercise();
                    }
                }

            }
        }
    };
    /**
     * Attached to the progress value text; for past repetition-based exercises it opens the
     * repetition correction flow.
     */
    private ExerciseTapListener infoClickListener = new ExerciseTapListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the calling thread, which for onCreate is the main
        // thread.
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        targetHelper = new CircuitTrainingTextDecorator(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        exerciseIndex = getArguments().getInt("exid");

        SessionDefinition definition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        if (definition != null) {
            ITargetType target = definition.mTargetType;
            if (target instanceof TargetTypeCircuitTraining) {
                trainingTarget = (TargetTypeCircuitTraining) target;
                // The rest flag chooses the layout here, and onViewCreated also uses it for the
                // ring's colour and direction.
                isRestExercise = trainingTarget.getExerciseId(exerciseIndex) == ExerciseCatalogue.ID.REST;
            }
        }
        return inflater.inflate(isRestExercise ? R.layout.fragment_workout_circuit_rest : R.layout.fragment_workout_circuit_exercise, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes here as well, because a page destroyed while still visible never got the
        // unsubscribe from setUserVisibleHint(false).
        persistenceManager.reset();
        ModelRegistry.sessionController.unsubscribe(sessionListener);
        ModelRegistry.dataManager.unsubscribe(hrListener);
    }

    @Override
    public void onStart() {
        // refreshHeadsetState must run before updateExerciseLabels, because the reps title reads
        // headsetState.
        refreshHeadsetState();
        updateExerciseLabels();
        updateProgress();

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exerciseInfoContainer = view.findViewById(R.id.exerciseInfoContainer);
        nameText = (TextView) view.findViewById(R.id.tvName);
        setProgressText = (TextView) view.findViewById(R.id.tvSetProgress);
        exerciseProgressText = (TextView) view.findViewById(R.id.tvExerciseProgress);
        durationText = (TextView) view.findViewById(R.id.tvDuration);
        heartRateText = (TextView) view.findViewById(R.id.tvHeartRate);
        // Placeholder until the first DURATION update reaches hrListener.
        durationText.setText("00:00");
        heartRateText.setVisibility(View.INVISIBLE);
        progressTitleText = (TextView) view.findViewById(R.id.tvProgressTitle);
        progressValueText = (TextView) view.findViewById(R.id.tvProgressValue);
        progressValue1Text = (TextView) view.findViewById(R.id.tvProgressValue1);
        progressValue2Text = (TextView) view.findViewById(R.id.tvProgressValue2);
        dualProgressContainer = view.findViewById(R.id.dualProgressContainer);
        illustrationView = (ImageView) view.findViewById(R.id.ivIllustration);
        nextButton = (ImageView) view.findViewById(R.id.btnNext);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        View infoButton = view.findViewById(R.id.btnInfo);
        // The button is looked up with a null check because not every inflated layout has to
        // provide it. Opening the info screen also pauses the session.
        if (infoButton != null) {
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Guards the index range before reading the exercise id passed to the info
                    // activity.
                    if (trainingTarget != null && (exerciseIndex >= 0 && exerciseIndex < trainingTarget.size())) {
                        Intent intent = new Intent(getActivity(), CrossTrainingExerciseInfoActivity.class);
                        intent.putExtra("ARG_EXERCISEID", trainingTarget.getExerciseId(exerciseIndex));
                        intent.putExtra("ARG_DISABLE_EDITING", true);
                        startActivity(intent);
                        ModelRegistry.sessionController.requestPauseSession();
                    }
                }
            });
        }

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable();
        // Rest pages use the rest colour and fill counter-clockwise. Together with the
        // remaining-fraction progress set in updateProgress, this makes the ring visibly count
        // down.
        circularProgressDrawable.setProgressColor(ContextCompat.getColor(getContext(), isRestExercise ? R.color.ct_color_progress_rest : R.color.ct_color_progress_normal));
        circularProgressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ct_color_progress_bg));
        circularProgressDrawable.setStartAngle(90f);
        circularProgressDrawable.setStrokeWidth(9f);
        circularProgressDrawable.setDirection(isRestExercise ? Path.Direction.CCW : Path.Direction.CW);
        // mutate() stops this drawable sharing its constant state with other instances, so
        // per-page colours stay separate.
        circularProgressDrawable.mutate();
        progressBar.setProgressDrawable(circularProgressDrawable);
        // The ring is in percent (0–100) and starts full until updateProgress sets the real value.
        progressBar.setMax(100);
        progressBar.setProgress(100);

        nextButton.setOnClickListener(nextClickListener);
        updateNextButton(nextButton, ModelRegistry.sessionController.getState(), trainingTarget);
        progressValueText.setOnClickListener(infoClickListener);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Subscribes only while the page is visible to the user, so hidden pages in the pager
        // receive no session or HR updates.
        if (isVisibleToUser) {
            ModelRegistry.sessionController.subscribe(sessionListener);
            ModelRegistry.dataManager.subscribeWithValueTypes(hrListener, new HashSet<>(Arrays.asList(
                    new ValueType[]{
                            ValueType.DURATION,
                            ValueType.HR,
                            ValueType.HEADSET_CAPABILITIES_CHANGED})));

            updateNextButton(nextButton, ModelRegistry.sessionController.getState(), trainingTarget);
        } else {
            ModelRegistry.sessionController.unsubscribe(sessionListener);
            ModelRegistry.dataManager.unsubscribe(hrListener);
        }
    }

    private void refreshHeadsetState() {
        // A single query sets both fields: HR visibility and headsetState, which selects the label
        // icon variant.
        hrVisible = ModelRegistry.dataManager.getValueTypesFor(false).contains(ValueType.HR);
        if (targetHelper.hasItemCapability(trainingTarget, exerciseIndex)) {
            headsetState = 2;
        } else {
            headsetState = 4;
        }
    }

    /**
     * Sends a local broadcast; this fragment only sends the request and does not handle it.
     */
    private void requestCurrentExercise() {
        Intent intent = new Intent("ACTION_REQUEST_SHOW_CURRENT_EXERCISE");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Three cases: past exercises load their stored result asynchronously, and the active and
     * upcoming exercises are computed from the controlling target's progress. The set counter,
     * exercise counter and next button are then updated.
     */
    private void updateProgress() {

        if (getActivity() == null) {
            return;
        }

        if (trainingTarget != null) {
            if (exerciseIndex >= 0 && exerciseIndex < trainingTarget.size()) {
                ExerciseCatalogue.ID exerciseId = trainingTarget.getExerciseId(exerciseIndex);

                if (exerciseIndex < trainingTarget.getActiveExerciseIdx()) {

                    final long sessionId = ModelRegistry.sessionController.getCurrentSessionId();
                    // Results are stored in a flat list across sets: activeSet * size + index. For
                    // example, set 1 (0-based) of a 5-exercise circuit, exercise 2, gives 1*5+2 =
                    // 7.
                    final int resultIndex = trainingTarget.getActiveSetIdx() * trainingTarget.size() + exerciseIndex;

                    persistenceManager.loadSessionsRange(
                            sessionId,
                            resultIndex,
                            new PersistenceManagerListenerAdapter() {
                                @Override
                                public void onExerciseResultRetrieved(ExerciseResult exerciseResult) {
                                    if (getActivity() == null || exerciseResult == null) {
                                        return;
                                    }
                                    // Results whose type does not match the requested index are
                                    // ignored, as are results that arrive after the fragment has
                                    // been detached.
                                    if (resultIndex == exerciseResult.type) {
                                        TargetTypeLimit controlLimit = trainingTarget.getControllingTarget(exerciseIndex);
                                        switch (controlLimit.getTargetValueType()) {
                                            case DURATION:
                                                progressValueText.setText(ValueFormatter.formatDuration(exerciseResult.aggregatedData.getDuration()));
                                                // Percent of the target. For example, a duration of
                                                // 45 against a target of 60 gives round(4500/60) =
                                                // 75.
                                                int time = Math.round(exerciseResult.aggregatedData.getDuration() * 100f / controlLimit.getTargetValue().longValue());
                                                progressBar.setProgress(time);
                                                break;
                                            case REPETITION_COUNT:
                                                // With the capability, the reps are shown split as
                                                // "done" and "/target"; without it, the single text
                                                // shows the done count.
                                                if (targetHelper.hasItemCapability(trainingTarget, exerciseIndex)) {
                                                    progressValue1Text.setText(String.format(AppLocale.getLocale(), "%d", exerciseResult.aggregatedData.getRepetitionCount()));
                                                    progressValue2Text.setText(String.format(AppLocale.getLocale(), "/%d", controlLimit.getTargetValue().intValue()));
                                                    progressValueText.setVisibility(View.INVISIBLE);
                                                    dualProgressContainer.setVisibility(View.VISIBLE);
                                                } else {
                                                    progressValueText.setText(String.format(AppLocale.getLocale(), "%d", exerciseResult.aggregatedData.getRepetitionCount()));
                                                    progressValueText.setVisibility(View.VISIBLE);
                                                    dualProgressContainer.setVisibility(View.INVISIBLE);
                                                }

                                                // For example, 8 reps against a target of 10 gives
                                                // round(800/10) = 80 percent.
                                                int reps = Math.round(exerciseResult.aggregatedData.getRepetitionCount() * 100f / controlLimit.getTargetValue().intValue());
                                                progressBar.setProgress(reps);
                                                break;
                                            case DISTANCE:
                                                progressValueText.setText(ValueFormatter.formatDistanceKm(exerciseResult.aggregatedData.getDistance()));
                                                int rec = Math.round((float) exerciseResult.aggregatedData.getDistance() * 100f / controlLimit.getTargetValue().floatValue());
                                                progressBar.setProgress(rec);
                                                break;
                                            default:
                                                break;
                                        }

                                    }

                                }
                            }
                    );
                } else {
                    // For the active exercise, progress comes from the controlling target. For an
                    // upcoming one, progress is 0 and subsessionTime is 1.
                    float subsessionTime;
                    double subsessionRecommendation;
                    float progress;
                    if (trainingTarget.getActiveExerciseIdx() == exerciseIndex) {
                        progress = trainingTarget.getControllingTarget(exerciseIndex).getProgress();
                        subsessionTime = (1 - progress);
                    } else {
                        subsessionTime = 1;
                        progress = 0f;
                    }

                    // A rest page shows the remaining fraction and remaining value: progress 0.25
                    // with a target of 60 gives a ring of 75 and a value of 45. Other exercises
                    // show the elapsed part: a ring of 25 and a value of 15.
                    if (exerciseId == ExerciseCatalogue.ID.REST) {
                        subsessionTime = (1 - progress);
                        progressBar.setProgress(Math.round(subsessionTime * progressBar.getMax()));
                        subsessionRecommendation = subsessionTime * trainingTarget.getControllingTarget(exerciseIndex).getTargetValue().doubleValue();
                    } else {
                        progressBar.setProgress(Math.round(progress * progressBar.getMax()));
                        subsessionRecommendation = progress * trainingTarget.getControllingTarget(exerciseIndex).getTargetValue().doubleValue();
                    }

                    TargetTypeLimit controlLimit = trainingTarget.getControllingTarget(exerciseIndex);
                    switch (controlLimit.getTargetValueType()) {
                        case DURATION:
                            progressValueText.setText(ValueFormatter.formatDuration(Math.round(subsessionRecommendation)));
                            break;
                        case REPETITION_COUNT:
                            // With the capability, the current value is shown over the target, and
                            // a null current value counts as 0. Otherwise only the target count is
                            // shown.
                            if (targetHelper.hasItemCapability(trainingTarget, exerciseIndex)) {
                                Number currentVal = trainingTarget.getControllingTarget(exerciseIndex).getCurrentValue();
                                if (currentVal == null) {
                                    currentVal = 0;
                                }
                                progressValue1Text.setText(String.format(AppLocale.getLocale(), "%d", currentVal.intValue()));
                                progressValue2Text.setText(String.format(AppLocale.getLocale(), "/%d", controlLimit.getTargetValue().intValue()));
                                progressValueText.setVisibility(View.INVISIBLE);
                                dualProgressContainer.setVisibility(View.VISIBLE);
                            } else {
                                progressValueText.setText(String.format(AppLocale.getLocale(), "%d", trainingTarget.getControllingTarget(exerciseIndex).getTargetValue().intValue()));
                                progressValueText.setVisibility(View.VISIBLE);
                                dualProgressContainer.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case DISTANCE:
                            progressValueText.setText(ValueFormatter.formatDistanceKm(subsessionRecommendation));
                            break;
                        default:
                            break;
                    }

                }
            }
            // The set counter is written only for multi-set circuits. It shows "-/n" when there is
            // no current session id (0) or the target is complete.
            if (trainingTarget.getNumberOfSets() > 1) {
                if (ModelRegistry.sessionController.getCurrentSessionId() != 0 && !trainingTarget.isComplete()) {
                    setProgressText.setText(String.format(AppLocale.getLocale(), "%d/%d", trainingTarget.getActiveSetIdx() + 1, trainingTarget.getNumberOfSets()));
                } else {
                    setProgressText.setText(String.format(AppLocale.getLocale(), "-/%d", trainingTarget.getNumberOfSets()));
                }
            }
            int numExercises = trainingTarget.size();
            // In the last set a trailing rest between sets is not counted. For example, with 6
            // items and such a rest, the counter reads "x/5".
            if (trainingTarget.getActiveSetIdx() == trainingTarget.getNumberOfSets() - 1 && trainingTarget.isLastExerciseRestBetweenSets()) {
                numExercises--;
            }

            exerciseProgressText.setText(String.format(AppLocale.getLocale(), "%d/%d", exerciseIndex + 1, numExercises));

            // The next button is hidden unless the session is ACTIVE or PAUSED, and also for
            // upcoming exercises. Past and current exercises get different images.
            if (ModelRegistry.sessionController.getState() != SessionState.ACTIVE && ModelRegistry.sessionController.getState() != SessionState.PAUSED) {
                nextButton.setVisibility(View.INVISIBLE);
            } else if (exerciseIndex > trainingTarget.getActiveExerciseIdx()) {
                nextButton.setVisibility(View.INVISIBLE);
            } else if (exerciseIndex < trainingTarget.getActiveExerciseIdx()) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setImageResource(2131230959);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setImageResource(2131230960);
            }
        }
    }

    /**
     * A rest page shows the exercise that follows it. Any other page shows its own exercise. The
     * progress title depends on the controlling target's value type.
     */
    private void updateExerciseLabels() {

        if (getActivity() == null) {
            return;
        }

        if (trainingTarget != null && exerciseIndex >= 0 && exerciseIndex < trainingTarget.size()) {
            if (trainingTarget.getExerciseId(exerciseIndex) == ExerciseCatalogue.ID.REST) {
                // In the last set the circuit does not wrap around. lastNext excludes a trailing
                // rest, so with 6 items and lastNext 2, only indices below 4 show a next exercise;
                // otherwise the info is hidden.
                if (trainingTarget.getActiveSetIdx() == trainingTarget.getNumberOfSets() - 1) {

                    int lastNext = 1;
                    if (trainingTarget.isLastExerciseRestBetweenSets()) {
                        lastNext = 2;
                    }
                    if (exerciseIndex < trainingTarget.size() - lastNext) {
                        nameText.setText(ExerciseCatalogue.getNameResource(trainingTarget.getExerciseId(exerciseIndex + 1)));
                        illustrationView.setImageResource(ExerciseCatalogue.getIllustrationResource(trainingTarget.getExerciseId(exerciseIndex + 1)));
                        exerciseInfoContainer.setVisibility(View.VISIBLE);
                    } else {
                        exerciseInfoContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Before the last set, the rest after the final exercise wraps around and
                    // shows exercise 0, which starts the next set.
                    int next = 0;
                    if (exerciseIndex < trainingTarget.size() - 1) {
                        next = exerciseIndex + 1;

                    }
                    nameText.setText(ExerciseCatalogue.getNameResource(trainingTarget.getExerciseId(next)));
                    illustrationView.setImageResource(ExerciseCatalogue.getIllustrationResource(trainingTarget.getExerciseId(next)));
                    exerciseInfoContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Only the rest branches change exerciseInfoContainer's visibility; this branch
                // leaves it as the layout set it.
                nameText.setText(ExerciseCatalogue.getNameResource(trainingTarget.getExerciseId(exerciseIndex)));
                illustrationView.setImageResource(ExerciseCatalogue.getIllustrationResource(trainingTarget.getExerciseId(exerciseIndex)));
            }

            TargetTypeLimit controlLimit = trainingTarget.getControllingTarget(exerciseIndex);
            CharSequence title = "";
            switch (controlLimit.getTargetValueType()) {
                case DURATION:
                    progressTitleText.setText(trainingTarget.getExerciseId(exerciseIndex) == ExerciseCatalogue.ID.REST ? R.string.ct_remaining_time_label : R.string.duration_l);
                    break;
                case REPETITION_COUNT:
                    // The reps label is uppercased with Locale.US. The decorator adds an icon only
                    // for headsetState 2 or 3; any other state keeps the plain title.
                    CharSequence unitText = getString(R.string.ct_reps_label);
                    title = unitText.toString().toUpperCase(Locale.US);

                    switch (headsetState) {
                        case 2:
                            title = targetHelper.applyIcon(true, title, true);
                            break;
                        case 3:
                            title = targetHelper.applyIcon(true, title, false);
                            break;
                    }
                    // show the formatted label as is, without the view's own text transformation
                    progressTitleText.setTransformationMethod(null);
                    progressTitleText.setText(title);
                    break;
                case DISTANCE:
                    progressTitleText.setText(ValueFormatter.metricUnitRes(ValueType.DISTANCE));
                    break;
                default:
                    progressTitleText.setText("");
                    break;
            }

            // Clears both counters; updateProgress refills them, which is why callers run this
            // method before updateProgress.
            setProgressText.setText(R.string.empty_string);
            exerciseProgressText.setText(R.string.empty_string);
        }

    }

    /**
     * The value is stored under "exid" and read back in onCreateView as exerciseIndex.
     */
    public static CircuitTrainingFragment newInstance(int exerciseId) {
        CircuitTrainingFragment ctf = new CircuitTrainingFragment();
        Bundle args = new Bundle();
        args.putInt("exid", exerciseId);
        ctf.setArguments(args);
        return ctf;
    }

    /**
     * A null target leaves the button unchanged. While ACTIVE it is enabled; in other states it is
     * enabled only on past exercises, where a tap jumps back to the current one.
     */
    private void updateNextButton(ImageView nextButton, SessionState state, TargetTypeCircuitTraining targetTypeCircuitTraining) {
        if (targetTypeCircuitTraining == null) {
            return;
        }

        if (state == SessionState.ACTIVE) {
            setViewEnabled(nextButton, true);
        } else {
            if (exerciseIndex < targetTypeCircuitTraining.getActiveExerciseIdx()) {
                setViewEnabled(nextButton, true);
            } else {
                setViewEnabled(nextButton, false);
            }
        }
    }

    /**
     * Disabled views are dimmed to the alpha from ViewUtils; nothing changes while the fragment is
     * detached.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (getActivity() != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0f : ViewUtils.getDisabledAlpha(getActivity()));
        }

    }
}
