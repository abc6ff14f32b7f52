/*
 * Shows one to three side-by-side number pickers that together spell out one value of a given
 * ValueType, such as a duration as hours:minutes:seconds or a distance as tens, units and tenths.
 * buildArguments packs the picker count, per-column label lists and separator texts into the
 * fragment arguments. onViewCreated reads them back, builds one CustomNumberPicker per column and
 * lets applyValue split the minimum into column indices. getCurrentValue reverses this by parsing
 * each column's shown text and recombining it per type. setMinimum must be called before the view
 * is created, while the callback and target value are read on each picker change.
 */
package com.britetix.sport.core.ui.panel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.HeartRateZones;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.view.CustomNumberPicker;
import com.britetix.sport.util.AppLocale;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment for picking numeric values
 * 
 */
public class NumberPickerFragment extends Fragment
{
    /** decimal separator matching the selected locale's settings */
    private static final String decimalSeparatorFormat = String.format(AppLocale.getLocale(),
            "%c",
            new DecimalFormatSymbols().getDecimalSeparator());

    /**
     * Shared label lists built once at class load; each entry is the text shown for one picker
     * index, so for ranges starting at 0 the index and the number match (index 5 shows "5").
     */
    private static final String[] twoDigitValues = buildValueRange(0, 99, 1, 1);
    private static final String[] digitValues = buildValueRange(0, 9, 1, 1);

    static
    {
        buildValueRange(0, 4, 1, 1);
    }

    /**
     * Starts at 1, so picker index 0 shows "1"; applyValue subtracts one when turning a
     * training-effect value into an index.
     */
    private static final String[] countValues = buildValueRange(1, 4, 1, 1);
    /**
     * Zero-padded to two digits, e.g. index 7 shows "07".
     */
    private static final String[] hoursValues = buildValueRange(0, 23, 1, 2);
    private static final String[] minutesValues = buildValueRange(0, 59, 1, 2);
    /**
     * Only two choices for the last calories column, read back as 0 or 50.
     */
    private static final String[] tensValues = { "00", "50" };

    private PickerCallback callback;

    private int pickerCount;
    /**
     * One label array per picker column, in column order, taken from the "values<i>" arguments.
     */
    private ArrayList<String[]> valueLists;
    private ArrayList<CustomNumberPicker> pickers;
    /**
     * Text placed after column i when the entry is non-null; the array may be shorter or longer
     * than the picker count.
     */
    private String[] separators;

    /**
     * String resource for the unit shown after the last column; 0 when no label was requested.
     */
    private int unitLabelRes;

    private ValueType valueType;

    private TextView annotationView;

    /**
     * Start value applied when the view is created; setMinimum keeps it at zero or more.
     */
    private float minimum;

    /**
     * Upper bound enforced on each picker change; only values above 0 take effect, so the default
     * -1 means no bound.
     */
    private float targetValue = -1;

    /** Interface for validating the picker values and showing possible annotations in the views */
    public interface PickerCallback
    {
        /**
         * Validates the picked value.
         * 
         * @param value
         *            the value that is about to be applied
         * @return true if it is okay to apply the value, false if not
         */
        public boolean validate(float value);

        /**
         * Adds an optional human-readable annotation to the selected amount, shown just under the picker view (e.g.
         * when you're selecting a calorie amount that equals a piece of cake). The return value should already be
         * translated, but not uppercased.
         * 
         * @param value
         *            value to add annotation to
         * @return An annotation to show, or {@code null} for no annotation
         */
        public String formatAnnotation(float value);
    };

    /** Holds our picker values temporarily */
    private SparseIntArray pendingValues = new SparseIntArray();

    /** reads currently selected values and converts them to numbers */
    private int[] readPickerValues()
    {
        // Each column's shown text is parsed back to an int, so results are in label units, not
        // indices: the calories last column yields 0 or 50 and the training-effect first column
        // yields 1 to 4.
        final int[] values = new int[pickers.size()];
        for (int i = 0; i < pickers.size(); i++)
        {
            values[i] = Integer.parseInt(pickers.get(i).getDisplayedValues()[pickers.get(i)
                    .getValue()]);
        }
        return values;
    }

    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener()
            {
                @Override
                public void onValueChange(final NumberPicker picker, final int prevVal,
                        final int newVal)
                {
                    // After any column change the combined value is compared with the target, and
                    // if it is above, every column is reset to the target's digits; e.g. a
                    // 2700-second target with the pickers at 0:50:00 (3000) snaps back to 0:45:00.
                    if(targetValue > 0 && getCurrentValue() > targetValue)
                        applyValue(targetValue);
                    updateAnnotation();
                }
            };

    /** Updates the annotation text (if any) to match the selected value. */
    private void updateAnnotation()
    {
        // Nothing happens without a callback; a null annotation hides the view, and any text is
        // upper-cased with US rules.
        if (callback != null)
        {
            final String annotation = callback.formatAnnotation(getCurrentValue());
            if (annotationView != null)
            {
                annotationView.setVisibility(annotation != null ? View.VISIBLE : View.GONE);
                annotationView.setText(annotation != null ? annotation.toUpperCase(Locale.US) : "");
            }
        }
    }

    /**
     * @return Current picker value
     */
    public float getCurrentValue()
    {
        // HR_ZONE skips parsing because its column shows resource strings and its result is the
        // selected index instead; for other types, too few columns fall through to the final 0.
        int[] values = new int[0];

        if (valueType != ValueType.HR_ZONE)
            values = readPickerValues();

        switch (valueType)
        {
            case DURATION:
                // Seconds, e.g. 1:02:05 gives 3600 + 120 + 5 = 3725.
                if (values.length >= 3)
                    return values[0] * 3600 + values[1] * 60 + values[2];
                break;

            case DISTANCE:
                if (values.length >= 3)
                {
                    // Columns are tens, units and tenths of the shown unit, scaled by 1000; e.g.
                    // 1, 2, 3 gives 12.3 * 1000 = 12300, then UnitSystem converts it when imperial
                    // is selected.
                    float distance = (values[0] * 10 + values[1] * 1 + values[2] * 0.1f) * 1000;
                    if(UnitSystem.isImperial())
                        distance = (float) UnitSystem.milesToKm(distance);
                    return distance;
                }
                break;

            case REPETITION_COUNT:
                if (values.length >= 3)
                    return values[0] * 100 + values[1] * 10 + values[2] * 1;
                break;

            case CALORIES:
                // The last column already reads 0 or 50, so 1, 2, 50 gives 1250.
                if (values.length >= 3)
                    return values[0] * 1000 + values[1] * 100 + values[2];
                break;

            case STEPRATE:
                if (values.length >= 3)
                    return values[0] * 100 + values[1] * 10 + values[2] * 1;
                break;
            case FB_ETE_TRAINING_EFFECT:
                if (values.length >= 2)
                {
                    // First column is 1 to 4 and the second is tenths, so 3 and 5 give 3.5.
                    return values[0] + values[1] * 0.1f;
                }
                break;

            case HR_ZONE:
                return pickers.get(0).getValue();

            case PACE:
                if (values.length >= 2)
                {
                    // Minutes and seconds are combined into seconds and divided back into
                    // fractional minutes, e.g. 5:30 gives 330 / 60 = 5.5; UnitSystem converts it
                    // when imperial.
                    float result = (float) Math.round(values[0] * 60 + values[1]) / 60;

                    // Imperial pace is in /mi instead
                    if (UnitSystem.isImperial())
                        result = UnitSystem.kmToMilesF(result);
                    return result;
                }
                break;

        }
        // Types without a case here, and cases with too few columns, report 0.
        return 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_number_picker, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Show initial annotation, if any
        if (callback != null)
        {
            // Same logic as updateAnnotation, so the start value set in onViewCreated is annotated
            // before any picker change.
            final String annotation = callback.formatAnnotation(getCurrentValue());
            if (annotationView != null)
            {
                annotationView.setVisibility(annotation != null ? View.VISIBLE : View.GONE);
                annotationView.setText(annotation != null ? annotation.toUpperCase(Locale.US) : "");
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        // These keys are written by newInstance, which stores the value type and unit label and
        // merges in the column setup from buildArguments.
        valueType = (ValueType) arguments.getSerializable("valuetype");
        separators = arguments.getStringArray("separators");
        pickerCount = arguments.getInt("count");
        unitLabelRes = arguments.getInt("unitlabel");

        valueLists = new ArrayList<String[]>(pickerCount);

        for (int i = 0; i < pickerCount; ++i)
        {
            final String[] items = arguments.getStringArray("values" + i);
            // A missing list becomes a single empty entry, so the column still gets a valid
            // maximum index of 0.
            valueLists.add(items != null ? items : new String[] { "" });
        }

        pickers = new ArrayList<CustomNumberPicker>();
        annotationView = (TextView) view.findViewById(R.id.tvAnnotation);
        final CustomNumberPicker pickerExample = (CustomNumberPicker) view
                .findViewById(R.id.pickerExample);
        final TextView separatorExample = (TextView) view.findViewById(R.id.separatorExample);
        // The template views from the layout only donate their layout params; every generated
        // picker and separator reuses them.
        final LinearLayout.LayoutParams pickerParams = (LinearLayout.LayoutParams) pickerExample.getLayoutParams();
        final ViewGroup.LayoutParams separatorParams = separatorExample.getLayoutParams();
        final ViewGroup pickerContainer = (ViewGroup) view.findViewById(R.id.pickers);

        // The container is emptied before the generated columns are added.
        pickerContainer.removeAllViews();

        for (int i = 0; i < pickerCount; ++i)
        {
            final CustomNumberPicker current = new CustomNumberPicker(getActivity());
            current.setLayoutParams(pickerParams);
            // Child views of the picker never take focus
            current.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Max index is the list length minus one, so index i shows entry i of the list.
            current.setMaxValue(valueLists.get(i).length - 1);
            current.setDisplayedValues(valueLists.get(i));
            pickers.add(current);
            current.setOnValueChangedListener(valueChangeListener);
            pickerContainer.addView(current);

            // A separator follows column i only when the array has a non-null entry at i; for
            // DISTANCE this gives tens, units, the decimal mark, then tenths.
            if (i < separators.length && separators[i] != null)
            {
                final TextView separator = new TextView(getActivity());
                separator.setLayoutParams(separatorParams);
                separator.setText(separators[i]);
                pickerContainer.addView(separator);
            }
        }

        // Added only when newInstance stored a resource; the default 0 skips it.
        if (unitLabelRes > 0)
        {
            final TextView unitLabel = new TextView(getActivity());
            unitLabel.setLayoutParams(separatorParams);
            unitLabel.setText(unitLabelRes);
            pickerContainer.addView(unitLabel);
        }

        // Runs last because applyValue indexes into pickers, which must all exist by now.
        applyValue(minimum);
    }

    /**
     * Sets the target value for this picker. The picker value cannot be above the target value.
     * @param targetValue The target value to never go above
     */
    public void setTargetValue(float targetValue)
    {
        this.targetValue = targetValue;
    }

    /**
     * Creates a new picker fragment.
     */
    public static NumberPickerFragment newInstance(final ValueType valueType,
            final boolean showUnitLabel)
    {
        final NumberPickerFragment instance = new NumberPickerFragment();
        final Bundle arguments = new Bundle();

        // Without a label the key is absent and reads back as 0 in onViewCreated.
        if (showUnitLabel)
            arguments.putInt("unitlabel", ValueFormatter.metricUnitRes(valueType));

        arguments.putSerializable("valuetype", valueType);
        arguments.putAll(buildArguments(valueType));
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Sets the picker callback to use.
     */
    public void setCallback(final PickerCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Sets the minimum value for the picker.
     */
    public void setMinimum(final float minimum)
    {
        // Can't be negative
        this.minimum = Math.max(0, minimum);
    }

    /**
     * Builds, for each type, the picker count, separator texts and per-column label lists under
     * "count", "separators" and "values0".."values2". Types not listed leave the bundle empty, so
     * the fragment gets zero columns.
     */
    static Bundle buildArguments(final ValueType valueType)
    {
        final Bundle result = new Bundle();

        switch (valueType)
        {
            case DURATION:
                result.putInt("count", 3);
                result.putStringArray("separators", new String[] { ":", ":" });
                result.putStringArray("values0", hoursValues);
                result.putStringArray("values1", minutesValues);
                result.putStringArray("values2", minutesValues);
                break;

            case DISTANCE:
                result.putInt("count", 3);
                // Empty text after column 0 and the decimal mark after column 1, so the columns
                // read as tens, units, decimal mark, tenths.
                result.putStringArray("separators", new String[] { "", decimalSeparatorFormat });
                result.putStringArray("values0", twoDigitValues);
                result.putStringArray("values1", digitValues);
                result.putStringArray("values2", digitValues);
                break;

            case REPETITION_COUNT:
                result.putInt("count", 3);
                result.putStringArray("separators", new String[] { "", "", "" });
                result.putStringArray("values0", digitValues);
                result.putStringArray("values1", digitValues);
                result.putStringArray("values2", digitValues);
                break;

            case CALORIES:
                result.putInt("count", 3);
                result.putStringArray("separators", new String[] { "", "" });
                result.putStringArray("values0", digitValues);
                result.putStringArray("values1", digitValues);
                // The last column steps by 50, so the total runs from 0 to 9950.
                result.putStringArray("values2", tensValues);
                break;

            case STEPRATE:
                result.putInt("count", 3);
                result.putStringArray("separators", new String[] { "", "", "" });
                result.putStringArray("values0", digitValues);
                result.putStringArray("values1", digitValues);
                result.putStringArray("values2", digitValues);
                break;

            case FB_ETE_TRAINING_EFFECT:
                result.putInt("count", 2);
                result.putStringArray("separators", new String[] { decimalSeparatorFormat });
                result.putStringArray("values0", countValues);
                result.putStringArray("values1", digitValues);
                break;

            case PACE:
                result.putInt("count", 2);
                result.putStringArray("separators", new String[] { ":" });
                // Pace minutes and seconds share the 0 to 59 list.
                result.putStringArray("values0", minutesValues);
                result.putStringArray("values1", minutesValues);
                break;

            case HR_ZONE:
                result.putInt("count", 1);
                result.putStringArray("separators", new String[] { "" });
                // Labels come from a string resource array; the picked index is the zone.
                result.putStringArray("values0", App.getAppContext().getResources()
                        .getStringArray(R.array.array_training_zone_options));
                break;

            default:
                break;

        }

        return result;
    }

    /** Applies the new picker values. */
    private void applyValue(final float value)
    {
        // Clearing first matters because the apply loop walks every stored entry; keys are added
        // as 0..n-1 and SparseIntArray keeps them sorted, so valueAt(i) belongs to picker i.
        pendingValues.clear();

        // No negative values pliz
        final float positiveValue = Math.max(0, value);

        switch (valueType)
        {
            case DURATION:
                // Capped at 86399 seconds, the largest value 23:59:59 can show; e.g. 3725 gives 1,
                // 2 and 5.
                final float km = Math.min(86399, positiveValue);
                pendingValues.put(0, (int) (km / 3600));
                pendingValues.put(1, (int) (km / 60 % 60));
                pendingValues.put(2, (int) (km % 60));
                break;

            case DISTANCE:
                // Metres become kilometres, are converted to the display unit when imperial,
                // capped at 999.9 (99, 9, 9) and rounded to one decimal; e.g. 12345 becomes 12.3
                // and the columns 1, 2, 3.
                final float distance = positiveValue / 1000;
                float displayDistance;
                if(UnitSystem.isImperial())
                    displayDistance = (float) UnitSystem.kmToMilesC(distance);
                else
                    displayDistance = distance;
                displayDistance = Math.min(999.9f, displayDistance);
                displayDistance = Math.round(displayDistance * 10) / 10f;
                pendingValues.put(0, (int) Math.floor(displayDistance) / 10);
                pendingValues.put(1, (int) Math.floor(displayDistance) % 10);
                pendingValues.put(2, (int) Math.floor(displayDistance * 10) % 10);
                break;

            case REPETITION_COUNT:
                // Capped at three digits; e.g. 257 gives 2, 5, 7.
                final float repetitions = Math.min(999, positiveValue);
                pendingValues.put(0, (int) Math.floor(repetitions / 100) % 10);
                pendingValues.put(1, (int) Math.floor(repetitions / 10) % 10);
                pendingValues.put(2, (int) Math.floor(repetitions) % 10);
                break;

            case CALORIES:
                // The last index counts whole fifties in the remainder below 100, so 1275 gives 1,
                // 2 and index 1 ("50"), and reads back as 1250.
                final float calories = Math.min(9999, positiveValue);
                pendingValues.put(0, (int) Math.floor(calories / 1000));
                pendingValues.put(1, (int) Math.floor(calories / 100) % 10);
                pendingValues.put(2, (int) Math.floor(calories % 100) / 50);
                break;

            case STEPRATE:
                final float steps = Math.min(999, positiveValue);
                pendingValues.put(0, (int) Math.floor(steps) / 100);
                pendingValues.put(1, (int) Math.floor(steps) / 10 % 10);
                pendingValues.put(2, (int) Math.floor(steps) % 10);
                break;

            case FB_ETE_TRAINING_EFFECT:
                // Converted to whole tenths, and the first index is shifted down one because its
                // list starts at 1; e.g. 3.5 gives 35, then index 2 (showing "3") and 5.
                final int effect = (int) (10 * positiveValue);
                pendingValues.put(0, (effect / 10) - 1);
                pendingValues.put(1, effect % 10);
                break;

            case HR_ZONE:
                // The index is capped at the last entry of HeartRateZones.zoneIndices.
                final float zone = Math.min(HeartRateZones.zoneIndices.length - 1, positiveValue);
                pendingValues.put(0, (int)zone);
                break;

            case PACE:
                // Value is in fractional minutes; imperial input is converted with UnitSystem
                // first, then turned into whole seconds capped at 3599 (59:59); e.g. 5.5 gives
                // 330, so 5 and 30.
                final float displayPace = UnitSystem.isImperial() ? (float) UnitSystem.milesToKm(positiveValue) : positiveValue;
                float pace = Math.round(Math.min(3599, displayPace * 60));
                pendingValues.put(0, (int) (pace / 60));
                pendingValues.put(1, (int) (pace % 60));
                break;

        }

        // Types without a case store nothing, so no picker moves.
        for (int i = 0, count = pendingValues.size(); i < count; ++i)
        {
            pickers.get(i).setValue(pendingValues.valueAt(i));
        }
    }

    /**
     * Builds labels for min..max zero-padded to the given digits: the format becomes
     * "%0<digits>d", so with 2 digits 5 turns into "05". Every caller passes interval 1, which
     * gives one label per number.
     */
    private static String[] buildValueRange(final int min, final int max, final int interval,
            final int digits)
    {
        final String[] values = new String[(max - min + 1) / interval];
        final String format = String.format(AppLocale.getLocale(), "%%0%dd", digits);

        for (int i = 0; i < values.length; i += interval)
        {
            values[i] = String.format(AppLocale.getLocale(), format, min + i);
        }

        return values;
    }
}
