package com.britetix.sport.core.model.datasources;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;

import java.util.Set;

/**
 * Describes the contract of data sources. A data source defines which values it
 * can provide and publishes them to its subscribers via ValueUpdateListener.
 */
public interface DataSource {

    void subscribe(ValueUpdateListener valueUpdateListener, Set<ValueType> values);

    void setRequiredValues(Set<ValueType> requiredValues);

    void refresh();

    void unsubscribe(ValueUpdateListener updater);

    Set<ValueType> getValues();

    /**
     * May have side effects. HeadsetSource also switches its published values to this activity
     * type.
     */
    Set<ValueType> getValuesFor(IActivityType activityType);

    void onSessionStart(SessionDefinition sessionDefinition);

    void onSessionStateChanged(SessionDefinition sessionDefinition, SessionState newSessionState);

    void onSessionProgress(SessionDefinition sessionDefinition, SessionState sessionState, SessionProgress progress);
}
