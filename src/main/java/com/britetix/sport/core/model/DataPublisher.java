/*
 * Sends SessionMetrics updates to listeners that have subscribed to sets of ValueType. subscribe
 * and unsubscribe edit a concurrent map from each listener to its types. publish walks a snapshot
 * of that map's keys and uses hasOverlap to pick the listeners whose types share at least one key
 * with the update. It then posts onUpdate to the main-thread Handler or the worker Handler, as
 * each listener's callBackOnMainThread() asks, so callbacks are always posted and never run on the
 * publishing thread.
 */
package com.britetix.sport.core.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataPublisher {

    /**
     * Keys are listeners and values their merged type sets. ConcurrentHashMap rejects null keys,
     * so passing a null listener to subscribe throws.
     */
    private final Map<ValueUpdateListener, Set<ValueType>> subscriptions = new ConcurrentHashMap<ValueUpdateListener, Set<ValueType>>(5);
    private final Handler mainHandler;
    private final Handler workerHandler;

    public DataPublisher(final Handler mainHandlerI, final Handler workerHandlerI) {
        mainHandler = mainHandlerI;
        workerHandler = workerHandlerI;
    }

    /**
     * Starts its own HandlerThread, named "DataPublisher-" plus name, for worker callbacks, and
     * binds the main handler to the main Looper.
     */
    public DataPublisher(final String name) {
        final HandlerThread thread = new HandlerThread("DataPublisher-" + name);
        thread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        workerHandler = new Handler(thread.getLooper());
    }

    /**
     * Note multiple calls from the same listener will be merged into the existing subscription.
     */
    public void subscribe(final ValueUpdateListener listener, final Set<ValueType> types) {
        // An empty set adds nothing, so a listener is stored only when it has at least one type.
        if (types.isEmpty()) {
            return;
        }
        // Merges into the set already held, e.g. {A} and then {B} leaves {A, B}; the put stores
        // that same set again.
        if (subscriptions.containsKey(listener)) {
            final Set<ValueType> typesequ = subscriptions.get(listener);
            for (final ValueType valueType : types) {
                typesequ.add(valueType);
            }
            subscriptions.put(listener, typesequ);
        } else {
            // Copies into a new HashSet so later changes to the caller's set don't alter the
            // subscription.
            subscriptions.put(listener, new HashSet<ValueType>(types));
        }
    }

    /**
     * ConcurrentHashMap.remove throws on a null key, hence the guard.
     */
    public void unsubscribe(final ValueUpdateListener listener) {
        if (listener != null) {
            subscriptions.remove(listener);
        }
    }

    public boolean hasSubscribers() {
        return !subscriptions.isEmpty();
    }

    public void publish(final SessionMetrics values) {
        // Iterates a copy of the keys so listeners added or removed during the loop don't disturb
        // it. A listener removed in the meantime gets null from get, which hasOverlap treats as no
        // match.
        final ArrayList<ValueUpdateListener> knownListeners = new ArrayList<ValueUpdateListener>(subscriptions.size());
        knownListeners.addAll(subscriptions.keySet());
        final Set<ValueType> valueTypes = values.getKeys();
        for (final ValueUpdateListener listener : knownListeners) {
            final Collection<?> types = subscriptions.get(listener);
            if (hasOverlap(valueTypes, types)) {
                // Each matched listener gets its own SessionMetrics built from all of values; the
                // subscribed types only decide whether it is called.
                final SessionMetrics filteredValues = new SessionMetrics(values);
                if (listener.callBackOnMainThread()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(filteredValues);
                        }
                    });
                } else {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(filteredValues);
                        }
                    });

                }
            }
        }
    }

    /**
     * Example: keys {A, B} and subscription {B} overlap, giving true; null or empty on either side
     * gives false.
     */
    private boolean hasOverlap(final Collection<?> valueTypes, final Collection<?> sub) {

        if (valueTypes == null || sub == null) {
            return false;
        }
        if (sub.size() == 0 || valueTypes.size() == 0) {
            return false;
        }

        return !Collections.disjoint(valueTypes, sub);

    }

}
