/*
 * Lets a preference re-read its stored value into its summary text.
 */
package com.britetix.sport.core.ui.settings;

/**
 * Preference whose summary is refreshed from the stored value.
 */
public interface SettingsCallback {
    void updateSummary();
}
