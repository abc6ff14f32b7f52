/*
 * Switch preference whose clicks can be gated by a Throttle. With none set, every click toggles
 * the switch as usual.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

import com.britetix.sport.core.ui.Throttle;
import com.britetix.sport.core.ui.ThrottleAction;

public class CustomSwitchPreference extends SwitchPreferenceCompat implements ThrottleAction {

    private Throttle clickHandler;

    public CustomSwitchPreference(Context context) {
        this(context, null);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null restores plain toggling.
     */
    public void setThrottle(Throttle clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * When a throttle is set, the click goes to it with this preference as the ThrottleAction, and
     * the toggle happens only through run.
     */
    @Override
    protected void onClick() {
        if (clickHandler != null) {
            clickHandler.runIfDue(this);
        } else {
            // avoid recursively calling itself
            super.onClick();
        }
    }

    @Override
    public void run() {
        // Calls super.onClick() rather than onClick(), so a throttled click does not pass through the throttle
        // again.
        super.onClick();
    }
}
