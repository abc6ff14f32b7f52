/*
 * Tells the test-data task's listener, on the delivery handler's thread, that the generation loop
 * has finished.
 */
package com.britetix.sport.core.model;

class SuccessCallback implements Runnable {
    final GenerateTestDataTask task;

    SuccessCallback(GenerateTestDataTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // notify listener
        this.task.listener.onSuccess();
    }
}
