/*
 * A NumberPicker that keeps values in stored units while showing them in display units.
 * setMinValue, setMaxValue and setValue multiply by unitScale. getSelectedValue divides back and
 * rounds, and getRawSelectedValue skips the conversion. unitScale stays 1 unless setUnit is called
 * in imperial mode with conversion enabled and a known unit id. The constructors read the
 * conversion flag from attributes. Through reflection on NumberPicker's private fields, they also
 * switch on max-width computation when the read max width is -1.
 */
package com.britetix.sport.core.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.britetix.sport.R;
import com.britetix.sport.Styleables;
import com.britetix.sport.core.model.UnitSystem;

import java.lang.reflect.Field;

public class PreferenceNumberPicker extends NumberPicker {

    public PreferenceNumberPicker(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PreferenceNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PreferenceNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Factor from stored to displayed units; 1 means no conversion.
     */
    private float unitScale = 1.0f;
    /**
     * False for pickers built in code without attributes. When inflated, it is read from the
     * attribute and defaults to true.
     */
    private boolean useImperialConversion;

    private int toStoredValue(int value) {
        // Display back to stored, e.g. 11 inches at 0.3937 gives round(27.94) = 28.
        return Math.round(value / unitScale);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        try {
            // If the private field cannot be found or accessed, the exception is swallowed and the
            // picker keeps its default sizing.
            Field f = getClass().getSuperclass().getDeclaredField("mMaxWidth");
            f.setAccessible(true);
            int maxWidth = f.getInt(this);
            if (maxWidth == -1) {
                Field computeFlag = getClass().getSuperclass().getDeclaredField("mComputeMaxWidth");
                computeFlag.setAccessible(true);
                computeFlag.setBoolean(this, true);
            }
        } catch (Exception e) {
            //ignore
        }

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.PreferenceNumberPicker);
            // Reads index 0 of the styleable as the conversion flag.
            useImperialConversion = a.getBoolean(0, true);
            a.recycle();
        }
    }

    private int toDisplayValue(int valueFromPreferences) {
        return Math.round(valueFromPreferences * unitScale);
    }

    public int getRawSelectedValue() {
        return getValue();
    }

    public int getSelectedValue() {
        return toStoredValue(getValue());
    }

    @Override
    public void setMaxValue(int maxValue) {
        // Bounds are converted when set, so setUnit must come first or the range stays in unscaled
        // units.
        super.setMaxValue(toDisplayValue(maxValue));
    }

    @Override
    public void setMinValue(int minValue) {
        super.setMinValue(toDisplayValue(minValue));
    }

    public void setUnit(int unitStringRes) {
        // Changes the scale only for cm, kg or meters in imperial mode with conversion on. In
        // every other case unitScale keeps its current value.
        if (UnitSystem.isImperial() && useImperialConversion) {
            switch (unitStringRes) {
                case R.string.cm:
                    unitScale = 0.39370078f;
                    break;
                case R.string.kg:
                    unitScale = 2.2046225f;
                    break;
                case R.string.meters_m:
                    unitScale = 3.28084f;
                    break;
            }
        }
    }

    public void setUseImperialConversion(boolean useImperialConversion) {
        this.useImperialConversion = useImperialConversion;
    }

    @Override
    public void setValue(int value) {
        // Stored to display, e.g. 13 cm at 0.3937 gives round(5.12) = 5.
        super.setValue(toDisplayValue(value));
    }
}
