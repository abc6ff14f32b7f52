/*
 * Dialog preference holding a selected index plus what a number picker needs: a value range, an
 * optional unit resource, optional display labels, and whether to convert to imperial units. Its
 * summary is rebuilt whenever the value changes. It is built either from the label at the selected
 * index or from the index itself, unit-converted and followed by the unit label.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.britetix.sport.R;
import com.britetix.sport.StyleableIds;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.util.AppLocale;

public class NumberPickerPreference extends DialogPreference implements SettingsCallback {

    private int maxValue;
    private int minValue;
    private int unitResId;
    /**
     * Starts at -1, so a summary built before any setValue uses that value. With labels present,
     * the index must be a valid position in displayValues.
     */
    private int selectedIndex = -1;
    private boolean plainValue = false;
    /**
     * Read from the first entry of PreferenceNumberPickerView, defaulting to true. Without
     * attributes it stays false.
     */
    private boolean convertUnits;
    private String[] displayValues = {};

    @TargetApi(21)
    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public NumberPickerPreference(Context context) {
        this(context, null);
    }

    /**
     * Unit 0 means no unit and gives an empty label. In imperial mode cm, kg and metres map to
     * inches, pounds and feet even when convertUnits is false, so in that case only the number
     * stays unconverted.
     */
    String getUnitLabel() {
        if (unitResId == 0) {
            return "";
        }

        int unit = unitResId;

        if (UnitSystem.isImperial()) {
            if (unitResId == R.string.cm) {
                unit = R.string.in;
            } else if (unitResId == R.string.kg) {
                unit = R.string.lb;
            } else if (unitResId == R.string.meters_m) {
                unit = R.string.feet;
            }
        }

        return getContext().getResources().getString(unit);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        setDialogLayoutResource(R.layout.preference_number_picker);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.PreferenceNumberPickerView);
            convertUnits = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        updateSummary();
    }

    /**
     * Example: with unit kg, imperial mode and conversion on, a stored 70 becomes round(70 ×
     * 2.2046225) = 154. In metric, or with another unit, the factor stays 1.
     */
    private int convertToDisplay(int storedValue) {
        float factor = 1.0f;
        if (UnitSystem.isImperial() && convertUnits) {
            if (unitResId == R.string.cm) {
                factor = 0.39370078F;
            } else if (unitResId == R.string.kg) {
                factor = 2.2046225F;
            } else if (unitResId == R.string.meters_m) {
                factor = 3.28084F;
            }
        }
        return Math.round(storedValue * factor);
    }

    public String formatValue() {
        String valueString;
        // Labels take priority over numbers: when any are set, the index picks a label and no unit
        // conversion happens.
        if (displayValues.length > 0) {
            valueString = displayValues[selectedIndex];
        } else {
            valueString = Integer.toString(convertToDisplay(selectedIndex));
        }
        // In plain-value mode the minimum index is shown without its unit label.
        if (plainValue && selectedIndex == minValue) {
            return String.format(AppLocale.getLocale(), "%s", valueString);
        } else {
            return String.format(AppLocale.getLocale(), "%s %s", valueString, getUnitLabel());
        }
    }

    public void updateSummary() {
        setSummary(formatValue());
    }

    /**
     * Overrides only to make the inherited persistInt callable from outside the preference.
     */
    @Override
    public boolean persistInt(int value) {
        return super.persistInt(value);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * For n items the range becomes 0 to n-1.
     */
    public void setValueCount(int countItems) {
        setMinValue(0);
        setMaxValue(countItems - 1);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    private void setUnitResId(int unitResId) {
        this.unitResId = unitResId;
    }

    int getUnitResId() {
        return unitResId;
    }

    boolean isPlainValue() {
        return plainValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    String[] getDisplayValues() {
        return displayValues;
    }

    private void setDisplayValues(String[] displayValues) {
        this.displayValues = displayValues;
    }

    public void setValueWithLabels(int selectedIndex, String[] displayValues) {
        // Values are set before the index, because setValue refreshes the summary from
        // them.
        setDisplayValues(displayValues);
        setValue(selectedIndex);
    }

    public void setValue(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateSummary();
    }

    public void setPlainValue(boolean plainValue) {
        this.plainValue = plainValue;
    }

    public void setValueWithUnit(int selectedIndex, int unitResId) {
        // The unit is set before the index, because setValue refreshes the summary, which
        // reads the unit.
        setUnitResId(unitResId);
        setValue(selectedIndex);
    }

    /**
     * Unit and labels are set before the index for the same summary-refresh reason as the other
     * combined setters.
     */
    public void setValueWithLabelsAndUnit(int selectedIndex, String[] displayValues, int unitResId) {
        setUnitResId(unitResId);
        setDisplayValues(displayValues);
        setValue(selectedIndex);
    }

    boolean isConvertUnits() {
        return convertUnits;
    }
}
