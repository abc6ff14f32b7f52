/*
 * Maps each About row view id to one of the fragment's click listener fields. The field values are
 * read once in the constructor, so a listener assigned on the fragment afterwards is not picked up
 * here.
 */
package com.britetix.sport.core.ui.support;

import android.view.View;

import com.britetix.sport.R;

import java.util.HashMap;

class AboutClickListeners extends HashMap<Integer, View.OnClickListener> {

  final AboutListFragment aboutListFragment;

  AboutClickListeners(AboutListFragment fragment) {
    aboutListFragment = fragment;

    put(R.id.about_privacy, aboutListFragment.privacyClickListener);
    put(R.id.about_licenses, aboutListFragment.licensesClickListener);
    put(R.id.about_legal, aboutListFragment.legalClickListener);
    put(R.id.about_technical, aboutListFragment.technicalClickListener);
  }
}
