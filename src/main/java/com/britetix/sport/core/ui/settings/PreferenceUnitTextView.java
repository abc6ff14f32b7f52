/*
 * Sets a unit label from a string resource. When the unit system is imperial, it replaces cm, kg
 * and metres with inches, pounds and feet.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;

/**
 * Unit label that shows the imperial label for cm, kg and metres when imperial units are used.
 */
public class PreferenceUnitTextView extends TextView {

    public PreferenceUnitTextView(Context context) {
        super(context);
    }

    public PreferenceUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceUnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnit(int unitStringRes) {
        // Any other resource, and every resource under metric units, is shown unchanged.
        if (UnitSystem.isImperial()) {
            if (unitStringRes == R.string.cm) {
                unitStringRes = R.string.in;
            } else if (unitStringRes == R.string.kg) {
                unitStringRes = R.string.lb;
            } else if (unitStringRes == R.string.meters_m) {
                unitStringRes = R.string.feet;
            }
        }
        // The unit system is checked on each call, so a label set before the setting changes keeps
        // its old text until it is set again.
        setText(unitStringRes);
    }
}
