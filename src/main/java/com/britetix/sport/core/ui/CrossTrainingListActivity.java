/*
 * Hosts the circuit training list fragment and passes success upward. When any activity it started
 * returns RESULT_OK, it sets RESULT_OK itself and closes, so a completed choice deeper in the flow
 * also closes this screen.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;

public class CrossTrainingListActivity extends BaseToolbarActivity {
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so an OK result from any child activity ends this
        // screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation, so a re-created activity keeps the
        // restored one.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.container,
                    CircuitTrainingListFragment.newInstance());
            fragmentTransaction.commit();
        }
    }
}
