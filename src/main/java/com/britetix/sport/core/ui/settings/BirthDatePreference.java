/*
 * Dialog preference for the profile birth date. It keeps the date in a Calendar and shows it as a
 * short date in the app locale as its summary. The initial date comes from the profile settings
 * store, optionally overridden by a persisted value. setDate and setTimeMillis change it later,
 * each refreshing the summary.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.util.AppLocale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BirthDatePreference extends DialogPreference implements SettingsCallback {

    private Calendar calendar = new GregorianCalendar();

    @TargetApi(21)
    public BirthDatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPicker(context);
    }

    public BirthDatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPicker(context);
    }

    public BirthDatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker(context);
    }

    public BirthDatePreference(Context context) {
        this(context, null);
    }

    /**
     * Builds twelve abbreviated month names in the app locale by stepping one Calendar through
     * months 0 to 11 and formatting each with the MMM pattern.
     */
    private String[] getMonthNames(Context context) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMM", AppLocale.getLocale());
        String[] monthNames = new String[12];

        for (int month = 0; month < 12; month++) {
            cal.set(Calendar.MONTH, month);
            monthNames[month] = month_date.format(cal.getTime());
        }

        return monthNames;
    }

    private void initPicker(Context context) {
        setDialogLayoutResource(R.layout.preference_date_picker);
        // Resets the date to now until onSetInitialValue supplies the real one.
        calendar = new GregorianCalendar();

        getMonthNames(context);
    }

    public String getFormattedDate() {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, AppLocale.getLocale());
        return dateFormat.format(calendar.getTime());
    }

    public void updateSummary() {
        setSummary(getFormattedDate());
    }

    public void setTimeMillis(Long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
        updateSummary();
    }

    public void setDate(Date date) {
        calendar.setTime(date);
        updateSummary();
    }

    @Override
    public void setDefaultValue(Object o) {
        super.setDefaultValue(o);
        // Passing the current manager back through onAttachedToHierarchy repeats the attach step,
        // which includes setting the initial value again.
        onAttachedToHierarchy(getPreferenceManager());
    }

    @Override
    protected void onSetInitialValue(boolean b, Object defaultValue) {
        long date = ModelRegistry.settingsStore.getProfileSettings().getBirthDate();
        // When b asks for the persisted value, the profile birth date is the fallback if none is
        // stored. Otherwise the profile date is used directly, and defaultValue is never read.
        calendar.setTimeInMillis(b ? getPersistedLong(date) : date);
        updateSummary();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return ModelRegistry.settingsStore.getProfileSettings().getCachedBirthDate();
    }
}
