/*
 * A dialog preference that edits body height, stored as whole centimeters. It uses a plain
 * NumberPicker for meters or feet and a PreferenceNumberPicker for centimeters or inches. That
 * second picker converts between stored and displayed units by itself. heightCm is loaded from the
 * profile settings and rendered as the summary in the active unit system. Binding sets the ranges
 * and values from heightCm. On a positive close, both pickers are combined back into centimeters,
 * checked with the change listener and persisted.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.UnitSystem;

public class HeightPickerPreference extends DialogPreference {

    private PreferenceUnitTextView centimetersUnitView;
    private PreferenceNumberPicker centimetersPicker;

    private PreferenceUnitTextView metersUnitView;
    private NumberPicker metersPicker;

    /**
     * Height in centimeters; the summary and the picker values are derived from it.
     */
    private int heightCm;

    public HeightPickerPreference(Context context) {
        this(context, null);
    }

    public HeightPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HeightPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(21)
    public HeightPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * In imperial mode, maps the cm, kg and meters labels to inches, pounds and feet. Any other
     * id, and metric mode, returns the given string.
     */
    private String toImperialUnit(int unit) {
        if (UnitSystem.isImperial()) {
            switch (unit) {
                case R.string.cm:
                    return getContext().getResources().getString(R.string.in);

                case R.string.kg:
                    return getContext().getResources().getString(R.string.lb);

                case R.string.meters_m:
                    return getContext().getResources().getString(R.string.feet);
            }
        }
        return getContext().getResources().getString(unit);
    }

    private void initialize() {
        setDialogLayoutResource(R.layout.preference_height_picker);
        heightCm = ModelRegistry.settingsStore.getProfileSettings().getHeight();
    }

    public String formatHeight() {
        // Metric split, e.g. 183 gives 1 m 83 cm.
        int m = heightCm / 100;
        int cm = heightCm % 100;

        if (UnitSystem.isImperial()) {
            // Imperial: 183 cm × 0.3937 ≈ 72.05 rounds to 72 inches, which gives 72 / 12 = 6 feet
            // and 72 % 12 = 0 inches.
            int totalinches = Math.round((heightCm) * 0.39370078f);
            m = Math.round(totalinches / 12);
            cm = totalinches % 12;
        }

        return String.format("%d %s %d %s", m, toImperialUnit(R.string.meters_m), cm, toImperialUnit(R.string.cm));
    }


    public void updateSummary() {
        setSummary(formatHeight());
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        metersUnitView.setUnit(R.string.meters_m);
        // setUnit must run before any min, max or value call, because PreferenceNumberPicker
        // scales those values by the unit chosen here.
        centimetersPicker.setUnit(R.string.cm);
        centimetersUnitView.setUnit(R.string.cm);

        centimetersPicker.setMinValue(0);
        metersPicker.setMinValue(0);

        if (UnitSystem.isImperial()) {
            // Maximum of round(27.94) = 28 cm, which the picker shows as round(11.02) = 11 inches.
            // The plain feet picker gets round(6.56) = 7.
            centimetersPicker.setMaxValue(Math.round(11 * 2.54f));
            metersPicker.setMaxValue(Math.round(2.00f * 3.28084f));

            int totalinches = Math.round((heightCm) * 0.39370078f);
            int feet = Math.round(totalinches / 12);
            metersPicker.setValue(feet);

            int remaininginches = totalinches % 12;
            // Remaining inches are turned back into centimeters because setValue scales them
            // again. For example, 5 in gives round(12.7) = 13 cm, shown as round(5.12) = 5.
            centimetersPicker.setValue(Math.round(remaininginches / 0.39370078f));
        } else {
            // Metric ranges are 0–2 m and 0–99 cm.
            metersPicker.setMaxValue(2);
            centimetersPicker.setMaxValue(99);

            metersPicker.setValue(heightCm / 100);
            centimetersPicker.setValue(heightCm % 100);
        }


        updateSummary();
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        centimetersPicker = (PreferenceNumberPicker) view.findViewById(R.id.centimeters);
        centimetersUnitView = (PreferenceUnitTextView) view.findViewById(R.id.centimeters_unit);

        metersPicker = (NumberPicker) view.findViewById(R.id.meters);
        metersUnitView = (PreferenceUnitTextView) view.findViewById(R.id.meters_unit);
        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int newHeightCm;
            if (UnitSystem.isImperial()) {
                // Feet to centimeters, e.g. 6 / 0.0328084 ≈ 182.88 rounds to 183.
                newHeightCm = Math.round(metersPicker.getValue() / 0.0328084f);
            } else {
                newHeightCm = Math.round(metersPicker.getValue() * 100);
            }
            // getSelectedValue converts the second picker back to centimeters. In imperial mode, 2
            // in gives round(2 / 0.3937) = 5.
            newHeightCm += centimetersPicker.getSelectedValue();

            // Nothing changes unless the change listener accepts the new height.
            if (callChangeListener(newHeightCm)) {
                heightCm = newHeightCm;
                updateSummary();
                persistInt(newHeightCm);
            }
        }
    }

}
