/*
 * Displays one live metric in a panel inflated from a layout the caller supplies, with a
 * description symbol, the formatted value and a unit. The constructor and setupStaticUi set the
 * fixed labels. onActivated renders the latest aggregate from ModelRegistry.dataManager and
 * subscribes, so onUpdate keeps the value fresh until onDeactivated unsubscribes. The TARGET type
 * is handled apart: it shows the session's simple target as fixed text, re-reads it on each
 * activation and ignores updates.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Simple view for drawing a single value panel
 *
 */
public class ValuePanelView extends FrameLayout implements PanelLifecycleListener
{
    // Child views
    private TextView descriptionText = null;
    private TextView unitText = null;
    protected TextView valueText = null;
    protected ViewStub iconStub;
    private TextView targetText = null;

    private ValueType valueType;

    /**
     * Unit resource last written by onUpdate, so the text is only reset when the resource changes;
     * 0 until the first update.
     */
    private int lastUnitRes;
    /**
     * Cleared by destroy, so later activations and deactivations neither subscribe nor
     * unsubscribe.
     */
    private boolean shouldUpdate = true;

    /**
     * Builds a simple view for displaying values. Doesn't do any filtering.
     */
    ValuePanelView(final Context context, final int resourceId, final ValueType valueType)
    {
        super(context);
        this.valueType = valueType;
        // The layout is inflated into this view first; the findViewById calls below depend on it.
        View.inflate(getContext(), resourceId, this);
        iconStub = (ViewStub) findViewById(R.id.iconViewStub);
        descriptionText = (TextView) findViewById(R.id.panelDescription);
        unitText = (TextView) findViewById(R.id.panelUnit);
        targetText = (TextView) findViewById(R.id.panelTarget);
        valueText = (TextView) findViewById(R.id.panelValue);
        valueText.setText("");
        setupStaticUi(valueType);
    }

    private void setupStaticUi(ValueType valueType)
    {
        if(valueType == ValueType.TARGET)
        {
            SessionDefinition sessionDefinition;
            // While idle the stored session settings supply the definition; otherwise the running
            // or most recent session's definition is used.
            if(ModelRegistry.sessionController.getState() == SessionState.IDLE)
            {
                sessionDefinition = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition();
            }
            else
            {
                sessionDefinition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
            }
            // Only a simple target can be shown; without one the whole panel is hidden.
            if(sessionDefinition != null && sessionDefinition.mTargetType instanceof TargetTypeSimple)
            {
                String target = ValueFormatter.formatTarget(getContext(), sessionDefinition.mTargetType, false);
                valueText.setText(target);
                setVisibility(VISIBLE);
                // Replaces the local valueType with the target's own type, so the description and
                // unit below describe the target value; the field stays TARGET.
                valueType = ((TargetTypeSimple) sessionDefinition.mTargetType).getTargetValueType();
            }
            else
            {
                setVisibility(GONE);
            }
            targetText.setText(R.string.target_u);
            targetText.setVisibility(VISIBLE);
        }
        else
            targetText.setVisibility(GONE);

        final int symbol = ValueFormatter.unitSymbolRes(valueType);

        if (symbol == R.string.empty_string)
        {
            descriptionText.setVisibility(GONE);
        }
        else
        {
            descriptionText.setText(getContext().getString(symbol).toUpperCase(Locale.US));
            descriptionText.setVisibility(VISIBLE);
        }

        final int unit = ValueFormatter.metricUnitRes(valueType);

        if (unit == R.string.empty_string)
        {
            unitText.setVisibility(GONE);
        }
        else
        {
            unitText.setText(unit);
            unitText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onActivated()
    {
        if(valueType == ValueType.TARGET)
        {
            // TARGET panels rebuild their fixed text on each activation, so the shown target
            // follows the current session state.
            setupStaticUi(valueType);
        }
        else if(shouldUpdate)
        {
            // TIMESTAMP is requested alongside the panel's own type; the current aggregate is
            // rendered before subscribing, so the panel is filled at once.
            final HashSet<ValueType> subscribedValues = new HashSet<ValueType>(Arrays.asList(valueType, ValueType.TIMESTAMP));
            final SessionMetrics latest = ModelRegistry.dataManager.aggregateValues(subscribedValues);
            onUpdate(latest);
            ModelRegistry.dataManager.subscribeWithValueTypes(this, subscribedValues);
        }
    }

    @Override
    public void onDeactivated()
    {
        if(shouldUpdate)
            ModelRegistry.dataManager.unsubscribe(this);
    }

    public void destroy()
    {
        // Unsubscribing runs while shouldUpdate is still true; swapping the two lines would skip
        // it.
        onDeactivated();
        shouldUpdate = false;
    }

    @Override
    public void onUpdate(final SessionMetrics values)
    {
        // TARGET text comes from setupStaticUi and is left alone here.
        if(valueType == ValueType.TARGET)
            return;

        final String newValue = ValueFormatter.formatValue(getContext(), valueType, values);
        // Text is only set when it differs, avoiding redundant setText calls on identical updates.
        if (!TextUtils.equals(valueText.getText(), newValue))
            valueText.setText(newValue);

        final int unitResource = ValueFormatter.metricUnitRes(valueType);
        if (unitResource == R.string.empty_string)
        {
            if (unitText.getVisibility() != GONE)
                unitText.setVisibility(GONE);
        }
        else
        {
            if (lastUnitRes != unitResource)
            {
                unitText.setText(unitResource);
                lastUnitRes = unitResource;
            }
        }
    }

    @Override
    public String toString()
    {
        return super.toString() + " " + (valueType != null ? valueType.toString() : "");
    }

    @Override
    public boolean callBackOnMainThread()
    {
        return true;
    }
}
