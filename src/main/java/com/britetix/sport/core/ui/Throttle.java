package com.britetix.sport.core.ui;

import android.os.SystemClock;

/**
 * Runs an action at most once per interval; calls within the interval are dropped.
 */
public class Throttle {

    private final long intervalMs;
    private long lastRun;

    public Throttle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void runIfDue(ThrottleAction action) {
        long now = SystemClock.elapsedRealtime();
        if (lastRun == 0 || now - lastRun >= intervalMs) {
            lastRun = now;
            action.run();
        }
    }
}
