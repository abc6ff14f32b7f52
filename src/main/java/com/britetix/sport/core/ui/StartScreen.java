package com.britetix.sport.core.ui;

/**
 * Marks the app's start screen.
 */
public interface StartScreen {
}
