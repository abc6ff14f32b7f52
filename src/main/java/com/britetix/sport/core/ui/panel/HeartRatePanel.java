/*
 * Builds a standard value panel, then swaps its icon stub for a beating heart view and forwards
 * each heart rate to it.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.view.ViewGroup;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.view.HeartRateView;

/**
 * Value panel with a heart that beats at the heart rate, in place of the icon stub.
 */
public class HeartRatePanel extends ValuePanelView {

    private final HeartRateView heartRateView;

    HeartRatePanel(Context context, int resourceId, ValueType valueType) {
        super(context, resourceId, valueType);
        heartRateView = new HeartRateView(context);
        ViewGroup parent = (ViewGroup) iconStub.getParent();
        int index = parent.indexOfChild(iconStub);
        parent.removeView(iconStub);
        // Reinserting at the stub's index with its layout params keeps the heart in the stub's
        // place.
        parent.addView(heartRateView, index, iconStub.getLayoutParams());
    }

    @Override
    public void onUpdate(SessionMetrics values) {
        super.onUpdate(values);
        // Without an HR value the heart keeps its last rate.
        if (values.hasValue(ValueType.HR)) {
            heartRateView.setHeartRate(values.getHr());
        }
    }
}
