/*
 * Shows a single picker whose positions are the gender ordinals, labelled from a string array. On
 * OK it maps the position back to a gender and saves it to the profile and the settings.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Gender picker over the labels of R.array.dialog_gender_options, in GENDER order.
 */
public class GenderPicker extends ProfilePicker<PersonalData.GENDER> {

    private final PersonalData personalData;
    private NumberPicker picker;

    public GenderPicker(PersonalData personalData, ValueSupplier<PersonalData.GENDER> supplier) {
        super(R.string.dialog_gender_title, supplier);
        this.personalData = personalData;
    }

    @Override
    protected View createView(Context context) {
        // The start position is the current gender's ordinal. getTypes must therefore list the
        // genders in ordinal order, and the label array must match it in length and order.
        picker = createPicker(context, 0, PersonalData.GENDER.getTypes().length - 1, personalData.getGender().ordinal());
        picker.setDisplayedValues(context.getResources().getStringArray(R.array.dialog_gender_options));
        return picker;
    }

    @Override
    protected PersonalData.GENDER store() {
        PersonalData.GENDER gender = PersonalData.GENDER.getTypes()[picker.getValue()];
        personalData.setGender(gender);
        ModelRegistry.settingsStore.getProfileSettings().setGender(gender);
        return gender;
    }
}
