/*
 * Splits the stored height in centimetres across two pickers whose meaning depends on the unit
 * system, with their labels swapped by PreferenceUnitTextView. On OK it joins them back into
 * centimetres for the profile and the settings.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Height in two pickers: metres and centimetres, or feet and inches when imperial. Stored in cm.
 */
public class HeightPicker extends ProfilePicker<Integer> {

    private final PersonalData personalData;
    private NumberPicker metersPicker;
    private NumberPicker centimetersPicker;

    public HeightPicker(PersonalData personalData, ValueSupplier<Integer> supplier) {
        super(R.string.settings_personal_height, supplier);
        this.personalData = personalData;
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.preference_height_picker, null);
        metersPicker = (NumberPicker) view.findViewById(R.id.meters);
        centimetersPicker = (NumberPicker) view.findViewById(R.id.centimeters);
        int heightCm = personalData.getHeight();
        // store checks the unit system again, so both calls must see the same setting for the
        // pickers to be read as they were filled.
        boolean imperial = UnitSystem.isImperial();
        ((PreferenceUnitTextView) view.findViewById(R.id.meters_unit)).setUnit(R.string.meters_m);
        ((PreferenceUnitTextView) view.findViewById(R.id.centimeters_unit)).setUnit(R.string.cm);
        metersPicker.setMinValue(0);
        centimetersPicker.setMinValue(0);
        if (imperial) {
            // 180 cm gives round(70.87) = 71 inches, shown as 5 feet and 11 inches.
            int totalInches = Math.round(heightCm * 0.39370078f);
            // The imperial range reaches 7 feet 11 inches.
            metersPicker.setMaxValue(7);
            centimetersPicker.setMaxValue(11);
            metersPicker.setValue(totalInches / 12);
            centimetersPicker.setValue(totalInches % 12);
        } else {
            metersPicker.setMaxValue(2);
            // The metric range reaches 2 m 99 cm; 175 cm shows as 1 and 75.
            centimetersPicker.setMaxValue(99);
            metersPicker.setValue(heightCm / 100);
            centimetersPicker.setValue(heightCm % 100);
        }
        return view;
    }

    @Override
    protected Integer store() {
        int heightCm;
        if (UnitSystem.isImperial()) {
            // Whole inches are converted back and rounded, so heights that share an inch count
            // save the same centimetre value.
            heightCm = Math.round(UnitSystem.inchesToCm(metersPicker.getValue() * 12 + centimetersPicker.getValue()));
        } else {
            heightCm = metersPicker.getValue() * 100 + centimetersPicker.getValue();
        }
        personalData.setHeight(heightCm);
        ModelRegistry.settingsStore.getProfileSettings().setHeight(heightCm);
        return heightCm;
    }
}
