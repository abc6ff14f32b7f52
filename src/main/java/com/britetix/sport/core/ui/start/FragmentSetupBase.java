/*
 * A base class for start-screen tabs: it binds to a host activity implementing
 * StartFragmentChangeListener, resolves the session definition for the tab's scope key, and keeps
 * a list of views that are enabled only while the session controller is idle. onResume applies the
 * current session state to those views and subscribes for state updates; onPause unsubscribes, so
 * the views track state only while the fragment is resumed. Subclasses provide the scope key,
 * register views with registerDisabledView while building their layout, and supply the
 * configuration passed to the training settings screen.
 */
package com.britetix.sport.core.ui.start;

import android.content.Context;
import android.view.View;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class FragmentSetupBase extends TrackedFragment implements TabInfo {

    /**
     * Callbacks the host activity must provide; tabs use them to open settings and to queue for
     * asynchronously loaded test and fitness data.
     */
    public interface StartFragmentChangeListener {
        void openTrainingSettings(TrainingSettingsConfiguration configuration);

        void addTestAvailableListener(ValueSupplier<Boolean> handler);

        void addFitnessDataListener(ValueSupplier<CoachWrapper> handler);
    }

    /**
     * Assigned in attachListener and cleared in onDetach, so it is usable only while the fragment
     * is attached.
     */
    protected StartFragmentChangeListener fragmentChangeListener;
    private List<View> disableableViews = new ArrayList<>();

    @Override
    protected void attachListener(Context context) {
        super.attachListener(context);
        // Fails immediately at attach time when the host does not implement the interface, instead
        // of failing later on first use.
        if (context instanceof StartFragmentChangeListener) {
            fragmentChangeListener = (StartFragmentChangeListener) context;
        } else {
            throw new RuntimeException("Fragment have to be inside a activity that implements " +
                    "StartFragmentChangeListener");
        }
    }

    /**
     * Compares the value types required by the selected activity and target types against those
     * the scope provides; for example, if the activity type requires {A, B} and the scope provides
     * only {A}, containsAll is false and the activity type is reset.
     */
    protected void validateSelections() {
        SessionDefinition definition = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(getKey());
        Set<ValueType> requiredTypes = ModelRegistry.dataManager.getValueTypes(getKey());
        if (!requiredTypes.containsAll(definition.mActivityType.getRequiredValueTypes())) {
            // Passing null asks the settings to fall back to the default type; the cast picks the
            // IActivityType overload, since a bare null would match more than one.
            ModelRegistry.settingsStore.getSessionSettings().setActivityTypeOrDefault(getKey(),(IActivityType) null);
        }

        if (!requiredTypes.containsAll(definition.mTargetType.getRequiredValueTypes())) {
            ModelRegistry.settingsStore.getSessionSettings().setTargetTypeOrDefault(getKey(),(ITargetType) null);
        }
    }
    protected SessionDefinition getSessionDefinition() {
        return ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(getKey());
    }

    /**
     * Subclasses override this to refresh their UI and must call super so the selections are
     * validated first.
     */
    public void refreshDefinition() {
        validateSelections();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentChangeListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        ModelRegistry.sessionController.unsubscribe(sessionStateListener);
    }
    @Override
    public void onResume() {
        super.onResume();

        // The current state is applied before subscribing, so the views are correct even if no
        // state update arrives while resumed.
        updateEnabledState(ModelRegistry.sessionController.getState());
        ModelRegistry.sessionController.subscribe(sessionStateListener);
    }

    /**
     * Only IDLE enables the views at full opacity; every other state disables them and applies the
     * platform's disabled alpha for the activity.
     */
    protected void updateEnabledState(SessionState sessionState) {
        switch (sessionState) {
            case IDLE:
                for (final View view : disableableViews) {
                    view.setEnabled(true);
                    view.setAlpha(1);
                }
                break;

            default:
                for (final View view : disableableViews) {
                    view.setEnabled(false);
                    view.setAlpha(ViewUtils.getDisabledAlpha(getActivity()));
                }
                break;
        }
    }

    protected final View.OnClickListener setupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new configuration is created per click through the subclass hook, so each tab
            // controls which settings steps are shown.
            fragmentChangeListener.openTrainingSettings(createSettingsConfiguration());
        }
    };

    protected abstract TrainingSettingsConfiguration createSettingsConfiguration();

    protected final void registerDisabledView(View view) {
        disableableViews.add(view);
    }

    private ValueUpdateListener sessionStateListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            // Updates may carry other values without a session state, so the state is read only
            // when present.
            if (sessionMetrics.hasValue(ValueType.SESSION_STATE)) {
                updateEnabledState(sessionMetrics.getSessionState());
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            // Delivered on the main thread because the callback changes view state.
            return true;
        }
    };
}
