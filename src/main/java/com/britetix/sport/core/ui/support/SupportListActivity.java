/*
 * Hosts the support screens, placing the support list fragment into its container on first
 * creation.
 */
package com.britetix.sport.core.ui.support;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.BaseToolbarActivity;

public class SupportListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is inserted only when there is no saved state, so fragments restored after
        // recreation are left as they were.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, SupportListFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }
}
