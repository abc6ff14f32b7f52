/*
 * Builds one PreferenceNumberPicker set for kg with imperial conversion and a range from integer
 * resources, and seeds it from the profile. On OK it saves the selected weight to the profile and
 * the settings.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Weight picker; the value is stored in kg and shown in pounds when imperial.
 */
public class WeightPicker extends ProfilePicker<Integer> {

    private final PersonalData personalData;
    private PreferenceNumberPicker picker;

    public WeightPicker(PersonalData personalData, ValueSupplier<Integer> supplier) {
        super(R.string.dialog_text_select_your_weight, supplier);
        this.personalData = personalData;
    }

    @Override
    protected View createView(Context context) {
        picker = new PreferenceNumberPicker(context);
        // Focus is blocked so the weight changes by scrolling and no keyboard opens.
        picker.setDescendantFocusability(PreferenceNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setUseImperialConversion(true);
        picker.setUnit(R.string.kg);
        picker.setMinValue(context.getResources().getInteger(R.integer.settings_min_weight));
        picker.setMaxValue(context.getResources().getInteger(R.integer.settings_max_weight));
        // The stored weight seeds the picker in the unit it was set up for, kg.
        picker.setValue(personalData.getWeight());
        return picker;
    }

    @Override
    protected Integer store() {
        // getSelectedValue is the value saved, with no conversion here.
        int weight = picker.getSelectedValue();
        personalData.setWeight(weight);
        ModelRegistry.settingsStore.getProfileSettings().setWeight(weight);
        return weight;
    }
}
