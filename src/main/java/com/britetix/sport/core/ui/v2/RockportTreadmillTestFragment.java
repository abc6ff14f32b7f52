/*
 * Same screen as the outdoor Rockport test, with only the title changed to the treadmill one.
 */
package com.britetix.sport.core.ui.v2;

import com.britetix.sport.R;

public class RockportTreadmillTestFragment extends RockportTestFragment {
    @Override
    public int getTitleResId() {
        return R.string.title_rockport_treadmill_test;
    }
}
