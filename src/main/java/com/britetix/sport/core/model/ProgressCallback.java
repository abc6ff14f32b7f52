/*
 * Reports generation progress after one test session as index+1 out of count+1, so with count 3
 * the listener sees 1/4, 2/4 and 3/4.
 */
package com.britetix.sport.core.model;

class ProgressCallback implements Runnable {
    final GenerateTestDataTask task;
    final int index;

    ProgressCallback(GenerateTestDataTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void run() {
        // notify listener
        this.task.listener.onProgress(this.index + 1, this.task.count + 1);
    }
}
