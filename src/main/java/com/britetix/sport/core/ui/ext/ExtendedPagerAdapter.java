/*
 * Pages a ViewPager with fragments that are created on demand and removed when the pager drops
 * them, keeping each removed fragment's saved state and tag by position so a re-created page can
 * resume. instantiateItem and destroyItem queue adds and removes on one shared transaction that
 * finishUpdate commits and executes at once. Three position-indexed lists, fragments, savedStates
 * and savedTags, grow by padding with nulls. notifyDataSetChanged moves fragments and states to
 * the positions getItemPosition reports before the pager refreshes, and saveState and restoreState
 * carry the lists through a Bundle.
 */
package com.britetix.sport.core.ui.ext;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link p} that uses a {@link Fragment} to manage
 * each page. This class also handles saving and restoring of fragment's state.
 *
 * <p>When pages are not visible to the user, their entire fragment may be
 * destroyed, only keeping the saved state of that fragment.</p>
 *
 * <p>The host ViewPager must have a valid ID set.</p>
 *
 * <p>Subclasses only need to implement {@link #getItem(int)}
 * and {@link #getItemTag(int)}
 * with the desired logic to create each indexed fragment item.</p>
 */
public abstract class ExtendedPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    /**
     * A null entry means nothing saved, or no live fragment, at that position.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList();
    private ArrayList<String> savedTags = new ArrayList();
    private ArrayList<Fragment> fragments = new ArrayList();
    /**
     * The page whose menu and user-visible hint are on; every other fragment added here has both
     * off.
     */
    private Fragment currentPrimaryItem = null;

    public ExtendedPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // getItem runs again for any position whose fragment was destroyed earlier; the saved
        // state below is what carries the old page's data over.
        Fragment fragment = getItem(position);

        String fragmentTag = getItemTag(position);
        // get the saved Fragment state when it exists
        if (savedStates.size() > position && TextUtils.equals(fragmentTag, savedTags.get(position))) {
            Fragment.SavedState fss = savedStates.get(position);

            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }

        // Pads so set(position) is valid, e.g. size 1 and position 3 add nulls at 1, 2 and 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        fragments.set(position, fragment);

        // The tag given here is what fragment.getTag() returns in destroyItem, where it is saved
        // beside the state.
        currentTransaction.add(container.getId(), fragment, fragmentTag);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
            savedTags.add(null);
        }

        // State is saved while the fragment is still added, before the queued remove is committed
        // in finishUpdate.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        savedTags.set(position, fragment.getTag());
        fragments.set(position, null);

        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page flips the flags; a null object just turns the old page off.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state, and executePendingTransactions applies it before returning rather than later.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;

            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Copies are read while fragments and savedStates are rewritten, so a fragment moved into
        // a later slot is not taken again as that slot's original.
        List<Fragment> beforeSlidingFragments = new ArrayList<>(fragments);
        List<Fragment.SavedState> beforeSlidingFragmentStates = new ArrayList<>(savedStates);

        // Every index of the snapshot is visited, so fragments past the new count are moved too.
        for (int i = 0; i < beforeSlidingFragments.size(); i++) {
            if (i < fragments.size()) {
                Fragment fragment = beforeSlidingFragments.get(i);
                if (fragment != null) {
                    // Example: fragments [A, B, C] where A reports -2, B reports 0 and C reports
                    // -1. A is removed and slot 0 cleared; B is written to slot 0 and, since slot
                    // 1 still holds B, slot 1 is cleared; C stays, giving [B, null, C].
                    int newPosition = getItemPosition(fragment);
                    // -1: position unchanged, -2: item no longer present
                    if (newPosition == -1 || newPosition == i) {
                        continue;
                    }
                    // False when an earlier move already wrote another fragment into slot i.
                    boolean slotUnchanged = fragments.get(i) == fragment;
                    if (newPosition == -2) {
                        if (slotUnchanged) {
                            if (i < savedStates.size()) {
                                savedStates.set(i, null);
                            }
                            fragments.set(i, null);
                        }

                        // A fragment that is gone is removed at once on its own transaction, apart
                        // from the one instantiateItem and destroyItem share.
                        FragmentTransaction currentTransaction = fragmentManager.beginTransaction();
                        currentTransaction.remove(fragment);
                        currentTransaction.commitAllowingStateLoss();
                    } else {
                        while (newPosition >= fragments.size()) {
                            fragments.add(null);
                        }

                        // A saved state moves with its fragment only when the copy had an entry at
                        // i.
                        if (beforeSlidingFragmentStates.size() > i) {
                            while (newPosition >= savedStates.size()) {
                                savedStates.add(null);
                                savedTags.add(null);
                            }
                            savedStates.set(newPosition, beforeSlidingFragmentStates.get(i));
                        }
                        fragments.set(newPosition, beforeSlidingFragments.get(i));
                        if (slotUnchanged) {
                            if (i < savedStates.size()) {
                                savedStates.set(i, null);
                            }
                            fragments.set(i, null);
                        }
                    }
                }
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // When nothing is saved and no fragment is live, null is returned.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
            state.putStringArrayList("tags", savedTags);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each live fragment is stored by reference under f plus its position, e.g. f3 for
                // position 3, for the fragment manager to resolve in restoreState.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // The lists are rebuilt from the bundle alone; nothing from before the restore is
            // kept.
            savedStates.clear();
            fragments.clear();
            ArrayList<String> tags = bundle.getStringArrayList("tags");
            if(tags != null) {
                savedTags = tags;
            } else {
                savedTags.clear();
            }

            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            for (String key : bundle.keySet()) {
                // The states and tags keys don't start with f, so only per-fragment keys reach
                // parseInt: f3 gives index 3.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start with menus hidden until setPrimaryItem picks
                        // the current page.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        Logger.warn("FragmentStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Used both as the fragment tag and to decide whether saved state belongs to the page now at
     * that position.
     */
    public abstract String getItemTag(int position);
}
