/*
 * Carries one upload result onto the handler's thread and passes it to the listener held by the
 * owning HandlerCompleteListener.
 */
package com.britetix.sport.core.model.sportscommunity;

class HandlerCompleteRunnable implements Runnable {
    final HandlerCompleteListener owner;
    final boolean success;
    
    HandlerCompleteRunnable(HandlerCompleteListener owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        owner.listener.onUploadComplete(success);
    }
}
