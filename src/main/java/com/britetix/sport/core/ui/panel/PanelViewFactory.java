/*
 * Chooses the panel view for a value type: heart rate and training effect get their own panel
 * classes, and every other type gets the plain ValuePanelView, each built from the given layout
 * resource.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;

import com.britetix.sport.core.model.ValueType;

/**
 * Factory for creating panel views, abstracting away specific implementation details
 */
public final class PanelViewFactory
{
    public static ValuePanelView create(final Context context, final int resourceId, final ValueType valueType)
    {
        switch (valueType)
        {
            case HR:
                return new HeartRatePanel(context, resourceId, valueType);

            case FB_ETE_TRAINING_EFFECT:
                return new TrainingEffectPanel(context, resourceId, valueType);

            default:
                return new ValuePanelView(context, resourceId, valueType);
        }
    }
}
