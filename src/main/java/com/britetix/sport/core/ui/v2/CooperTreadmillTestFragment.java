/*
 * Cooper test screen that differs from its parent only in title.
 */
package com.britetix.sport.core.ui.v2;

import com.britetix.sport.R;

public class CooperTreadmillTestFragment extends CooperTestFragment {

    @Override
    public int getTitleResId() {
        return R.string.title_cooper_treadmill_test;
    }

}
