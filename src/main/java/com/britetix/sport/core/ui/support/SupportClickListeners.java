/*
 * Maps each support row view id to a listener field of the fragment, read once at construction.
 * Seven ids share five listeners, because onlineHelp and britetix both use urlClickListener.
 */
package com.britetix.sport.core.ui.support;

import android.view.View;

import com.britetix.sport.R;

import java.util.HashMap;

class SupportClickListeners extends HashMap<Integer, View.OnClickListener> {

  final SupportListFragment supportListFragment;

  SupportClickListeners(SupportListFragment fragment) {
    supportListFragment = fragment;

    put(R.id.firstStart, supportListFragment.firstStartClickListener);
    put(R.id.tourGuide, supportListFragment.tourGuideClickListener);
    // trainingZones, onlineHelp and britetix are exactly the rows whose SupportStringMap entry
    // carries a second string resource.
    put(R.id.trainingZones, supportListFragment.subpageClickListener);
    put(R.id.fitnessLevels, supportListFragment.fitnessLevelsClickListener);
    put(R.id.onlineHelp, supportListFragment.urlClickListener);
    put(R.id.about, supportListFragment.aboutClickListener);
    put(R.id.britetix, supportListFragment.urlClickListener);
  }
}
