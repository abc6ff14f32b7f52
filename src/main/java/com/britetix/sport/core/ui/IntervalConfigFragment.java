/*
 * Lets the user edit one interval's limit (distance or duration) and its target (pace, heart-rate
 * zone, step rate or none), then returns the edited parameters to the hosting activity. The
 * IntervalParameters object from the "params" argument is changed in place. Choosing an entry in
 * either unit picker calls showLimitPicker or showTargetPicker, which stores the chosen type and
 * swaps in a child NumberPickerFragment seeded from valuesByType. That child reports values to
 * limitCallback or targetCallback, which range-check them, update the readout text, write accepted
 * values back and enable save only when both sides are valid.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.panel.NumberPickerFragment;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.core.ui.view.CustomNumberPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IntervalConfigFragment extends BaseFragment {
    /**
     * Deserialized from the arguments in onCreateView; the pickers and callbacks read and write
     * its type and value fields directly, so it already holds the result when save puts it into
     * the Intent.
     */
    private IntervalParameters parameters;

    private List<ValueType> limitValueTypes = new ArrayList<>();
    private List<ValueType> targetValueTypes = new ArrayList<>();

    private View saveButton;
    private CustomNumberPicker limitPicker;
    private CustomNumberPicker targetPicker;
    private TextView limitValueText;
    private TextView targetValueText;

    /**
     * Save is enabled only when both flags are true; each callback run resets its flag to false
     * before checking, and targetValid is set directly when the none target is chosen.
     */
    private boolean limitValid = false;
    private boolean targetValid = false;

    /**
     * Last value per type, so switching a picker away from a type and back restores what was
     * entered for it instead of the default.
     */
    private Map<ValueType, Double> valuesByType = new ArrayMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be read before initDefaultValues, which dereferences its limit and target fields;
        // the arguments are expected to come from newInstance.
        parameters = (IntervalParameters) getArguments().getSerializable("params");
        initDefaultValues();
        return inflater.inflate(R.layout.fragment_interval_config, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveButton = view.findViewById(R.id.btnSave);
        limitValueText = (TextView) view.findViewById(R.id.limitValueTextView);
        targetValueText = (TextView) view.findViewById(R.id.targetValueTextView);

        limitPicker = (CustomNumberPicker) view.findViewById(R.id.pickerUnitLimit);
        targetPicker = (CustomNumberPicker) view.findViewById(R.id.pickerUnitTarget);

        // Only the limit types also found in getValueTypesFor(true) are kept, in this fixed order;
        // picker index i stands for limitValueTypes.get(i), and the label loop below keeps the
        // same order.
        limitValueTypes = new ArrayList<>(Arrays.asList(ValueType.DISTANCE, ValueType.DURATION));
        limitValueTypes.retainAll(ModelRegistry.dataManager.getValueTypesFor(true));

        ArrayList<String> strings = new ArrayList<>();
        for (ValueType valueType : limitValueTypes) {
            switch (valueType) {
                case DURATION:
                    strings.add(getString(R.string.duration_l));
                    break;

                default:
                    strings.add(getString(ValueFormatter.metricUnitRes(valueType)));
                    break;
            }
        }
        // The array length equals the list size, so the picker's max value is the last index, e.g.
        // two types give positions 0 and 1.
        String[] stringArray = new String[strings.size()];
        if (stringArray.length > 0) {
            limitPicker.setDisplayedValues(strings.toArray(stringArray));
            limitPicker.setMaxValue(stringArray.length - 1);
        } else {
            // If no limit type is supported the picker has nothing to choose, so it is hidden.
            limitPicker.setVisibility(View.GONE);
        }
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so it
        // can only be scrolled.
        limitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        targetValueTypes = new ArrayList<>(Arrays.asList(ValueType.PACE, ValueType.HR_ZONE, ValueType.STEPRATE));
        targetValueTypes.retainAll(ModelRegistry.dataManager.getValueTypesFor(true));
        // NONE is appended after the filtering, so the target list has at least one entry and
        // "just track me" is always the last position.
        targetValueTypes.add(ValueType.NONE);

        strings = new ArrayList<>();
        for (ValueType valueType : targetValueTypes) {
            switch (valueType) {

                case HR_ZONE:
                    strings.add(getString(R.string.zone_u).toLowerCase(Locale.US));
                    break;

                case NONE:
                    strings.add(getString(R.string.workout_just_track_me).toLowerCase(Locale.US));
                    break;


                default:
                    strings.add(getString(ValueFormatter.metricUnitRes(valueType)));
                    break;
            }
        }

        stringArray = new String[strings.size()];
        targetPicker.setDisplayedValues(strings.toArray(stringArray));
        // Because NONE is always present, the max index here is at least 0, unlike the limit
        // picker which needed the empty check.
        targetPicker.setMaxValue(stringArray.length - 1);
        targetPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // If the stored limit type is not offered, no limit picker fragment is added and the limit
        // keeps its incoming type and value.
        int limitIdx = limitValueTypes.indexOf(parameters.mValueTypeLimit);
        if (limitIdx >= 0) {
            showLimitPicker(limitIdx);
            limitPicker.setValue(limitIdx);
        }

        // Attached after the initial selection, so that selection is shown only through the
        // explicit showLimitPicker call above; i1 is the new index.
        limitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                showLimitPicker(i1);
            }
        });

        // An unknown target type falls back to index 0, the first supported target or NONE if no
        // other target is supported; the size check always passes because NONE is in the list.
        int targetIdx = targetValueTypes.indexOf(parameters.mValueTypeTarget);
        if (targetIdx >= 0) {
            showTargetPicker(targetIdx);
            targetPicker.setValue(targetIdx);
        } else if (targetValueTypes.size() > 0) {
            showTargetPicker(0);
            targetPicker.setValue(0);
        }

        targetPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                showTargetPicker(i1);
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();

                result.putExtra("params", parameters);

                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        });
    }

    /**
     * Resource defaults go in first, then the incoming limit and target values overwrite the
     * entries for their own types, so a reopened interval shows its saved values and every other
     * type shows its default.
     */
    private void initDefaultValues() {
        valuesByType.clear();
        valuesByType.put(ValueType.DISTANCE, (double) getResources().getInteger(R.integer.default_distance_in_m));
        valuesByType.put(ValueType.DURATION, (double) getResources().getInteger(R.integer.default_duration_in_seconds));

        final int paceDefaultSecsPerKm = getResources().getInteger(R.integer.default_pace_in_secs_per_km);
        // Stored as minutes per km to match the unit targetCallback receives; e.g. a 330 s/km
        // default becomes 5.5.
        valuesByType.put(ValueType.PACE, (double) (paceDefaultSecsPerKm / 60f)); // minutes per km

        valuesByType.put(ValueType.STEPRATE, (double) getResources().getInteger(R.integer.default_cadence_in_steps_per_min));
        valuesByType.put(ValueType.HR_ZONE, (double) getResources().getInteger(R.integer.default_heart_rate_zone));

        valuesByType.put(parameters.mValueTypeLimit, parameters.mLimitValue);
        valuesByType.put(parameters.mValueTypeTarget, parameters.mTargetValue);
    }

    private void updateSaveButton() {
        if (targetValid && limitValid) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setEnabled(false);
            // The disabled look comes from the alpha ViewUtils returns rather than a fixed value.
            saveButton.setAlpha(ViewUtils.getDisabledAlpha(getActivity()));
        }
    }

    /**
     * Handles values from the limit picker: a value is checked against the min and max resources
     * for the current limit type, and only one in range is shown, written to parameters and
     * remembered; an out-of-range value keeps the old text and stored value but disables save.
     */
    private NumberPickerFragment.PickerCallback limitCallback = new NumberPickerFragment.PickerCallback() {
        @Override
        public String formatAnnotation(float v) {
            limitValid = false;
            // Limit types other than DISTANCE and DURATION leave limitValid false.
            switch (parameters.mValueTypeLimit) {
                case DISTANCE:
                    limitValid = v >= getResources().getInteger(R.integer.minimum_distance_in_m) && v <= getResources().getInteger(R.integer.maximum_distance_in_m);
                    if (limitValid) {
                        // v is in metres here, the same unit as the range check above.
                        String value = ValueFormatter.formatDistanceKm(v) + " " + getString(ValueFormatter.metricUnitRes(parameters.mValueTypeLimit));
                        limitValueText.setText(value);
                    }
                    break;

                case DURATION:
                    limitValid = v >= getResources().getInteger(R.integer.minimum_duration_in_seconds) && v <= getResources().getInteger(R.integer.maximum_duration_in_seconds);
                    if (limitValid) {
                        // Duration is in seconds and is truncated to whole seconds for formatting,
                        // e.g. 90.7 shows as 90 s.
                        String value = ValueFormatter.formatDuration((long) v) + " " + getString(ValueFormatter.metricUnitRes(parameters.mValueTypeLimit));
                        limitValueText.setText(value);
                    }
                    break;
            }

            if (limitValid) {
                parameters.mLimitValue = v;
                valuesByType.put(parameters.mValueTypeLimit, (double) v);
            }

            updateSaveButton();

            return null;
        }

        @Override
        public boolean validate(float v) {
            return false;
        }
    };

    /**
     * Target counterpart of limitCallback, with the same pattern of check, display, write back and
     * save-button update.
     */
    private NumberPickerFragment.PickerCallback targetCallback = new NumberPickerFragment.PickerCallback() {
        @Override
        public String formatAnnotation(float v) {
            targetValid = false;
            switch (parameters.mValueTypeTarget) {
                case HR_ZONE:
                    targetValid = true; // always valid

                    String[] zones = getResources().getStringArray(R.array.array_training_zone_options);
                    // The value is rounded to the nearest index into the zone options, e.g. 2.6
                    // selects index 3.
                    int round = Math.round(v);
                    String zoneText = zones[round];

                    targetValueText.setText(zoneText);
                    break;

                case PACE:
                    // Pace arrives in minutes per km and is truncated to whole seconds for the
                    // range check, e.g. 5.5 becomes 330.
                    final int secsPerKm = (int) (v * 60f);
                    targetValid = secsPerKm >= getResources().getInteger(R.integer.minimum_pace_in_secs_per_km) && secsPerKm <= getResources().getInteger(R.integer.maximum_pace_in_secs_per_km);
                    if (targetValid) {
                        String value = ValueFormatter.formatPaceTime(v) + " " + getString(ValueFormatter.metricUnitRes(ValueType.PACE));
                        targetValueText.setText(value);
                    }
                    break;

                case STEPRATE:
                    targetValid = v >= getResources().getInteger(R.integer.minimum_cadence_in_steps_per_min) && v <= getResources().getInteger(R.integer.maximum_cadence_in_steps_per_min);
                    if (targetValid) {
                        // Cadence is shown rounded to whole steps per minute, while the unrounded
                        // v is what gets stored.
                        String value = Integer.toString(Math.round(v)) + " " + getString(ValueFormatter.metricUnitRes(ValueType.STEPRATE));
                        targetValueText.setText(value);
                    }
                    break;

                case NONE:
                    targetValid = true;
                    targetValueText.setText(R.string.workout_just_track_me);
                    break;
            }

            if (targetValid) {
                parameters.mTargetValue = v;
                valuesByType.put(parameters.mValueTypeTarget, (double) v);
            }

            updateSaveButton();

            return null;
        }

        @Override
        public boolean validate(float v) {
            return false;
        }
    };

    /**
     * Puts the parameters into the arguments under "params", the key onCreateView reads them back
     * from.
     */
    public static IntervalConfigFragment newInstance(IntervalParameters parameters) {
        Bundle args = new Bundle();
        args.putSerializable("params", parameters);
        IntervalConfigFragment fragment = new IntervalConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the fragment from an Intent carrying "params", such as the result the save button
     * sets.
     */
    public static IntervalConfigFragment fromIntent(Intent data) {
        return newInstance((IntervalParameters) data.getSerializableExtra("params"));
    }

    /**
     * Records the chosen limit type and replaces any picker in the limit container with a new one
     * for that type, passing the remembered value to setMinimum; idx must be a valid index into
     * limitValueTypes.
     */
    private void showLimitPicker(int idx) {
        parameters.mValueTypeLimit = limitValueTypes.get(idx); // distance or time
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        NumberPickerFragment fragment = NumberPickerFragment.newInstance(limitValueTypes.get(idx), false);
        // The lookup finds a value for both limit types because initDefaultValues fills DISTANCE
        // and DURATION.
        fragment.setMinimum(valuesByType.get(parameters.mValueTypeLimit).floatValue());
        fragment.setCallback(limitCallback);
        fragmentTransaction.replace(R.id.pickerContainerLimit, fragment);
        fragmentTransaction.commit();
    }

    /**
     * For a real target type a new picker replaces the current one; for NONE no picker is shown,
     * the target is valid at once, and any existing picker in the target container is removed.
     */
    private void showTargetPicker(int idx) {
        parameters.mValueTypeTarget = targetValueTypes.get(idx);
        if (parameters.mValueTypeTarget != ValueType.NONE) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            NumberPickerFragment fragment = NumberPickerFragment.newInstance(targetValueTypes.get(idx), false);
            // PACE, HR_ZONE and STEPRATE all get defaults in initDefaultValues, so this lookup
            // finds a value.
            fragment.setMinimum(valuesByType.get(parameters.mValueTypeTarget).floatValue());
            fragment.setCallback(targetCallback);
            fragmentTransaction.replace(R.id.pickerContainerTarget, fragment);
            fragmentTransaction.commit();

        } else {
            targetValid = true;
            updateSaveButton();

            // just track me -> no picker needed
            Fragment pickerFragment = getChildFragmentManager().findFragmentById(R.id.pickerContainerTarget);
            if (pickerFragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(pickerFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Serializable so it can travel in fragment arguments and Intent extras; defaults are a
     * duration limit and a pace target read from resources through the application context.
     */
    public static class IntervalParameters implements Serializable {
        int seqNo;

        ValueType mValueTypeLimit = ValueType.DURATION;
        double mLimitValue = App.getAppContext().getResources().getInteger(R.integer.default_duration_in_seconds);

        ValueType mValueTypeTarget = ValueType.PACE;
        /**
         * The pace default is converted from seconds to minutes per km, the unit targetCallback
         * works in.
         */
        double mTargetValue = App.getAppContext().getResources().getInteger(R.integer.default_pace_in_secs_per_km) / 60f;

        IntervalParameters() {}
    }
}
