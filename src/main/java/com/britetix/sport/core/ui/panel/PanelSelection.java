/*
 * Decides which value type each realtime panel on the activity screen shows, and stores user
 * choices in panel preferences. Each panel view id maps to a PANEL constant whose name is the
 * preference key, and the stored int is a ValueType ordinal. getPanelValueType keeps a stored
 * choice only if it is still allowed; otherwise it picks a default from one of five id-to-type
 * tables, based on the target type, the available value types and whether the activity is
 * spinning. setPanelValueType writes a choice, and resetPanelValueTypes removes all of them.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;

import java.util.Set;

/**
 * Manages value type selections for realtime panels (layouts) on activity screen.
 * Settings are persisted to preferences.
 */
public class PanelSelection {

    /**
     * Selection change listener.
     */
    public interface PanelSelectionListener {
        /**
         * Receives the view id of the panel that was selected.
         */
        void onPanelSelected(int panelId);
    }

    // internal tag to manage preference values
    @SuppressWarnings("unused")
    private enum PANEL {
        /**
         * Constant names double as preference keys, so renaming one loses the choice stored under
         * it.
         */
        panelL1,  panelL2,  panelL3,
        panelS1,  panelS2,  panelS3,  panelS4,  panelS5,  panelS6,
        panelHRZ, panelS7,  panelS8,
        panelS9,  panelS10, panelS11, panelS12, panelS13, panelS14;
        /**
         * values() is cached because it returns a new array on every call.
         */
        private static final PANEL[] TYPES = values();

        public static PANEL[] getTypes() {return TYPES;}
    }

    ;

    // mappings from panel id to default value types
    private final static android.support.v4.util.SparseArrayCompat<ValueType> runningLayouts = new android.support.v4.util.SparseArrayCompat<ValueType>() {
        {
            put(R.id.panelL1, ValueType.HR);
            put(R.id.panelL2, ValueType.DURATION);
            put(R.id.panelL3, ValueType.HR);
            put(R.id.panelHRZ, ValueType.HR);
            put(R.id.panelS1, ValueType.DURATION);
            put(R.id.panelS2, ValueType.CALORIES);
            put(R.id.panelS3, ValueType.HR_ZONE);
            put(R.id.panelS4, ValueType.DISTANCE);
            put(R.id.panelS5, ValueType.PACE);
            put(R.id.panelS6, ValueType.AVG_HR_ZONE);
            put(R.id.panelS9, ValueType.DISTANCE);
            put(R.id.panelS10, ValueType.HR);
            put(R.id.panelS11, ValueType.HR);
            put(R.id.panelS12, ValueType.PACE);
        }
    };
    /**
     * Defaults used when heart rate is available during spinning; the distance and pace panels
     * show cadence instead.
     */
    private final static android.support.v4.util.SparseArrayCompat<ValueType> spinningLayouts = new android.support.v4.util.SparseArrayCompat<ValueType>() {
        {
            put(R.id.panelL1, ValueType.HR);
            put(R.id.panelL2, ValueType.DURATION);
            put(R.id.panelL3, ValueType.HR);
            put(R.id.panelHRZ, ValueType.HR);
            put(R.id.panelS1, ValueType.DURATION);
            put(R.id.panelS2, ValueType.CALORIES);
            put(R.id.panelS3, ValueType.HR_ZONE);
            put(R.id.panelS4, ValueType.CYCLING_CADENCE);
            put(R.id.panelS5, ValueType.AVG_CYCLING_CADENCE);
            put(R.id.panelS6, ValueType.AVG_HR_ZONE);
            put(R.id.panelS9, ValueType.CYCLING_CADENCE);
            put(R.id.panelS10, ValueType.HR);
            put(R.id.panelS11, ValueType.HR);
            put(R.id.panelS12, ValueType.CYCLING_CADENCE);
        }
    };
    /**
     * Defaults used when heart rate is not available but step rate is; the large panels show step
     * rate.
     */
    private final static android.support.v4.util.SparseArrayCompat<ValueType> steprateLayouts = new android.support.v4.util.SparseArrayCompat<ValueType>() {
        {
            put(R.id.panelL1, ValueType.STEPRATE);
            put(R.id.panelL2, ValueType.DURATION);
            put(R.id.panelL3, ValueType.STEPRATE);
            put(R.id.panelHRZ, ValueType.HR);
            put(R.id.panelS1, ValueType.DURATION);
            put(R.id.panelS2, ValueType.CALORIES);
            put(R.id.panelS3, ValueType.SPLIT_PACE);
            put(R.id.panelS4, ValueType.DISTANCE);
            put(R.id.panelS5, ValueType.PACE);
            put(R.id.panelS6, ValueType.AVG_PACE);
            put(R.id.panelS9, ValueType.DISTANCE);
            put(R.id.panelS10, ValueType.STEPRATE);
            put(R.id.panelS11, ValueType.STEPRATE);
            put(R.id.panelS12, ValueType.PACE);
        }
    };
    /**
     * Defaults used when neither heart rate nor step rate is available and the activity is not
     * spinning; NONE leaves a panel without a value type.
     */
    private final static android.support.v4.util.SparseArrayCompat<ValueType> defaultLayouts = new android.support.v4.util.SparseArrayCompat<ValueType>() {
        {
            put(R.id.panelL1, ValueType.DISTANCE);
            put(R.id.panelL2, ValueType.DURATION);
            put(R.id.panelL3, ValueType.DISTANCE);
            put(R.id.panelHRZ, ValueType.HR);
            put(R.id.panelS1, ValueType.DURATION);
            put(R.id.panelS2, ValueType.CALORIES);
            put(R.id.panelS3, ValueType.NONE);
            put(R.id.panelS4, ValueType.PACE);
            put(R.id.panelS5, ValueType.AVG_PACE);
            put(R.id.panelS6, ValueType.NONE);
            put(R.id.panelS9, ValueType.DISTANCE);
            put(R.id.panelS10, ValueType.DURATION);
            put(R.id.panelS11, ValueType.CALORIES);
            put(R.id.panelS12, ValueType.PACE);
        }
    };
    /**
     * The matching fallback for spinning when neither heart rate nor step rate is available.
     */
    private final static android.support.v4.util.SparseArrayCompat<ValueType> cyclingLayouts = new android.support.v4.util.SparseArrayCompat<ValueType>() {
        {
            put(R.id.panelL1, ValueType.CYCLING_CADENCE);
            put(R.id.panelL2, ValueType.DURATION);
            put(R.id.panelL3, ValueType.CYCLING_CADENCE);
            put(R.id.panelHRZ, ValueType.HR);
            put(R.id.panelS1, ValueType.DURATION);
            put(R.id.panelS2, ValueType.CALORIES);
            put(R.id.panelS3, ValueType.NONE);
            put(R.id.panelS4, ValueType.CYCLING_CADENCE);
            put(R.id.panelS5, ValueType.AVG_CYCLING_CADENCE);
            put(R.id.panelS6, ValueType.NONE);
            put(R.id.panelS9, ValueType.CYCLING_CADENCE);
            put(R.id.panelS10, ValueType.DURATION);
            put(R.id.panelS11, ValueType.CALORIES);
            put(R.id.panelS12, ValueType.CYCLING_CADENCE);
        }
    };
    /**
     * Maps each panel view id to its preference key; only these fourteen panels have a key to read
     * or write.
     */
    private final static android.support.v4.util.SparseArrayCompat<PANEL> panelIds = new android.support.v4.util.SparseArrayCompat<PANEL>() {
        {
            put(R.id.panelL1, PANEL.panelL1);
            put(R.id.panelL2, PANEL.panelL2);
            put(R.id.panelL3, PANEL.panelL3);
            put(R.id.panelHRZ, PANEL.panelHRZ);
            put(R.id.panelS1, PANEL.panelS1);
            put(R.id.panelS2, PANEL.panelS2);
            put(R.id.panelS3, PANEL.panelS3);
            put(R.id.panelS4, PANEL.panelS4);
            put(R.id.panelS5, PANEL.panelS5);
            put(R.id.panelS6, PANEL.panelS6);
            put(R.id.panelS9, PANEL.panelS9);
            put(R.id.panelS10, PANEL.panelS10);
            put(R.id.panelS11, PANEL.panelS11);
            put(R.id.panelS12, PANEL.panelS12);
        }
    };

    /**
     * Determine the currently selected panel value type.
     *
     * @param context
     * @param panelId
     * @return Value type or - if no recorded selection - the default value type for the panelId (per activity type).
     */
    public static ValueType getPanelValueType(final Context context, final int panelId) {
        final SharedPreferences sp = PreferencesHelper.getPanelPreferences(context);

        // -1 marks a panel with no stored choice.
        final int userSelection = sp.getInt(panelIds.get(panelId).toString(), -1);
        Set<ValueType> allowedTypes;
        SessionDefinition currentSessionDef = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition();
        IActivityType activityType = currentSessionDef.mActivityType;
        ITargetType targetType = currentSessionDef.mTargetType;
        // allowedTypes from the data manager limits both the stored choice and the default chain.
        allowedTypes = ModelRegistry.dataManager.getValueTypesFor(true);

        ValueType userValueType = null;
        // A stored choice is dropped if it is TARGET without a simple target type, or if the type
        // is not allowed; the defaults then apply.
        if (userSelection != -1) {
            userValueType = ValueType.types()[userSelection];
            if ((userValueType == ValueType.TARGET && !(targetType instanceof TargetTypeSimple))
                    || !allowedTypes.contains(userValueType)) {
                userValueType = null;
            }
        }
        if (userValueType == null) {
            // Defaults in order: TARGET on panelL1 for a simple target, then a table chosen by
            // heart rate, then by step rate, then by activity. For example, with no stored choice,
            // a spinning session with heart rate available gives CYCLING_CADENCE for panelS4.
            if (targetType instanceof TargetTypeSimple && panelId == R.id.panelL1) {
                userValueType = ValueType.TARGET;
            } else if (allowedTypes.contains(ValueType.HR)) {
                final android.support.v4.util.SparseArrayCompat<ValueType> panelSelection = activityType instanceof ActivityTypeSpinning ? spinningLayouts : runningLayouts;
                userValueType = panelSelection.get(panelId);
            } else if (allowedTypes.contains(ValueType.STEPRATE)) {
                userValueType = steprateLayouts.get(panelId);
            } else {
                final android.support.v4.util.SparseArrayCompat<ValueType> panelSelection = activityType instanceof ActivityTypeSpinning ? cyclingLayouts : defaultLayouts;
                userValueType = panelSelection.get(panelId);
            }
        } else {
            // The stored choice passed both checks, so it is returned as read.
            return ValueType.types()[userSelection];
        }
        return userValueType;
    }

    /**
     * Set value type for a panel.
     *
     * @param context
     * @param panelId
     * @param value
     */
    public static void setPanelValueType(final Context context, final int panelId, final ValueType value) {
        final SharedPreferences.Editor ed = PreferencesHelper.getPanelPreferences(context).edit();
        // The ordinal stored here is read back as an index into ValueType.types(), so the two
        // orders must agree. apply() writes to disk in the background.
        ed.putInt(panelIds.get(panelId).toString(), value.ordinal());
        ed.apply();
    }

    /**
     * Remove all user selections from preferences.
     *
     * @param context
     */
    public static void resetPanelValueTypes(final Context context) {
        final SharedPreferences.Editor ed = PreferencesHelper.getPanelPreferences(context).edit();
        // Removes the key of every PANEL constant in one edit, including constants with no view id
        // mapping.
        for (final PANEL panel : PANEL.getTypes()) {
            ed.remove(panel.toString());
        }
        ed.apply();
    }
}
