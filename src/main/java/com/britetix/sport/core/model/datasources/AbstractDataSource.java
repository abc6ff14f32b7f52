/*
 * Base for data sources that hands subscription bookkeeping and message delivery to one private
 * DataPublisher, so subclasses only call publish and ask isSubscribed.
 */
package com.britetix.sport.core.model.datasources;

import com.britetix.sport.core.model.DataPublisher;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Common behaviour for DataSource implementations
 */
public abstract class AbstractDataSource implements DataSource {
    private final DataPublisher dataSource = new DataPublisher("DataSource") ;
    /**
     * Holds the value types last passed to setRequiredValues; each call replaces the whole set
     * rather than merging into it.
     */
    protected Set<ValueType> values = new HashSet<>();

    AbstractDataSource() {
    }

    /**
     * Subscribes a listener for the given values.
     */
    @Override
    public void subscribe(ValueUpdateListener valueSubscriber, Set<ValueType> valuesToSubscribeTo) {
        dataSource.subscribe(valueSubscriber, valuesToSubscribeTo);
    }

    /**
     * True while the publisher holds any subscriber; HeadsetSource uses it to decide whether to
     * keep its headset connected.
     */
    protected boolean isSubscribed() {
        return dataSource.hasSubscribers();
    }

    @Override
    public void unsubscribe(ValueUpdateListener valueSubscriber) {
        dataSource.unsubscribe(valueSubscriber);
    }

    public void publish(SessionMetrics message) {
        dataSource.publish(message);
    }

    @Override
    public void onSessionStateChanged(SessionDefinition sessionDefinition, SessionState sessionState) {
        // NOP
    }

    @Override
    public void setRequiredValues(Set<ValueType> requiredValues) {
        values.clear();
        values.addAll(requiredValues);
    }
}
