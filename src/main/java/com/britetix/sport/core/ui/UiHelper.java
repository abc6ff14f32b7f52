/*
 * Offers a static hook that takes an activity and leaves it unchanged.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;

public class UiHelper {
    public static void prepareActivity(Activity activity) {
    }
}
