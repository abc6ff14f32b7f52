/*
 * Finishes itself as soon as it is created, showing no content.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
