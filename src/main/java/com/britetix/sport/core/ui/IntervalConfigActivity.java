/*
 * Hosts the interval configuration fragment in a toolbar activity with a non-scrollable layout,
 * building the fragment from the launching intent.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.R;

/**
 * A simple wrapper for using IntervalConfigFragment in full-screen mode.
 */
public class IntervalConfigActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, IntervalConfigFragment.fromIntent(getIntent()));
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }
}
