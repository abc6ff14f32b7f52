/*
 * Maps the same four About row ids used by AboutClickListeners to string resource ids; get returns
 * null for any other id.
 */
package com.britetix.sport.core.ui.support;

import com.britetix.sport.R;

import java.util.HashMap;

final class AboutTitleMap extends HashMap<Integer, Integer> {
  AboutTitleMap() {
    put(R.id.about_privacy, R.string.support_about_privacy);
    put(R.id.about_licenses, R.string.support_about_oss);
    put(R.id.about_legal, R.string.support_about_legal_disclaimer);
    put(R.id.about_technical, R.string.support_about_technical);
  }
}
