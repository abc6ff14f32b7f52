/*
 * Callbacks a panel page uses to open a value panel by id or to step back.
 */
package com.britetix.sport.core.ui.panel;

/**
 * Lets a panel page show a chosen value panel or go back a page.
 */
public interface ValuePanelSelectionListener {

    void showValuePanel(int panelId);

    void goToPreviousPage();
}
