/*
 * Shows a tabbed pager with a fitness level tab and, only when a capability check passes, a
 * recovery tab; with a single tab the tab bar is removed from the layout.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.view.JSLATabLayout;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

public class MyBodyActivity extends NavigationDrawerActivity {

    private JSLATabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addFragment(FitnessLevelFragment.newInstance(), R.string.my_body_fitness_level);

        // Checked against the last selected product; this one result decides both whether the
        // recovery tab is added and whether the tab bar stays.
        boolean showRecoveryTab = CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL);
        if (showRecoveryTab) {
            pagerAdapter.addFragment(RecoveryFragment.newInstance(), R.string.my_body_recovery);
        }
        viewPager.setAdapter(pagerAdapter);
        // With at most two tabs, a limit of one keeps both pages alive while either is shown.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = (JSLATabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Removal happens after setupWithViewPager, so the pager and its adapter keep working
        // without the tab bar.
        if (!showRecoveryTab) {
            ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
        }


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_body;
    }
}
