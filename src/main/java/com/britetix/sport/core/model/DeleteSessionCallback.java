/*
 * Reports a finished delete to the task's listener: the task's session id on success and -1
 * otherwise, so a failed delete of session 42 reports -1.
 */
package com.britetix.sport.core.model;

class DeleteSessionCallback implements Runnable {
    final DeleteSessionTask task;
    final boolean success;

    DeleteSessionCallback(DeleteSessionTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        this.task.listener.onSessionDeleted(this.success ? this.task.sessionId : -1L);
    }
}
