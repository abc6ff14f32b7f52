/*
 * Hosts CustomActivityFragment in the toolbar layout's container. It adds the fragment only on
 * first creation, so a re-created activity keeps the fragment the framework restored.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class CustomActivityActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.container,
                    CustomActivityFragment.newInstance());
            fragmentTransaction.commit();
        }
    }
}
