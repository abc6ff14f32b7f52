package com.britetix.sport.core.model;

import android.content.Context;
import android.os.Handler;

/**
 * Makes PersistenceManager instances; initialize must run before createManager.
 */
public interface PersistenceFactory {
    /**
     * Initializes the persistence manager and the data required by the manager.
     * 
     * @param context the application context
     */
    public void initialize(Context context);

    /**
     * The handler given decides which thread the manager works on.
     */
    public PersistenceManager createManager(Handler workerThreadHandler);
}
