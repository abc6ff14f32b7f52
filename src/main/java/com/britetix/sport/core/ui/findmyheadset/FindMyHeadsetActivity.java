/*
 * Toolbar activity that sets its title and places a FindMyHeadsetFragment in its container on a
 * non-scrolling layout.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.BaseToolbarActivity;

/**
 * Hosts the find-my-headset map, opened from the navigation drawer.
 */
public class FindMyHeadsetActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.find_my_hs_title);
        // On recreation the fragment manager restores the fragment, so it is added only on a first
        // start; this avoids a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, FindMyHeadsetFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }
}
