/*
 * A panel that shows one value type, such as battery, heart rate or a session target, with
 * description, unit and target labels. The main constructor inflates the given layout into itself,
 * finds the text views, reveals a battery or heart-rate indicator for those two types, and fills
 * in the labels. For target panels, refreshLabels reads the session's simple target and shows it,
 * or hides the whole panel. For other types, subscribe pushes an aggregated snapshot through
 * onUpdate and then registers with the data manager. release turns this off for good. onUpdate
 * reformats the value and changes a view only when its content differs.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.view.BatteryView;
import com.britetix.sport.core.ui.view.HeartRateView;

import java.util.HashSet;
import java.util.Set;

public class ValuePanel extends FrameLayout implements ValueUpdateListener {

    private Context context;
    /**
     * Stays null when the attribute constructor is used.
     */
    private ValueType valueType = null;
    /**
     * Holds only valueType. It is passed to the data manager both to aggregate a snapshot and to
     * subscribe.
     */
    private Set<ValueType> valueTypes;

    private int layoutRes = 0;
    private TextView valueView = null;
    private TextView unitView = null;
    private TextView descriptionView = null;
    private TextView targetView = null;

    private BatteryView batteryView = null;
    private HeartRateView heartRateView = null;

    /**
     * Cleared by release. Afterwards subscribe no longer registers and unsubscribe no longer calls
     * the data manager.
     */
    private boolean subscribed = true;

    /**
     * The unit resource last written to unitView. It starts at 0, so the first non-empty unit is
     * always applied.
     */
    int lastUnitRes;

    public ValuePanel(Context context, int layoutResource, ValueType baseValues) {
        super(context);
        layoutRes = layoutResource;
        valueType = baseValues;
        this.context = context;

        // Attaches the layout as children of this panel, so the findViewById calls below search
        // inside it.
        inflate(getContext(), layoutRes, this);

        descriptionView = (TextView) this.findViewById(R.id.panelDescription);
        unitView = (TextView) this.findViewById(R.id.panelUnit);
        targetView = (TextView) this.findViewById(R.id.panelTarget);
        valueView = (TextView) this.findViewById(R.id.panelValue);
        valueView.setText("");

        // Only battery and heart-rate panels get an indicator view. For every other type these
        // stay null, and onUpdate skips them.
        if (baseValues == ValueType.BATTERY) {
            batteryView = (BatteryView) this.findViewById(R.id.batteryView);
            batteryView.setVisibility(View.VISIBLE);
        }

        if (baseValues == ValueType.HR) {
            heartRateView = (HeartRateView) this.findViewById(R.id.heartRateStatusImageView);
            heartRateView.setVisibility(View.VISIBLE);
        }

        refreshLabels();

        valueTypes = new HashSet<>();
        valueTypes.add(valueType);
    }

    /**
     * Inflates nothing and leaves the views and valueTypes null. subscribe, refreshLabels and
     * onUpdate all assume the other constructor ran.
     */
    public ValuePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void refreshLabels() {
        ValueType labelValueType = valueType;
        // A target panel labels the target's own value type, not TARGET. For example, a target on
        // heart rate shows the heart-rate description and unit.
        if (valueType == ValueType.TARGET) {
            // Uses the current or most recent session. If there is none, it falls back to the
            // session definition in the stored settings.
            SessionDefinition currentSessionDefinition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();

            if (currentSessionDefinition == null) {
                currentSessionDefinition = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition();
            }

            // Only a valid TargetTypeSimple is shown. Any other target, or none at all, hides the
            // panel.
            if ((currentSessionDefinition != null) && (currentSessionDefinition.mTargetType instanceof TargetTypeSimple) &&
                    currentSessionDefinition.mTargetType.isValid()) {
                valueView.setText(ValueFormatter.formatTarget(context, currentSessionDefinition.mTargetType, false));
                labelValueType = ((TargetTypeSimple) (currentSessionDefinition.mTargetType)).getTargetValueType();
                setVisibility(View.VISIBLE);
            } else {
                // Hides the whole panel until a valid simple target is present again.
                setVisibility(View.GONE);
            }

            targetView.setText(R.string.target_u);
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.GONE);
        }

        // R.string.empty_string means the type has no description, so the view is hidden instead
        // of showing blank text.
        int descriptionResource = ValueFormatter.getDescriptionRes(labelValueType);
        if (descriptionResource == R.string.empty_string) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(descriptionResource);
            descriptionView.setVisibility(View.VISIBLE);
        }

        int unitResource = ValueFormatter.getUnitRes(labelValueType);
        if (unitResource == R.string.empty_string) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setText(unitResource);
            unitView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        unsubscribe();
        // Unsubscribes while subscribed is still true. Clearing the flag first would make
        // unsubscribe skip the data manager call.
        subscribed = false;
    }

    public void subscribe() {
        // Target panels are not fed by the data manager. Subscribing only re-reads the session
        // target.
        if (valueType == ValueType.TARGET) {
            refreshLabels();
        } else {
            if (subscribed) {
                // Shows current values at once, before the first pushed update arrives, then
                // registers for further updates.
                SessionMetrics sessionUpdate = ModelRegistry.dataManager.aggregateValues(valueTypes);
                this.onUpdate(sessionUpdate);
                ModelRegistry.dataManager.subscribeWithValueTypes(this, valueTypes);
            }
        }
    }

    public void unsubscribe() {
        if (subscribed) {
            ModelRegistry.dataManager.unsubscribe(this);
        }
    }

    @Override
    public boolean callBackOnMainThread() {
        return true;
    }

    @Override
    public void onUpdate(SessionMetrics status) {
        // Target panels ignore updates; their text comes only from refreshLabels.
        if (valueType != ValueType.TARGET) {
            String value = ValueFormatter.formatValue(context, valueType, status);

            // Text is rewritten only when it differs, so repeated identical values cause no view
            // change.
            if (!TextUtils.equals(valueView.getText(), value)) {
                valueView.setText(value);
            }

            int unitResource = ValueFormatter.getUnitRes(valueType);
            if (unitResource == R.string.empty_string) {
                if (unitView.getVisibility() != View.GONE) {
                    unitView.setVisibility(View.GONE);
                }
            } else {
                // The unit text changes only when the resource id changes, tracked through
                // lastUnitRes.
                if (lastUnitRes != unitResource) {
                    unitView.setText(unitResource);
                    lastUnitRes = unitResource;
                }
            }

            // The indicator is shown only while the update carries a BATTERY value and hidden
            // otherwise. Visibility is set only when it actually changes.
            if (batteryView != null) {
                if (status.hasValue(ValueType.BATTERY)) {
                    batteryView.setBatteryStatus(status.getBattery());
                    if (batteryView.getVisibility() != View.VISIBLE) {
                        batteryView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (batteryView.getVisibility() != View.GONE) {
                        batteryView.setVisibility(View.GONE);
                    }
                }
            }

            // Same rule for the heart-rate indicator, keyed on an HR value being present.
            if (heartRateView != null) {
                if (status.hasValue(ValueType.HR)) {
                    heartRateView.setHeartRate(status.getHr());
                    if (heartRateView.getVisibility() != View.VISIBLE) {
                        heartRateView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heartRateView.getVisibility() != View.GONE) {
                        heartRateView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + " " + (valueType != null ? valueType.toString() : "");
    }
}
