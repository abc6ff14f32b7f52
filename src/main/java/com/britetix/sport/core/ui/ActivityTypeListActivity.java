/*
 * Shows an ActivityTypeSettingFragment in the container of the base toolbar layout.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class ActivityTypeListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Added only on first creation; after recreation the fragment manager has already restored
        // it.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = ActivityTypeSettingFragment.newInstance();
            fragmentTransaction.replace(R.id.container, fragment );
            fragmentTransaction.commit();
        }
    }
}
