/*
 * Hosts IntervalTrainingEditorFragment, built from the launching Intent, inside a toolbar layout.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class IntervalTrainingEditorActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so replacing it again would reset its state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, IntervalTrainingEditorFragment.fromIntent(getIntent()));
            fragmentTransaction.commit();
        }
    }
}
