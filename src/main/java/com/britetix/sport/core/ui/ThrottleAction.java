package com.britetix.sport.core.ui;

/**
 * Action run by a Throttle.
 */
public interface ThrottleAction {
    void run();
}
