/*
 * Builds a standard value panel, replaces its icon stub with a training effect bar and passes each
 * new training effect value to the bar.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.view.ViewGroup;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.view.TrainingEffectBarView;

/**
 * Value panel with a training effect bar in place of the icon stub.
 */
public class TrainingEffectPanel extends ValuePanelView {

    private final TrainingEffectBarView barView;

    TrainingEffectPanel(Context context, int resourceId, ValueType valueType) {
        super(context, resourceId, valueType);
        barView = new TrainingEffectBarView(context);
        ViewGroup parent = (ViewGroup) iconStub.getParent();
        int index = parent.indexOfChild(iconStub);
        parent.removeView(iconStub);
        // The bar takes the stub's position and layout params, so the panel's layout is unchanged.
        parent.addView(barView, index, iconStub.getLayoutParams());
    }

    @Override
    public void onUpdate(SessionMetrics values) {
        super.onUpdate(values);
        // Updates without this value leave the bar showing the last one.
        if (values.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
            barView.setTrainingEffect(values.getFbEteTrainingEffect());
        }
    }
}
