/*
 * Builds a pager of tour pages for the headset product and version stored in settings. When no
 * sections are known for them, it uses a fixed product's pages instead. The toolbar title follows
 * the selected page. Any menu item other than home closes the tour, first opening the start pager
 * when the tour is the task's root, so the user does not leave the app.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.ProductIdAndVersion;
import com.britetix.sport.util.headset.SectionEntry;

import java.util.List;

/**
 * Pages of the tour guide of the current product. The menu action (skip) leaves the tour, for the
 * start screen when the tour was opened after the first-start guide. Once shown, the first-start
 * guide does not open it again.
 */
public class TourGuideActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything else, so even leaving the tour at once counts as having shown
        // it.
        ModelRegistry.settingsStore.getSessionSettings().setShowTourGuide(false);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<SectionEntry> pages = CapabilityManager.getInstance().getExtraSections(ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid(),
                ModelRegistry.settingsStore.getHeadsetSettings().getVersion());
        if (pages == null) {
            // no product picked yet: the default product's pages, as in the first-start guide
            ProductIdAndVersion fallback = CapabilityManager.getInstance().getProductIdAndVersion(2401);
            pages = CapabilityManager.getInstance().getExtraSections(fallback.productId, fallback.version);
        }
        final TourGuidePagerAdapter adapter = new TourGuidePagerAdapter(this, getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(adapter.getPageTitle(position));
            }
        });
        // The listener fires only on later page changes, so the first page's title is set here.
        setTitle(adapter.getPageTitle(0));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tour_guide;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tour_guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home keeps the base toolbar handling; every other menu item is treated as skip.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // As the task root, finishing would leave no screen behind, so the start pager is opened
        // first.
        if (isTaskRoot()) {
            startActivity(new Intent(this, StartPagerActivity.class));
        }
        finish();
        return true;
    }
}
