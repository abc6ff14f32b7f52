/*
 * Activity whose onCreate always throws a RuntimeException right after base setup, so it can never
 * finish being created.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.R;

public class MockWithTextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new RuntimeException("This activity should not be used in release builds");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mock_with_text;
    }
}
