/*
 * Single-pane activity whose only job is to put the fitness test list into R.id.container.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.R;

/**
 * Hosts the fitness test list.
 */
public class FitnessTestListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment is kept instead of being replaced by a new copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FitnessTestListFragment.newInstance()).commit();
        }
    }
}
