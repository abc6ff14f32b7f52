/*
 * Deletes one session on the worker thread. If the owning AsyncPersistence still has a delivery
 * handler, it then posts a DeleteSessionCallback carrying the boolean result there; otherwise the
 * listener is not called.
 */
package com.britetix.sport.core.model;

class DeleteSessionTask implements Runnable {
    final PersistenceManager2.AsyncPersistence outer;
    final long sessionId;
    final IPersistenceManagerListener listener;

    DeleteSessionTask(PersistenceManager2.AsyncPersistence outer, long sessionId, IPersistenceManagerListener listener) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    @Override
    public void run() {
        final boolean result = outer.database.deleteSession(this.sessionId);
        if (outer.handler != null) {
            outer.handler.post(new DeleteSessionCallback(this, result));
        }
    }
}
