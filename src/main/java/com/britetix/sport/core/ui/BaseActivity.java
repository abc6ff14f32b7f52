package com.britetix.sport.core.ui;

/**
 * Older name of BaseToolbarActivity.
 */
public class BaseActivity extends BaseToolbarActivity {
}
