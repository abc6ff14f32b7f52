/*
 * Static initialize hook taking a Context, with an empty body that does nothing.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.content.Context;

public class ReadoutSetup {

    public static void initialize(Context context) {
    }
}
