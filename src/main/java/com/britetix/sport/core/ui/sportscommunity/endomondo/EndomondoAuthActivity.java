/*
 * Screen that hosts the Endomondo sign-in fragment and takes its callbacks through
 * EndomondoFragmentListener. onCreate attaches the fragment once, and the fragment reports errors,
 * messages and a saved token back here. On a saved token the activity shows a success toast,
 * schedules uploads and closes.
 */
package com.britetix.sport.core.ui.sportscommunity.endomondo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.sportscommunity.schedule.SportsCommunityUploadScheduler;
import com.britetix.sport.core.ui.BaseActivity;
import com.britetix.sport.util.Logger;

public class EndomondoAuthActivity extends BaseActivity implements EndomondoFragment.EndomondoFragmentListener {

    private EndomondoFragment authFragment;

    /**
     * Builds an explicit intent for this activity with no extras.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, EndomondoAuthActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == authFragment) {

            final String instanceTag = "Endomondo_Fragment";
            // After a rotation or restore the fragment manager recreates the fragment under this
            // tag, so looking it up first keeps a second copy from being added.
            authFragment = (EndomondoFragment) getSupportFragmentManager().findFragmentByTag(instanceTag);

            if (null == authFragment) {
                authFragment = EndomondoFragment.newInstance();
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, authFragment, instanceTag);
                // commit is asynchronous, so the fragment is attached on a later pass of the main
                // thread, not before onCreate returns.
                transaction.commit();
            }
        }
    }

    @Override
    public void showErrorMessage(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccessTokenSaved(final String endomondoAccessToken) {
        // This log line records the call without the access token.
        Logger.log("EndomondoAuthActivity", "onAccessTokenSaved() called");
        Toast.makeText(this, R.string.dialog_title_connection_successful, Toast.LENGTH_SHORT).show();
        // Scheduling happens only once the fragment reports the token as saved, and finish comes
        // last so the screen closes after the upload is queued.
        final SportsCommunityUploadScheduler schedulerMaster = new SportsCommunityUploadScheduler(this);
        schedulerMaster.scheduleUploadAfterReconnection();
        finish();
    }
}
