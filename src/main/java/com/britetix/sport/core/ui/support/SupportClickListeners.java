package com.britetix.sport.core.ui.support;

import android.view.View;

import com.britetix.sport.R;

import java.util.HashMap;

/**
 * Keys must match SupportStringMap. Listener fields are read once here, so they must be set before
 * this map is built.
 */
class SupportClickListeners extends HashMap<Integer, View.OnClickListener> {

  final SupportListFragment supportListFragment;

  SupportClickListeners(SupportListFragment fragment) {
    supportListFragment = fragment;

    put(R.id.firstStart, supportListFragment.firstStartListener);
    put(R.id.tourGuide, supportListFragment.tourGuideListener);
    put(R.id.trainingZones, supportListFragment.trainingZonesListener);
    put(R.id.fitnessLevels, supportListFragment.fitnessLevelsListener);
    put(R.id.onlineHelp, supportListFragment.onlineHelpListener);
    put(R.id.about, supportListFragment.aboutListener);
    put(R.id.britetix, supportListFragment.britetixListener);
  }
}
