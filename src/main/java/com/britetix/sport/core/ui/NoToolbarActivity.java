/*
 * Base activity that sets a content layout without a toolbar, for subclasses that add their own
 * content.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.britetix.sport.R;

/**
 * Activity base without a toolbar.
 */
public abstract class NoToolbarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_no_toolbar);
    }

}
