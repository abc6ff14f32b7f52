package com.britetix.sport.core.ui;

/**
 * Older name of BaseToolbarActivity.
 */
public class ToolbarActivity extends BaseToolbarActivity {
}
