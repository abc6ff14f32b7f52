/*
 * Hosts the workout type list: it sets the toolbar title and, on first creation only, places a
 * WorkoutTypeFragment in the container.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class WorkoutTypeListActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.workout);
        // Skipped on recreation, where the fragment manager restores the earlier fragment together
        // with its state.
        if (savedInstanceState == null) {
            FragmentTransaction mng = getSupportFragmentManager().beginTransaction();

            Fragment fragment = new com.britetix.sport.core.ui.workouttypes.WorkoutTypeFragment();

            mng.replace(R.id.container, fragment);
            mng.commit();
        }
    }
}
