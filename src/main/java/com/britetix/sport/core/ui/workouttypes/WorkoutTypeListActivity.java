/*
 * Shows WorkoutTypeFragment inside the container of a toolbar activity, adding it once when the
 * activity is first created.
 */
package com.britetix.sport.core.ui.workouttypes;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.BaseToolbarActivity;

public class WorkoutTypeListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so no second copy is stacked.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, WorkoutTypeFragment.newInstance());
            transaction.commit();
        }
    }
}
