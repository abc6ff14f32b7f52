/*
 * Wraps a CompleteListener so that each completion is posted through a Handler and delivered on
 * that handler's looper thread by a HandlerCompleteRunnable.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.os.Handler;

class HandlerCompleteListener implements SportsCommunityUploadTaskRunner.CompleteListener {
    final SportsCommunityUploadTaskRunner.CompleteListener listener;
    final Handler handler;

    HandlerCompleteListener(SportsCommunityUploadTaskRunner owner, SportsCommunityUploadTaskRunner.CompleteListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onUploadComplete(boolean success) {
        // With a null listener nothing is posted, so the call does nothing.
        if (listener != null) {
            handler.post(new HandlerCompleteRunnable(this, success));
        }
    }
}
