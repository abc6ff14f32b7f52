/*
 * Lets the user choose a workout goal from an expandable list and stores it as the session's
 * target for a fixed activity scope. Clicks from WorkoutTypeAdapter reach onItemClick. That either
 * saves a just-track-me target directly, opens the interval editor, or shows the shared
 * PickerDialogFragment preset with the goal last stored in SessionSettings. Each picker callback
 * checks the candidate against resource bounds to enable confirmation. On validate it writes the
 * goal value, builds the matching ITargetType, saves it and finishes the host activity. The picker
 * is created in onViewCreated, so the pick methods depend on the view having been created first.
 */
package com.britetix.sport.core.ui.workouttypes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager.SessionSettings;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeCalorie;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.model.session.targettype.TargetTypeTrainingEffect;
import com.britetix.sport.core.ui.BaseFragment;
import com.britetix.sport.core.ui.IntervalTrainingEditorActivity;
import com.britetix.sport.core.ui.format.RecyclerUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.NumberPickerFragment.PickerCallback;
import com.britetix.sport.core.ui.panel.PickerDialogFragment;
import com.britetix.sport.util.gson.TargetTypeGson;

import java.util.Set;

/**
 * Choosing a goal ends by finishing the host activity, either directly from a picker callback or
 * after the interval editor returns.
 */
public class WorkoutTypeFragment extends BaseFragment implements WorkoutTypeAdapter.ItemClickListener {

    /**
     * Request code whose RESULT_OK is passed on to the host activity before finishing it; see
     * onActivityResult.
     */
    private final static int DUMMY_REQUEST_CODE = 101;
    /**
     * Request code for IntervalTrainingEditorActivity, started by editIntervals and handled in
     * onActivityResult.
     */
    private final static int INTERVAL_EDITOR_REQUEST_CODE = 102;

    /**
     * Single picker dialog reused by all goal pickers; assigned in onViewCreated and dismissed in
     * onPause.
     */
    private PickerDialogFragment valuePanel;

    /**
     * Reads the session settings from the global registry on each call rather than caching them,
     * so reads and writes go to the registry's current store.
     */
    private SessionSettings getWorkoutModel(){
        return  ModelRegistry.settingsStore.getSessionSettings();
    }

    /**
     * Shows the calorie picker preset with the stored calorie goal; isAdded guards getActivity and
     * getString, which need an attached fragment.
     */
    private void pickCalories() {
        if (isAdded()) {
            float initialVal = getWorkoutModel().getCalorieGoal();
            valuePanel.showPicker(getActivity(),getString(R.string.calories), ValueType.CALORIES,initialVal, true, calorieListener);
        }
    }

    /**
     * Same pattern for distance; the stored goal is a long and is passed as the initial value.
     */
    private void pickDistance() {

        if (isAdded()) {
            long initialVal = getWorkoutModel().getDistanceGoal();
            valuePanel.showPicker(getActivity(),getString(R.string.distance_l),ValueType.DISTANCE, initialVal,true,distanceListener);
        }
    }

    private void pickDuration() {
        if (isAdded()) {
            float initialVal = getWorkoutModel().getTimeGoal();
            valuePanel.showPicker(getActivity(), getString(R.string.duration_l),ValueType.DURATION,initialVal,false,durationListener);
        }
    }

    /**
     * The heart rate zone callback's formatAnnotation never touches the confirm button, so this
     * picker applies no range check here.
     */
    private void pickHeartRateZone() {
        if (isAdded()) {
            int hrz = getWorkoutModel().getHeartRateZoneGoal();
            valuePanel.showPicker(getActivity(), getString(R.string.heart_rate_zone_l),ValueType.HR_ZONE,hrz,false,heartRateZoneListener);
        }
    }

    private void pickPace() {
        if (isAdded()) {
            float initialVal = getWorkoutModel().getPaceGoal();
            valuePanel.showPicker(getActivity(), getString(R.string.pace), ValueType.PACE, initialVal,true, paceListener);
        }
    }

    private void pickCadence() {
        if (isAdded()) {
            int initialVal = getWorkoutModel().getCadenceGoal();
            valuePanel.showPicker(getActivity(),getString(R.string.cadence),ValueType.STEPRATE,initialVal,true,cadenceListener);
        }
    }


    /**
     * Opens the interval editor on the last interval target if every controlling and tracking
     * value type in it is still offered by the data manager; otherwise opens it on a new empty
     * TargetTypeInterval.
     */
    private void editIntervals() {
        TargetTypeInterval target = getWorkoutModel().getLastIntervalTarget();

        IActivityType selectedActivity = getWorkoutModel().getActivityTypeForScope(getActivityTypeId());
        Set<ValueType> availableValues  = ModelRegistry.dataManager.getValueTypesFor(true);

        boolean valid = true;
        // The loop stops at the first step whose value type is unavailable; null tracking targets
        // are skipped, while controlling targets are checked for each step.
        for( int i = 0; i < target.size() && valid; ++i ) {
            if (!availableValues.contains(target.getControllingTarget(i).getTargetValueType()) ) {
                valid = false;
            }
            if( target.getTrackingTarget(i) != null && !availableValues.contains(target.getTrackingTarget(i).getTargetValueType()) ) {
                valid = false;
            }
        }
        // An unusable stored target is not saved; a usable one becomes the scope's target before
        // the editor opens, so it is already current when the editor returns.
        if (!valid) {
            target = new TargetTypeInterval();
        } else {
            saveTargetType(target);
        }

        // Assumed speed is 0 when no activity type is set for the scope; the editor receives it as
        // a float extra.
        float assumedSpeedDuringActivity = (selectedActivity != null) ? selectedActivity.getAssumedSpeed() : 0.0f;

        Intent intent = new Intent(getActivity(), IntervalTrainingEditorActivity.class);
        // The target travels as JSON produced by TargetTypeGson under the TARGETTYPE key.
        intent.putExtra("TARGETTYPE",TargetTypeGson.getInstance().toJson(target));
        intent.putExtra("ASSUMED_SPEED_DURING_ACTIVITY", assumedSpeedDuringActivity);
        startActivityForResult(intent, INTERVAL_EDITOR_REQUEST_CODE);
    }

    private void pickTrainingEffect() {
        if (isAdded()) {
            float initialVal = getWorkoutModel().getTrainingEffectGoal();
            valuePanel.showPicker(getActivity(),getString(R.string.title_training_effect),ValueType.FB_ETE_TRAINING_EFFECT,initialVal,true,trainingEffectListener);
        }
    }

    public static WorkoutTypeFragment newInstance() {
        return new WorkoutTypeFragment();
    }


    /**
     * Dispatches on request code; codes not handled here go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        switch(requestCode) {
            case DUMMY_REQUEST_CODE:
                // For the dummy code, only RESULT_OK is forwarded and finishes the host; other
                // results leave the screen open.
                if( resultCode == Activity.RESULT_OK ) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            case INTERVAL_EDITOR_REQUEST_CODE:
                // Whatever result code the editor returned, an invalid scope target is replaced by
                // passing null to setTargetTypeOrDefault, and the host then finishes with
                // RESULT_OK.
                if( !getWorkoutModel().getTargetTypeForScope(getActivityTypeId()).isValid() ) {
                    saveTargetType(null);
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only inflates the layout; list wiring happens in onViewCreated once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_workout_type_list, container, false);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Closes the picker if it is attached, so the dialog is not left over the paused screen.
        if (valuePanel != null
                && valuePanel.isAdded()) {
            valuePanel.dismiss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh picker is created each time the view is created; the pick methods rely on this
        // having run.
        valuePanel = new PickerDialogFragment();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final WorkoutTypeDataProvider dataProvider = new WorkoutTypeDataProvider();
        final WorkoutTypeAdapter myItemAdapter = new WorkoutTypeAdapter(dataProvider, this);
        // Null saved state means no group expansion state is restored.
        final RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager((RecyclerViewExpandableItemManager.SavedState) null);
        final RecyclerView.Adapter wrappedAdapter = expMgr.createWrappedAdapter(myItemAdapter);

        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        // The manager handles group expand and collapse on the attached RecyclerView.
        expMgr.attachRecyclerView(recyclerView);

        recyclerView.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));
    }

    /**
     * Every target chosen in this fragment, and the null reset after the interval editor, goes
     * through here to setTargetTypeOrDefault for the fixed scope id.
     */
    private void saveTargetType(ITargetType target) {
        getWorkoutModel().setTargetTypeOrDefault(getActivityTypeId(), target);
    }

    @Override
    public void onItemClick(WorkoutTypeDataProvider.ClickableItem id) {
        switch (id) {
            case JUST_TRACK_ME:
                saveTargetType(new TargetTypeJustTrackMe());
                getActivity().finish();
                break;

            case INTERVAL_TRAINING:
                editIntervals();
                break;

            case TRAINING_EFFECT:
                pickTrainingEffect();
                break;

            case DISTANCE:
                pickDistance();
                break;

            case DURATION:
                pickDuration();
                break;

            case CALORIE:
                pickCalories();
                break;

            case CADENCE:
                pickCadence();
                break;

            case PACE:
                pickPace();
                break;

            case HEART_RATE_ZONE:
                pickHeartRateZone();
                break;

            default:
                break;
        }
    }

    /**
     * Fixed scope id used for every settings read and write in this fragment, so all goals chosen
     * here land in the same scope.
     */
    private int getActivityTypeId() {
        return 2;
    }

    /**
     * The stored cadence goal is the rounded candidate while the range target gets the raw float;
     * for example, 172.6 gives goal 173 and range 172.6.
     */
    private final PickerCallback cadenceListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            getWorkoutModel().setCadenceGoal(Math.round(newValue));
            TargetTypeRange targetType = new TargetTypeCadence();
            targetType.setRange(newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            // Confirm is enabled only for candidates inside the inclusive steps-per-minute bounds
            // from resources; returning null gives no annotation text.
            final double stepsMinMinimum = getResources().getInteger(R.integer.minimum_cadence_in_steps_per_min);
            final double stepsMinMaximum = getResources().getInteger(R.integer.maximum_cadence_in_steps_per_min);
            valuePanel.setConfirmEnabled((stepsMinMinimum <= goalCandidate && goalCandidate <= stepsMinMaximum));
            return null;
        }
    };

    /**
     * As with cadence, the goal is rounded but the limit target keeps the raw value; for example,
     * 5000.4 gives goal 5000 and target 5000.4.
     */
    private final PickerCallback distanceListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            getWorkoutModel().setDistanceGoal(Math.round(newValue));
            TargetTypeLimit targetType = new TargetTypeDistance();
            targetType.setTargetValue(newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            // Inclusive metre bounds from resources decide whether confirm is enabled.
            final double distanceTypeMinInputValue = getResources().getInteger(R.integer.minimum_distance_in_m);
            final double distanceTypeMaxInputValue = getResources().getInteger(R.integer.maximum_distance_in_m);
            valuePanel.setConfirmEnabled((distanceTypeMinInputValue <= goalCandidate && goalCandidate <= distanceTypeMaxInputValue));
            return null;
        }
    };

    /**
     * Here the fraction is dropped before both the goal and the target are set; for example, 90.9
     * seconds becomes 90 in each.
     */
    private final PickerCallback durationListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            long newDuration = (long) newValue;
            getWorkoutModel().setTimeGoal(newDuration);
            TargetTypeLimit targetType = new TargetTypeDuration();
            targetType.setTargetValue(newDuration);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            // Inclusive second bounds from resources decide whether confirm is enabled.
            final double durationMinSeconds = getResources().getInteger(R.integer.minimum_duration_in_seconds);
            final double durationMaxSeconds = getResources().getInteger(R.integer.maximum_duration_in_seconds);
            valuePanel.setConfirmEnabled((durationMinSeconds <= goalCandidate && goalCandidate <= durationMaxSeconds));
            return null;
        }
    };

    /**
     * The goal is truncated by the long cast while the target keeps the raw value; for example,
     * 250.8 gives goal 250 and target 250.8.
     */
    private final PickerCallback calorieListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            getWorkoutModel().setCalorieGoal((long) newValue);
            TargetTypeLimit targetType = new TargetTypeCalorie();
            targetType.setTargetValue(newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            final double calorieTypeMinInputValue = getResources().getInteger(R.integer.minimum_calorie_burn);
            final double calorieTypeMaxInputValue = getResources().getInteger(R.integer.maximum_calorie_burn);
            valuePanel.setConfirmEnabled((calorieTypeMinInputValue <= goalCandidate && goalCandidate <= calorieTypeMaxInputValue));
            return null;
        }
    };

    /**
     * Goal and range target both take the unscaled candidate value.
     */
    private final PickerCallback paceListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            getWorkoutModel().setPaceGoal(newValue);
            TargetTypeRange targetType = new TargetTypePace();
            targetType.setRange(newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            // The candidate is multiplied by 60 and truncated to compare with the seconds-per-km
            // bounds; for example, 5.51 gives (int) 330.6 = 330.
            final int paceSecsKMin = (int) (goalCandidate * 60.0f);
            final int paceSecsKMax = (int) (goalCandidate * 60.0f);
            final int paceTypeMinInputValue = getResources().getInteger(R.integer.minimum_pace_in_secs_per_km);
            final int paceTypeMaxInputValue = getResources().getInteger(R.integer.maximum_pace_in_secs_per_km);
            valuePanel.setConfirmEnabled((paceSecsKMin >= paceTypeMinInputValue && paceSecsKMax <= paceTypeMaxInputValue));
            return null;
        }
    };

    /**
     * The zone is truncated to int for the goal, and the range target gets the candidate as both
     * lower and upper bound; for example, 3.0 gives goal 3 and range 3.0 to 3.0.
     */
    private final PickerCallback heartRateZoneListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            getWorkoutModel().setHeartRateZoneGoal ((int)newValue);
            TargetTypeRange targetType = new TargetTypeHeartRateZone();
            targetType.setRange(newValue,newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        // No bounds check and no annotation; the confirm state is not changed here.
        @Override
        public String formatAnnotation(float goalCandidate) {
            return null;
        }
    };

    /**
     * Here the target is built from the candidate before the goal is stored; both take the raw
     * float.
     */
    private final PickerCallback trainingEffectListener = new PickerCallback() {
        @Override
        public boolean validate(float newValue) {
            TargetTypeTrainingEffect targetType = new TargetTypeTrainingEffect(newValue);
            getWorkoutModel().setTrainingEffectGoal(newValue);
            saveTargetType(targetType);
            getActivity().finish();
            return true;
        }

        @Override
        public String formatAnnotation(float goalCandidate) {
            // Confirm is enabled only above 1.0, exclusive, so exactly 1.0 cannot be confirmed;
            // the annotation is the short training-effect text for the candidate.
            valuePanel.setConfirmEnabled(1.0 < goalCandidate);
            return ValueFormatter.trainingEffectShort(goalCandidate);
        }
    };
}
