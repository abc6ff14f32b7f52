/*
 * Adds activation callbacks to value updates, marking when a panel starts and stops being shown.
 */
package com.britetix.sport.core.ui.panel;

import com.britetix.sport.core.model.ValueUpdateListener;

/**
 * A panel view that subscribes to its values while its panel is shown.
 */
public interface PanelLifecycleListener extends ValueUpdateListener {

    void onActivated();

    void onDeactivated();
}
