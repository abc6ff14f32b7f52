/*
 * Hosts the EULA accept fragment and turns the user's choice into the activity result. Accept
 * yields RESULT_OK and decline yields RESULT_CANCELED, and both close the screen. Callers build
 * the intent with createIntent, which attaches the firmware update selection.
 * FirmwareUpdateActivity starts it with request code 101 and finishes itself on any result other
 * than OK.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;

public class FirmwareEulaAcceptActivity extends BaseToolbarActivity implements EulaAcceptFragment.EulaAcceptListener{

    public static Intent createIntent(final Context context, final FirmwareUpdateSelection updateSelection) {
        final Intent intent = new Intent(context, FirmwareEulaAcceptActivity.class);

        // Uses the same extra key that FirmwareUpdateActivity reads its selection from.
        intent.putExtra("BUNDLE_FIRMWARE_UPDATE_SELECTION", updateSelection);
        return intent;
    }

    @Override
    public void onAccept() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDecline() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getExtras();
        // Adds the fragment only on first creation so a restored fragment is not duplicated.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.container,
                    EulaAcceptFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        // Uses the non-scrollable toolbar layout instead of the base default.
        return R.layout.activity_base_toolbar_non_scrollable;
    }
}
