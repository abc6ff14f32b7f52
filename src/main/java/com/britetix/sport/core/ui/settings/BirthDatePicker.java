/*
 * Builds a three-picker date view seeded from the stored birth date and writes the chosen date
 * back on OK. The selectedDate calendar holds the start value and is reused by store. A listener
 * on month and year keeps the day range valid for the chosen month.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.AppLocale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day, month and year pickers for the birth date, from 1900 to this year.
 */
public class BirthDatePicker extends ProfilePicker<Date> {

    private final PersonalData personalData;
    private final Calendar selectedDate = Calendar.getInstance();
    private NumberPicker dayPicker, monthPicker, yearPicker;

    public BirthDatePicker(PersonalData personalData, ValueSupplier<Date> supplier) {
        super(R.string.dialog_text_select_your_birth_date, supplier);
        this.personalData = personalData;
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.preference_date_picker, null);
        // Seeds the calendar so the pickers start at the stored date and store keeps its
        // time-of-day fields.
        selectedDate.setTime(personalData.getBirth());
        String[] monthNames = new String[12];
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", AppLocale.getLocale());
        Calendar cal = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            // Day 1 is set before the month so that, on the 31st, setting February does not roll
            // over into March and repeat a month name.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month);
            monthNames[month] = monthFormat.format(cal.getTime());
        }

        yearPicker = (NumberPicker) view.findViewById(R.id.year);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearPicker.setValue(selectedDate.get(Calendar.YEAR));

        monthPicker = (NumberPicker) view.findViewById(R.id.month);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setValue(selectedDate.get(Calendar.MONTH));

        dayPicker = (NumberPicker) view.findViewById(R.id.day);
        dayPicker.setMinValue(1);
        // The day range starts at the length of the stored month, for example 29 for February of a
        // leap year.
        dayPicker.setMaxValue(selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(selectedDate.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Recomputes the month length from the current year and month. Switching to
                // February 2023 sets the maximum to 28, and a day past it is pulled down to it.
                Calendar month = Calendar.getInstance();
                month.set(yearPicker.getValue(), monthPicker.getValue(), 1);
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // The day picker has no listener, because its changes never alter the range.
        monthPicker.setOnValueChangedListener(dayRange);
        yearPicker.setOnValueChangedListener(dayRange);
        for (NumberPicker picker : new NumberPicker[]{dayPicker, monthPicker, yearPicker}) {
            // Blocks focus on each picker's text field, so values change by scrolling and the
            // keyboard stays closed.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
        return view;
    }

    @Override
    protected Date store() {
        // Sets only year, month and day, so the other fields of the seeded calendar carry over.
        selectedDate.set(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        Date date = selectedDate.getTime();
        // The date goes to the in-memory profile and, as milliseconds, to the settings store.
        personalData.setBirth(date);
        ModelRegistry.settingsStore.getProfileSettings().setBirthDate(date.getTime());
        return date;
    }
}
