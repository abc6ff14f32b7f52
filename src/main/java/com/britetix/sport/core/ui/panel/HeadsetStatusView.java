/*
 * Headset status view that, while its panel is active, receives session metrics for the primary
 * and secondary earbud connection, fit and heart rate, and forwards them to the inherited headset
 * display.
 */
package com.britetix.sport.core.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HeadsetStatusView extends ConnectionStatusView implements PanelLifecycleListener {

    private static final Set<ValueType> VALUE_TYPES
            = new HashSet<>(Arrays.asList(ValueType.HEADSET_CONNECTION_STATUS,
                                          ValueType.FIT_OK,
                                          ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS,
                                          ValueType.HR));

    public HeadsetStatusView(Context context) {
        super(context);
    }

    public HeadsetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadsetStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HeadsetStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onActivated() {
        // The subscription lasts from onActivated to onDeactivated, and the same instance is
        // passed to unsubscribe.
        ModelRegistry.dataManager.subscribeWithValueTypes(this, VALUE_TYPES);
    }

    @Override
    public void onDeactivated() {
        ModelRegistry.dataManager.unsubscribe(this);
    }

    @Override
    public void onUpdate(SessionMetrics sessionMetrics) {
        // All four values are passed on every update, whichever of them changed.
        super.updateHeadset(sessionMetrics.getHeadsetConnectionState(), sessionMetrics.getSecondaryEarbudConnectionState(),
                      sessionMetrics.getFitOk(),
                      sessionMetrics.getHr());
    }

    @Override
    public boolean callBackOnMainThread() {
        // Updates arrive on the main thread, where Android views may be changed directly.
        return true;
    }


}
