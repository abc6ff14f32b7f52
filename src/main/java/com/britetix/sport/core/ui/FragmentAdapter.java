package com.britetix.sport.core.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * FragmentAdapter for a view pager.
 * Manages the fragment creation and type count.
 *
 */
public class FragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

  // Fragments shown by the adapter
  private final List<Fragment> fragments = new ArrayList<>();

  /**
   * Sole constructor
   *
   * @param fragmentManager   the fragment manager instance.
   */
  public FragmentAdapter(android.support.v4.app.FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  /**
   * Adds a fragment instance into the adapter.
   *
   * @param fragment    the fragment instance.
   */
  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
  }

  /**
   * Page count equals the number of fragments added; adding after the adapter is attached needs a
   * data change notification to be seen.
   */
  @Override public int getCount() {
    return fragments.size();
  }

  /**
   * Positions outside 0 to size minus 1 throw IndexOutOfBoundsException.
   */
  @Override public Fragment getItem(int i) {
    return fragments.get(i);
  }
}
