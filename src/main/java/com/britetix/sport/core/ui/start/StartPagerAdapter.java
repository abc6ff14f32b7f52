/*
 * Feeds a tabbed pager with start-screen fragments, showing a subset of four fragments that are
 * built in advance. Which pages are shown depends on the selected product permissions. The
 * constructor builds every fragment once into a key-ordered pool and fills the visible set from
 * it. refresh re-checks the permissions, lets each visible fragment reload its definition, and
 * notifies the pager only when the set changed. Both maps are SparseArrays sorted by key, so page
 * positions follow key order, and keys convert to positions and back through indexOfKey and keyAt.
 */
package com.britetix.sport.core.ui.start;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.britetix.sport.core.ui.view.JSLATabLayout;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

class StartPagerAdapter extends FragmentPagerAdapter implements JSLATabLayout.TabIconHelper.TabIconProvider {

    /**
     * Pool of every page fragment, keyed 1 to 4; each entry is created once and reused whenever
     * its page is shown again.
     */
    private final SparseArray<FragmentSetupBase> fragments = new SparseArray<>(4);
    /**
     * Pages currently shown, a subset of the pool; the index order here is the page order.
     */
    private final SparseArray<FragmentSetupBase> activeItems = new SparseArray<>(4);
    private final Context context;

    public StartPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments.put(1, RecommendedFragment.newInstance());
        fragments.put(2, CardioSetupFragment.newInstance());
        fragments.put(3, CrossTrainingFragment.newInstance());
        fragments.put(4, FitnessTestFragment.newInstance());
        // Must run after the pool is filled, since it copies entries out of it.
        updateItems();
    }

    /**
     * Brings the visible set in line with the current permissions and returns whether the pager
     * needs a refresh. Cardio and fitness test are added without any check, while recommended and
     * cross training are present only while their permission is selected.
     */
    private boolean updateItems() {
        boolean changed = false;
        // Recommended
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                PolicyPermission.FIRSTBEAT_FULL)) {
            if (activeItems.indexOfKey(1) < 0) {
                FragmentSetupBase fd = fragments.get(1);
                activeItems.put(1, fd);
                changed = true;
            }
        } else {
            activeItems.remove(1);
            changed = true;
        }
        // Cardio
        if (activeItems.indexOfKey(2) < 0) {
            FragmentSetupBase fd = fragments.get(2);
            activeItems.put(2, fd);
            changed = true;
        }
        // Cross Training
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                PolicyPermission.CROSS_TRAINING)) {
            if (activeItems.indexOfKey(3) < 0) {
                FragmentSetupBase fd = fragments.get(3);
                activeItems.put(3, fd);
                changed = true;
            }
        } else {
            activeItems.remove(3);
            changed = true;
        }
        // Fitness Test
        if (activeItems.indexOfKey(4) < 0) {
            FragmentSetupBase fd = fragments.get(4);
            activeItems.put(4, fd);
            changed = true;
        }
        return changed;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment that has left the visible set yields -2, the pager's POSITION_NONE, so the
        // pager drops it; otherwise its index is its current position.
        int index = activeItems.indexOfValue((FragmentSetupBase) object);
        return index < 0 ? -2 : index;
    }

    @Override
    public int getCount() {
        return activeItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(activeItems.valueAt(position).getTitle());
    }

    @Override
    public int getIconResId(int position) {
        return activeItems.valueAt(position).getIcon();
    }

    /**
     * Given a position in the sequence of pages return the associated key.
     */
    public int getKeyAt(int position) {
        return activeItems.valueAt(position).getKey();
    }

    /**
     * Given a key of an item return the corresponding page number, or 0 if the key is not present.
     */
    public int getPositionForKey(int key) {
        // Example: with keys 2, 3 and 4 visible, key 4 maps to position 2, and an absent key such
        // as 1 falls back to the first page.
        int idx = activeItems.indexOfKey(key);
        if (idx < 0) {
            idx = 0;
        }
        return idx;
    }

    @Override
    public Drawable getIcon(int position) {
        return null;
    }

    @Override
    public boolean isTextShown() {
        return false;
    }

    /**
     * Call after the permissions may have changed; every visible fragment reloads its definition
     * even when the set itself stayed the same.
     */
    public void refresh() {
        boolean changed = updateItems();
        for (int i = 0; i < activeItems.size(); ++i) {
            int k = activeItems.keyAt(i);
            FragmentSetupBase fd = activeItems.get(k);
            fd.refreshDefinition();
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public FragmentSetupBase getItem(int position) {
        return activeItems.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the key, not the position, so a fragment keeps its id when pages before it
        // appear or disappear; for example, cardio sits at position 0 or 1 but always has id 14.
        return activeItems.keyAt(position) + 12;
    }
}
