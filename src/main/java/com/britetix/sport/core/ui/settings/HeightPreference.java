/*
 * Dialog preference whose summary shows the profile height, read in centimetres, as two numbers.
 * They are metres and centimetres, or feet and inches when the unit system is imperial.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.util.AppLocale;

public class HeightPreference extends DialogPreference implements SettingsCallback {

    @TargetApi(21)
    public HeightPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPicker();
    }

    public HeightPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPicker();
    }

    public HeightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker();
    }

    public HeightPreference(Context context) {
        this(context, null);
    }

    private void initPicker() {
        setDialogLayoutResource(R.layout.preference_height_picker);
    }

    /**
     * Swaps a metric unit resource for its imperial counterpart only in imperial mode. Other ids
     * pass through unchanged.
     */
    private String getUnitLabel(int unitResId) {
        if (UnitSystem.isImperial()) {
            if (unitResId == R.string.cm) {
                unitResId = R.string.in;
            } else if (unitResId == R.string.kg) {
                unitResId = R.string.lb;
            } else if (unitResId == R.string.meters_m) {
                unitResId = R.string.feet;
            }
        }
        return getContext().getResources().getString(unitResId);
    }

    public String getFormattedHeight() {
        int heightCm = ModelRegistry.settingsStore.getProfileSettings().getHeight();
        int number1 = heightCm / 100;
        int number2 = heightCm % 100;

        // Example: 180 cm gives 1 and 80 in metric. In imperial, 180 × 0.39370078 ≈ 70.9 rounds to
        // 71 inches, giving 5 and 11.
        if (UnitSystem.isImperial()) {
            int heightInch = Math.round(heightCm * 0.39370078F);
            number1 = Math.round(heightInch / 12);
            number2 = heightInch % 12;
        }

        // The labels are requested as metres and centimetres, and getUnitLabel turns them into
        // feet and inches in imperial mode.
        return String.format(AppLocale.getLocale(), "%d %s %d %s", number1, getUnitLabel(R.string.meters_m), number2, getUnitLabel(R.string.cm));
    }

    public void updateSummary() {
        setSummary(getFormattedHeight());
    }
}
