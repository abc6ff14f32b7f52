/*
 * Implements StravaApi on top of the adapter: it runs the code exchange in an AsyncTask and turns
 * any upload exception into an error state.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import android.os.AsyncTask;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.Logger;

import java.io.File;

class StravaApiImpl implements StravaApi {

    private final StravaApiAdapter adapter;

    public StravaApiImpl(StravaApiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void authenticate(final String authorizationCode, final ValueSupplier<AuthResponse> callback) {

        // The exchange runs in doInBackground, off the UI thread; onPostExecute then hands the
        // result, which is null when the exchange failed, to the callback on the UI thread.
        AsyncTask<String, Void, AuthResponse> tokenTask = new AsyncTask<String, Void, AuthResponse>() {
            @Override
            protected AuthResponse doInBackground(final String... authCode) {
                return adapter.getToken(authCode[0]);
            }

            @Override
            protected void onPostExecute(AuthResponse response) {
                callback.supply(response);
            }
        };

        tokenTask.execute(authorizationCode);
    }

    @Override
    public String getRequestAccessWebUrl() {
        // Asks for the URL without forcing the approval prompt and with read-only access,
        // following the adapter's order of flags.
        return this.adapter.getRequestAccessUrl(false, true);
    }

    @Override
    public SportsCommunityUploadState uploadFile(final AuthResponse authentication, final String metadata, final File gpxFile) {
        try {
            return adapter.uploadFile(authentication, metadata, gpxFile);

        } catch (final Exception e) {
            // Any exception, including a failed token cast or refresh, is logged with the account
            // name and file and reported as an unknown error, so it never reaches the caller.
            Logger.error("StravaApiImpl", "uploadFile failed for " + authentication.getAccountName() + ", file=" + gpxFile, e);
            return SportsCommunityUploadState.UPLOADED_ERROR_UNKNOWN;
        }
    }
}
