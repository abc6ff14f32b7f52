/*
 * Hosts the Strava authorization fragment and turns each of its callbacks into an activity result.
 * A saved token shows a success toast, returns RESULT_OK and schedules community uploads after
 * reconnection. Denial, network errors and internal errors show a toast and return
 * RESULT_CANCELED. Every callback finishes the activity, and back presses first step back through
 * the WebView history.
 */
package com.britetix.sport.core.ui.sportscommunity.strava;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.sportscommunity.schedule.SportsCommunityUploadScheduler;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.core.ui.BaseToolbarActivity;
import com.britetix.sport.util.Logger;

public class StravaAuthActivity extends BaseToolbarActivity implements StravaAuthFragment.StravaAuthCallback {

    private StravaAuthFragment authFragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, StravaAuthActivity.class);
    }

    @Override
    public void onBackPressed() {
        // goBackInWebView returns false once the WebView has no history left, and only then does
        // back leave the activity.
        if (!authFragment.goBackInWebView()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authFragment == null) {
            // After recreation the fragment manager has already restored the fragment under this
            // tag, so it is reused instead of a second copy being added to the container.
            authFragment = (StravaAuthFragment) getSupportFragmentManager().findFragmentByTag("STRAVA_FRAGMENT");
            if (authFragment == null) {
                authFragment = StravaAuthFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, authFragment, "STRAVA_FRAGMENT");
                transaction.commit();
            }
        }
    }

    @Override
    public void onAccessTokenSaved2(AuthResponse stravaAuthCallback) {
        Logger.debug("StravaAuthActivity", "onAccessTokenSaved() called");
        Toast.makeText(this, R.string.button_success, Toast.LENGTH_SHORT).show();
        // The result is set before finish so the caller receives RESULT_OK along with the close.
        setResult(RESULT_OK);
        new SportsCommunityUploadScheduler(this).scheduleUploadAfterReconnection();
        finish();
    }

    @Override
    public void onAuthDenied() {
        Toast.makeText(this, R.string.button_failure, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onNetworkError(final String error) {
        Toast.makeText(this, R.string.notification_britetix_network_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onInternalError(final String error) {
        // The error text is passed as the format argument of the internal_error string.
        Toast.makeText(this, getString(R.string.internal_error, error), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
