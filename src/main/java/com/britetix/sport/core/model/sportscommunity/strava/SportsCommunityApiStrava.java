/*
 * Plugs Strava into the generic community API: the constructor builds one adapter and a
 * StravaApiImpl on top of it, and both are exposed so that callers share the same instances.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityApi;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;

import java.io.File;
import java.io.Serializable;

public class SportsCommunityApiStrava implements SportsCommunityApi {

    private final StravaApiAdapter adapter;
    private final StravaApi api;

    public SportsCommunityApiStrava() {
        this.adapter = new StravaApiAdapter(StravaApi.STRAVA_CLIENT_ID, StravaApi.STRAVA_CLIENT_SECRET);
        this.api = new StravaApiImpl(adapter);
    }

    public StravaApi getStravaApi() {
        return api;
    }

    public StravaApiAdapter getStravaApiAdapter() {
        return adapter;
    }

    @Override
    public SportsCommunityUploadState uploadFile(SportsCommunityCredentials tokenAuth, File file, Serializable metadata) {
        // Uploads with the AuthResponse held by the credentials and a null title; failures inside
        // the upload come back from StravaApiImpl as upload states rather than as exceptions.
        return api.uploadFile(tokenAuth.getTokenAuth(), null, file);
    }
}
