package com.britetix.sport.core.ui.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.britetix.sport.core.model.SessionState;

/**
 * Delivers posted runnables while the session runs.
 * When the session changes to SessionState.PAUSING or SessionState.PAUSED the queued runnables
 * are cancelled, and when it then changes to SessionState.RESUMING or SessionState.STARTING they
 * are posted again with their delivery time moved by the time spent in the last paused state.
 * Any other change to a state other than SessionState.ACTIVE drops all pending runnables.
 */

/* package */ class DeferredRunnableScheduler {
    private Handler handler;
    private LongSparseArray<Runnable> pendingRunnables;
    private SessionState state;
    private long pausedAt;
    /* package */ DeferredRunnableScheduler() {
        this.pendingRunnables = new LongSparseArray<>();

        // Every posted runnable is also recorded in pendingRunnables, so it can be
        // posted again after a pause.
        this.handler = new Handler(Looper.getMainLooper()) {
            // This intercepts the call to queueing the message.
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                // Record the runnable with its delivery time:
                long key = uptimeMillis;
                while (pendingRunnables.indexOfKey(key) >= 0) {
                    key++;
                }
                pendingRunnables.put(key, message.getCallback());
                // Runnables are recorded by absolute uptime delivery time, which replayDeferred
                // shifts later.
                return super.sendMessageAtTime(message, uptimeMillis);
            }

            // This intercepts the call delivering the message.
            @Override
            public void dispatchMessage(Message message) {
                // Remove the message from the pending messages, since it should only be
                // delivered once.
                int index = pendingRunnables.indexOfValue(message.getCallback());
                if (index >= 0) {
                    pendingRunnables.removeAt(index);
                }

                super.dispatchMessage(message);
            }
        };
    }

    private boolean isPausedState(SessionState state) {
        return state == SessionState.PAUSING || state == SessionState.PAUSED;
    }

    private boolean isStartingState(SessionState state) {
        return state == SessionState.RESUMING || state == SessionState.STARTING;
    }

    /**
     * Cancel all scheduled runnables and forget the recorded ones.
     */
    private void flushAll() {
        // Unlike cancelHandlerMessages, this also forgets the recorded runnables, so nothing can
        // be replayed.
        handler.removeCallbacksAndMessages(null);
        if (pendingRunnables.size() > 0) {
            pendingRunnables.clear();
        }
    }

    private void cancelHandlerMessages() {
        // Only the queue is cleared. The records stay in pendingRunnables for replayDeferred.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Put all pending runnables back in the queue - with correct timing.
     */
    private void replayDeferred() {
        long uptime = SystemClock.uptimeMillis();
        // Example: paused at 10000 and resumed at 13000 gives a delta of 3000, so a runnable due
        // at 11000 is posted for 14000.
        long deltaTime = uptime - pausedAt;
        int size = pendingRunnables.size() - 1;

        // Loop from size to 0 since the collections depletes itself as we remove each element:
        for (int idx = size; idx >= 0; idx--) {
            long deliveryAt = pendingRunnables.keyAt(idx);
            Runnable r = pendingRunnables.valueAt(idx);
            pendingRunnables.removeAt(idx);
            // postAtTime goes through sendMessageAtTime, which records the runnable again under
            // its shifted time.
            handler.postAtTime(r, deliveryAt + deltaTime);
        }
    }

    /**
     * Post a runnable that will execute <code>delayedTime</code> milliseconds later.
     * The runnable will be cancelled on pause and posted again when the session resumes.
     */
    public void postWithDelay(Runnable runnable, long delayedTime) {
        handler.postDelayed(runnable, delayedTime);
    }

    /**
     * Cancel any pending runnables.
     */
    public void cancelPending() {
        flushAll();
    }

    /**
     * Notify that the SessionState has changed.
     */
    public void onSessionStateChanged(SessionState next) {
        // Repeated notifications of the same state do nothing.
        if (state != next) {
            if (isPausedState(next)) {
                // Moving from PAUSING to PAUSED does not cancel again. The queue is already empty,
                // and the records must be kept.
                if (!isPausedState(state)) {
                    cancelHandlerMessages();
                }
            } else if (isPausedState(state) && isStartingState(next)) {
                replayDeferred();
            } else if (next != SessionState.ACTIVE) {
                flushAll();
            }
            state = next;
            // Updated on every state change, so the replay delta is the time spent in the last
            // state before resuming.
            pausedAt = SystemClock.uptimeMillis();
        }
    }
}
