package com.britetix.sport.core.model;

/**
 * Receives SessionMetrics from a DataPublisher.
 */
public interface ValueUpdateListener {

    /**
     * Request to be notified of updates to values.
     * 
     * @return true if callbacks should be made on main thread otherwise the updates will be called
     *         on the publisher's worker thread.
     */
    public boolean callBackOnMainThread();

    /**
     * Gets a copy made for this listener alone, which it may keep or change.
     */
    public void onUpdate(SessionMetrics values);
}
