/*
 * Shows one picker whose positions are the UNITS ordinals, labelled from a string array. On OK it
 * saves the chosen units to the profile settings only.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Unit system picker over the labels of R.array.unitsMetric, in UNITS order.
 */
public class UnitsPicker extends ProfilePicker<UnitSystem.UNITS> {

    private NumberPicker picker;

    public UnitsPicker(ValueSupplier<UnitSystem.UNITS> supplier) {
        super(R.string.units_dialog_title, supplier);
    }

    @Override
    protected View createView(Context context) {
        // The start position is the current units' ordinal, so the label array must list the units
        // in the same order and number as UNITS.values().
        picker = createPicker(context, 0, UnitSystem.UNITS.values().length - 1, UnitSystem.getUnits().ordinal());
        picker.setDisplayedValues(context.getResources().getStringArray(R.array.unitsMetric));
        return picker;
    }

    @Override
    protected UnitSystem.UNITS store() {
        UnitSystem.UNITS units = UnitSystem.UNITS.values()[picker.getValue()];
        ModelRegistry.settingsStore.getProfileSettings().setUnits(units);
        return units;
    }
}
