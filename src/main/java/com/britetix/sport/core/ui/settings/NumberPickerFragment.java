/*
 * Fills a PreferenceNumberPicker from the NumberPickerPreference this dialog belongs to. It shows
 * either a list of labels indexed from 0 or a numeric range with an optional unit conversion. On
 * OK it writes the picked value back through the preference.
 */
package com.britetix.sport.core.ui.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;

/**
 * Dialog editing a NumberPickerPreference: its labels, or its range in display units.
 */
public class NumberPickerFragment extends PreferenceDialogFragmentCompat {

    private PreferenceNumberPicker picker;

    public static NumberPickerFragment newInstance(String key) {
        NumberPickerFragment fragment = new NumberPickerFragment();
        Bundle args = new Bundle(1);
        // ARG_KEY is the argument the base dialog fragment reads to find its preference for
        // getPreference.
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        NumberPickerPreference preference = (NumberPickerPreference) getPreference();
        picker = (PreferenceNumberPicker) view.findViewById(R.id.numberPicker);
        picker.setDescendantFocusability(PreferenceNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String[] displayValues = preference.getDisplayValues();
        if (displayValues.length > 0) {
            picker.setUseImperialConversion(false);
            // Old labels are cleared before the range changes and set again after, so labels and
            // range never disagree in length.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(displayValues.length - 1);
            picker.setDisplayedValues(displayValues);
        } else {
            picker.setUseImperialConversion(preference.isConvertUnits());
            picker.setUnit(preference.getUnitResId());
            picker.setMinValue(preference.getMinValue());
            picker.setMaxValue(preference.getMaxValue());
        }
        // A stored value below the minimum, such as 0 with a minimum of 30, starts the picker at
        // the minimum.
        picker.setValue(Math.max(preference.getSelectedIndex(), preference.getMinValue()));
        ((TextView) view.findViewById(R.id.unit)).setText(preference.getUnitLabel());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        NumberPickerPreference preference = (NumberPickerPreference) getPreference();
        // Label mode saves the picked position itself; range mode saves the picker's
        // getSelectedValue.
        int value = preference.getDisplayValues().length > 0 ? picker.getRawSelectedValue() : picker.getSelectedValue();
        // The value is saved and persisted only when the change listener accepts it.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
            preference.persistInt(value);
        }
    }
}
