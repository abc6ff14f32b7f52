/*
 * A dialog preference that edits a date, stored as epoch milliseconds, with day, month and year
 * NumberPickers. initialize sets the dialog layout and builds localized short month names.
 * onCreateDialogView finds the pickers and wires the month picker so the day range follows the
 * chosen month. onBindDialogView, called after it, sets every range and value from selectedDate.
 * On a positive close, the picked date is written into selectedDate and offered to the change
 * listener. Only if the listener accepts is the date persisted and the summary updated. The
 * initial value is the persisted long, with the profile birth date as fallback.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerPreference extends DialogPreference {
    /**
     * The working date behind the dialog values and the summary. The month listener also uses it
     * as scratch space to compute month lengths.
     */
    Calendar selectedDate = new GregorianCalendar();

    /**
     * Captured at construction; its year is the year picker's upper bound.
     */
    private Calendar today = new GregorianCalendar();
    NumberPicker dayPicker, yearPicker;
    private NumberPicker monthPicker;

    /**
     * Labels for month indices 0 to 11, matching Calendar.MONTH and the month picker's values.
     */
    private String[] monthNames = new String[12];

    public DatePickerPreference(Context context) {
        this(context, null);
    }

    public DatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DatePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(21)
    public DatePickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        setDialogLayoutResource(R.layout.preference_date_picker);
        selectedDate = new GregorianCalendar();
        monthNames = buildMonthNames(context);
    }

    private String[] buildMonthNames(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Month names use the resources' configuration locale, while formatDate uses
        // Locale.getDefault().
        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM", context.getResources().getConfiguration().locale);
        String[] monthNames = new String[12];

        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            // Formats month index i with the abbreviated-month pattern into slot i.
            monthNames[i] = monthNameFormat.format(calendar.getTime());
        }
        return monthNames;
    }

    public String formatDate() {
        // Uses the SHORT date style of the default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(selectedDate.getTime());
    }

    public void updateSummary() {
        setSummary(formatDate());
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Years run from 1900 to the current year.
        yearPicker.setMaxValue(today.get(Calendar.YEAR));
        yearPicker.setMinValue(1900);
        yearPicker.setValue(selectedDate.get(Calendar.YEAR));

        // Month bounds come from the calendar's actual range (0 to 11 for Gregorian) and serve as
        // indices into monthNames.
        monthPicker.setMaxValue(today.getActualMaximum(Calendar.MONTH));
        monthPicker.setMinValue(today.getActualMinimum(Calendar.MONTH));
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setValue((selectedDate.get(Calendar.MONTH)));

        // The day range is the number of days in selectedDate's month.
        dayPicker.setMaxValue(selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setMinValue(selectedDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue((selectedDate.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        dayPicker = (NumberPicker) view.findViewById(R.id.day);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        monthPicker = (NumberPicker) view.findViewById(R.id.month);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Moves selectedDate to day 1 of the new month in the picked year, so
                // getActualMaximum reads that month's length. Day 1 cannot overflow into the next
                // month.
                selectedDate.set(yearPicker.getValue(), newVal, 1);
                int maxDayOfMonth = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Clamps the day before resizing the range. For example, day 31 becomes 30 when
                // switching to a 30-day month.
                if (dayPicker.getValue() > maxDayOfMonth) {
                    dayPicker.setValue(maxDayOfMonth);
                }

                dayPicker.setMaxValue(maxDayOfMonth);
            }
        });

        yearPicker = (NumberPicker) view.findViewById(R.id.year);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int day = dayPicker.getValue();
            int month = monthPicker.getValue();
            int year = yearPicker.getValue();
            // Month is the 0-based picker index, as Calendar expects. The time-of-day fields of
            // selectedDate are left as they were.
            selectedDate.set(year, month, day);
            long epochMillis = selectedDate.getTimeInMillis();
            // A listener that returns false prevents persisting and the summary update.
            if (callChangeListener(epochMillis)) {
                updateSummary();
                persistLong(epochMillis);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Ignores the XML attribute and takes the default from the cached birth date in the
        // profile settings.
        return ModelRegistry.settingsStore.getProfileSettings().getCachedBirthDate();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Both branches start from the profile birth date. When restoring, a persisted long takes
        // precedence if one exists. The defaultValue argument is not used.
        if (!restoreValue) {
            Calendar defaultDate = Calendar.getInstance();
            defaultDate.setTimeInMillis(ModelRegistry.settingsStore.getProfileSettings().getBirthDate());
            selectedDate.setTimeInMillis(defaultDate.getTimeInMillis());
        } else {
            Calendar defaultDate = Calendar.getInstance();
            defaultDate.setTimeInMillis(ModelRegistry.settingsStore.getProfileSettings().getBirthDate());
            selectedDate.setTimeInMillis(getPersistedLong(defaultDate.getTimeInMillis()));
        }
        updateSummary();
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        // Re-runs attachment to the preference manager, so the initial-value handling can run
        // again with the new default.
        onAttachedToHierarchy(getPreferenceManager());
    }
}
