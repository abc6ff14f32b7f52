/*
 * Lists the Strava operations the app uses: an authorization URL to open, a code exchange that
 * delivers its result through a callback, and a file upload that returns an upload state.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.ui.format.ValueSupplier;

import java.io.File;

public interface StravaApi {

    int STRAVA_CLIENT_ID = 0; // placeholder
    String STRAVA_CLIENT_SECRET = "YOUR_STRAVA_CLIENT_SECRET";

    void authenticate(String authorizationCode, ValueSupplier<AuthResponse> callback);

    String getRequestAccessWebUrl();

    SportsCommunityUploadState uploadFile(AuthResponse authentication, String metadata, File gpxFile);
}
