/*
 * Lets the user choose a target type (repetitions, distance or duration) and a target value for
 * one circuit training exercise, then returns the edited parameters to the calling activity. The
 * parameters arrive as a Serializable argument, are changed in place, and go back as the "params"
 * result extra when Use is tapped. A unit picker lists the exercise's allowed target types.
 * Changing it swaps in a child NumberPickerFragment whose callback stores each value, updates the
 * detail text and enables Use only for in-range values. Tapping the exercise name opens the
 * catalogue so another exercise can be picked. The whole UI is rebuilt on every resume.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.CircuitTrainingExercise;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.core.ui.panel.NumberPickerFragment;
import com.britetix.sport.core.ui.view.CustomNumberPicker;
import com.britetix.sport.util.AppLocale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrossTrainingExerciseConfigFragment extends TrackedFragment {

    /**
     * ExerciseParameters represents an exercise.
     */
    public static class ExerciseParameters implements Serializable {
        /**
         * Exercise shown and edited; every catalogue lookup in this fragment uses it.
         */
        ExerciseCatalogue.ID mId;
        /**
         * Target type currently selected in the unit picker; set by showValuePicker.
         */
        ValueType mValueType;
        /**
         * Last value reported by the picker for mValueType.
         */
        float mCurrentValue;
        int mTargetSeqNo;
    }

    /**
     * Single parameter object shared by all listeners; the Use button returns it as it stands.
     */
    private ExerciseParameters              params;
    private CustomNumberPicker              unitPicker;
    /**
     * Types shown in the unit picker, in the same order, so picker position N maps to
     * valueTypes.get(N).
     */
    private final List<ValueType>           valueTypes = new ArrayList<>();
    private TextView                        nameDescriptionView;
    private TextView                        nameValueView;
    private TextView                        detailValueView;
    private TextView                        detailDescriptionView;
    private View                            useButton;
    private View                            infoIconView;
    private CircuitTrainingTextDecorator    textFormatter;

    /**
     * Last known value for each target type, so switching type and back can seed the new picker
     * with the earlier value.
     */
    private Map<ValueType, Double> valueMap = new ArrayMap<>();

    /**
     * Opens the catalogue with the current parameters under request code 100, which
     * onActivityResult matches.
     */
    private final View.OnClickListener exerciseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent i = new Intent(getActivity(),
                    CrossTrainingExerciseCatalogueActivity.class);
            i.putExtra("params", params);
            i.putExtra("FLOW", 2);
            startActivityForResult(i, 100);
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful catalogue result is handled here; any other request or result goes to
        // the superclass.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // oldParams refers to the same object as params, so the id check below compares
            // against the id before it is overwritten.
            final ExerciseParameters oldParams = params;
            final ExerciseParameters newParams = (ExerciseParameters)data.getSerializableExtra("params");
            // Only a different exercise resets the type and value; choosing the same exercise
            // again keeps the user's current value.
            if (newParams != null && oldParams.mId != newParams.mId) {
                params.mId = newParams.mId;
                // A new exercise starts on its own default target type and value, not the previous
                // exercise's.
                params.mValueType = ExerciseCatalogue.getItem(newParams.mId).mDefaultTargetType.getTargetValueType();
                params.mCurrentValue = ExerciseCatalogue.getItem(newParams.mId).mDefaultTargetType.getTargetValue().floatValue();
                // Reseeds valueMap for the new exercise; the picker and labels are redrawn by
                // refreshExerciseUi on the next onResume.
                resetTargetValues();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final View.OnClickListener useClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent data = new Intent();

            // Use can only be tapped while formatAnnotation has marked the current value valid.
            data.putExtra("params", params);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the decorator once; it supplies the exercise label and the repetition capability
        // checks.
        textFormatter = new CircuitTrainingTextDecorator(getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Parameters must be read before resetTargetValues, which looks up the exercise by
        // params.mId.
        params = (ExerciseParameters) getArguments().getSerializable("params");
        resetTargetValues();

        final View view = inflater.inflate(R.layout.fragment_exercise_config,
                container, false);

        // All details are displayed/editable in the 'Exercise Details' container
        final TextView titleTextView = (TextView) view
                .findViewById(R.id.panelHeaderLayout)
                .findViewById(R.id.titleTextView);

        titleTextView.setText(R.string.ct_exercise_details_header);

        // Exercise button data. Prepare text view references since contents are filled in later on.
        final View nameItem = view.findViewById(R.id.exerciseNameLayout);

        nameItem.setOnClickListener(exerciseClickListener);
        nameDescriptionView = (TextView) nameItem.findViewById(R.id.descriptionTextView);
        // Description lines start blank; the detail value text is filled later by the picker
        // callback.
        nameDescriptionView.setText("");
        nameValueView = (TextView) nameItem.findViewById(R.id.valueTextView);

        // Target value selector is part of the 'Details' tile, just like the Exercise button data
        final View detailsItem = view.findViewById(R.id.exerciseDescriptionLayout);

        detailDescriptionView = (TextView) detailsItem.findViewById(R.id.descriptionTextView);
        detailDescriptionView.setText("");
        detailValueView = (TextView) detailsItem.findViewById(R.id.valueTextView);

        useButton = view.findViewById(R.id.btnUse);
        useButton.setOnClickListener(useClickListener);

        unitPicker = (CustomNumberPicker) view.findViewById(R.id.pickerUnit);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // unit can only be changed by scrolling.
        unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        unitPicker.setOnValueChangedListener(pickerValueListener);
        infoIconView = view.findViewById(R.id.infoIconImageView);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaches the callback from the child picker while paused, so it cannot write into params
        // or views; showValuePicker attaches a fresh one on resume.
        final Fragment pickerFragment = getChildFragmentManager().findFragmentById(R.id.pickerContainer);

        if (pickerFragment != null) {
            ((NumberPickerFragment) pickerFragment).setCallback(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume also picks up an exercise changed in onActivityResult.
        refreshExerciseUi();
    }

    /**
     * Seeds valueMap in a fixed order: the default type's value, then each other allowed type's
     * value, then the current value, which overrides its type. For example, default reps 10 with
     * params set to duration 60 gives reps 10 and duration 60.
     */
    private void resetTargetValues() {
        valueMap.clear();
        final CircuitTrainingExercise exercise = ExerciseCatalogue.getItem(params.mId);
        valueMap.put(exercise.mDefaultTargetType.getTargetValueType(), exercise.mDefaultTargetType.getTargetValue());
        for(TargetTypeLimit ttl : exercise.mOtherAllowedTargetTypes) {
            valueMap.put(ttl.getTargetValueType(), ttl.getTargetValue());
        }
        valueMap.put(params.mValueType, (double) params.mCurrentValue);
    }

    private void refreshExerciseUi() {
        final CircuitTrainingExercise exercise = ExerciseCatalogue.getItem(params.mId);
        final List<TargetTypeLimit> targetTypes = exercise.getAllowedTargetTypes();
        final List<String> targetUnitList = new ArrayList<>();

        valueTypes.clear();
        // Only repetition, distance and duration are listed; other types are left out of both
        // lists so positions stay aligned.
        for (final TargetTypeLimit targetLimit: targetTypes) {
            final ValueType t = targetLimit.getTargetValueType();
            switch (t) {
                case REPETITION_COUNT:
                case DISTANCE:
                    targetUnitList.add(getString(ValueFormatter.metricUnitRes(t)));
                    valueTypes.add(t);
                    break;
                case DURATION:
                    targetUnitList.add(getString(R.string.duration_l));
                    valueTypes.add(t);
                    break;
                default:
                    break; /* ignore */
            }
        }

        // Lowering the maximum first keeps NumberPicker from rejecting a displayed-values array
        // shorter than the old range.
        unitPicker.setMaxValue(0);
        unitPicker.setDisplayedValues(targetUnitList.toArray(new String[targetUnitList.size()]));
        unitPicker.setMaxValue(targetUnitList.size() - 1);

        // If the current type is not among the listed types, the picker is neither replaced nor
        // moved. With [REPETITION_COUNT, DURATION] and DURATION selected, the index is 1.
        int targetTypeIndex = valueTypes.indexOf(params.mValueType);
        if (targetTypeIndex >= 0) {
            // setValue does not fire the change listener, so the matching picker fragment is shown
            // explicitly first.
            showValuePicker(targetTypeIndex);
            unitPicker.setValue(targetTypeIndex);
        }

        // The label shows the localized exercise name, decorated according to the exercise and its
        // current target type.
        final CharSequence exerciseNamePlusInfo = textFormatter.decorateExercise(params.mId, params.mValueType,
                nameValueView.getContext().getString(ExerciseCatalogue.getNameResource(params.mId)));
        nameValueView.setText(exerciseNamePlusInfo);

        if (infoIconView != null) {
            // REST gets no info screen; INVISIBLE hides the icon but keeps its layout space.
            if (exercise.mId != ExerciseCatalogue.ID.REST) {
                infoIconView.setVisibility(View.VISIBLE);
                infoIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final Intent intent = new Intent(getActivity(), CrossTrainingExerciseInfoActivity.class);
                        intent.putExtra("ARG_EXERCISEID", exercise.mId);
                        startActivity(intent);
                    }
                });
            } else {
                infoIconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CrossTrainingExerciseConfigFragment.
     */
    public static CrossTrainingExerciseConfigFragment newInstance(final Intent paramsIntent) {
        // Reads the parameters from the same "params" extra key that the Use button writes.
        final ExerciseParameters params =
                (ExerciseParameters)paramsIntent.getSerializableExtra("params");
        return newInstance(params);
    }

    public static CrossTrainingExerciseConfigFragment newInstance(final ExerciseParameters params) {
        final Bundle args = new Bundle();

        // Parameters travel in the fragment arguments so they are available again when
        // onCreateView runs after re-creation.
        args.putSerializable("params", params);
        final CrossTrainingExerciseConfigFragment fragment = new CrossTrainingExerciseConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Activate a fragment associated to the selected number picker
     */
    private void showValuePicker(final int pos) {
        // The type is stored before the picker is built, so the callback formats and validates
        // against the newly chosen type.
        params.mValueType = valueTypes.get(pos);

        final FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();

        final NumberPickerFragment numberPickerFragment =
                NumberPickerFragment.newInstance(valueTypes.get(pos), false);
        // The picker is seeded with the last value stored for this type in valueMap.
        numberPickerFragment.setMinimum(valueMap.get(valueTypes.get(pos)).floatValue());
        // Exercises with the repetition capability get a target of 255, which matches the 255
        // upper bound checked in formatAnnotation.
        if(textFormatter.hasExerciseCapability(params.mId, ValueType.REPETITION_COUNT)) {
            numberPickerFragment.setTargetValue(255f);
        }
        numberPickerFragment.setCallback(pickerCallback);
        // replace keeps exactly one picker fragment in the container for each type switch.
        fragmentTransaction.replace(R.id.pickerContainer, numberPickerFragment);
        fragmentTransaction.commit();
    }

    private final NumberPicker.OnValueChangeListener pickerValueListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(final NumberPicker picker,
                                          final int oldVal,
                                          final int newVal) {
                    // Only a real change of position swaps the picker; a repeated report of the
                    // same position is ignored.
                    if ((oldVal != 0 || newVal != 0) && (oldVal != newVal)) {
                        showValuePicker(newVal);
                    }
                }
            };

    private NumberPickerFragment.PickerCallback pickerCallback =
            new NumberPickerFragment.PickerCallback() {
        @Override
        public boolean validate(final float value) {
            return false;
        }

        @Override
        public String formatAnnotation(final float value) {
            // Each reported value is written to both params and valueMap, so it survives a type
            // switch. For example, 20 reps, then duration, then back to reps seeds the picker with
            // 20.
            params.mCurrentValue = value;

            valueMap.put(params.mValueType, (double)value);

            final String valueUnitText = getString(
                    ValueFormatter.metricUnitRes(params.mValueType));
            boolean validValue = false;

            switch (params.mValueType) {
                case REPETITION_COUNT:
                    // Repetitions must be above zero and, for repetition-capable exercises, at
                    // most 255; 300 would disable Use.
                    validValue = value > 0;
                    validValue &= !textFormatter.hasExerciseCapability(params.mId, ValueType.REPETITION_COUNT) ||
                            value <= 255f;
                    // Shown as a whole number with the unit, using the app locale.
                    detailValueView.setText(String.format(AppLocale.getLocale(),
                            "%.0f %s", value, valueUnitText));
                    break;

                case DURATION:
                    // Duration bounds come from integer resources in seconds; the text uses the
                    // value truncated to whole seconds.
                    validValue = value >= getResources().getInteger(R.integer.minimum_duration_in_seconds) &&
                                 value <= getResources().getInteger(R.integer.maximum_duration_in_seconds);
                    detailValueView.setText(ValueFormatter.formatDuration((long)value) +
                                            " " + valueUnitText);
                    break;
                case DISTANCE:
                    // Distance bounds come from integer resources in meters, while the text is
                    // formatted as kilometers.
                    validValue = value >= getResources().getInteger(R.integer.minimum_distance_in_m) &&
                                 value <= getResources().getInteger(R.integer.maximum_distance_in_m);
                    detailValueView.setText(ValueFormatter.formatDistanceKm((double) value) +
                                            " " + valueUnitText);
                    break;

                // Any other type leaves validValue false, so Use stays disabled.
                default:
                    break;
            }

            // Disabled state is also shown by dimming the button to the platform's disabled alpha.
            useButton.setEnabled(validValue);
            useButton.setAlpha((validValue) ?
                    1.00f : ViewUtils.getDisabledAlpha(getActivity()));

            // No annotation text is returned; the formatted value appears in detailValueView
            // instead.
            return null;
        }
    };

}
