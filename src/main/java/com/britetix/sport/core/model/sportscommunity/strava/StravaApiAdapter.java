/*
 * Wraps the authenticator and the upload library and turns Strava responses into the app's models.
 * getToken exchanges an authorization code for an AuthResponse that holds a RefreshToken and a
 * StravaUser. uploadFile first renews that token when it is less than an hour from expiry, stores
 * any renewed token through the connection manager, then uploads and maps the result to an upload
 * state.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import android.util.Pair;

import com.britetix.sport.App;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionFactory;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;

import org.jstrava.connector.JStravaV3;

import java.io.File;
import java.net.HttpURLConnection;

public class StravaApiAdapter {

    private final StravaAuthenticator api;

    public StravaApiAdapter(int clientId, String secret) {
        this.api = new StravaAuthenticator(clientId, secret);
    }

    /**
     * Returns whether a renewal happened, together with the AuthResponse to use next. The token
     * must be a RefreshToken, because it is cast before the freshness check. If renewal returns
     * null, the old, stale response is returned with false, and the upload still goes ahead with
     * it.
     */
    private Pair<Boolean, AuthResponse> refreshIfExpired(AuthResponse authenticatedToken) {
        boolean refreshed = false;
        RefreshToken tokenToRefresh = (RefreshToken) authenticatedToken.getAuthenticationToken();
        if (!authenticatedToken.getAuthenticationToken().isFresh()) {
            StravaApiResponses.AuthResponse refreshedAccessToken = this.api.authenticateWithRefreshToken(tokenToRefresh.getRefreshToken());
            if (refreshedAccessToken == null) {
                return new Pair<>(refreshed, authenticatedToken);
            }
            refreshed = true;
            RefreshToken refreshedToken = new RefreshToken(refreshedAccessToken.getAccess_token(), refreshedAccessToken.getRefresh_token(), refreshedAccessToken.getExpires_at());
            // The old AuthResponse becomes the user part, so the account name and user id are
            // still read through it after the renewal.
            authenticatedToken = new AuthResponse(refreshedToken, authenticatedToken);
        }
        return new Pair<>(refreshed, authenticatedToken);
    }

    public int getClientId() {
        return this.api.getClientId();
    }

    public String getRequestAccessUrl(boolean approvalForce, boolean readonlyAccess) {
        return this.api.buildAuthorizationUrl("auto", approvalForce, readonlyAccess, null);
    }

    public String getSecret() {
        return this.api.getClientSecret();
    }

    public AuthResponse getToken(String athleteCode) {
        StravaApiResponses.AuthResponse accessToken = this.api.authenticateWithCode(athleteCode);

        if (accessToken != null) {
            StravaApiResponses.Athlete athlete = accessToken.getAthlete();
            // Uses the user name when present, otherwise the first and last names joined by one
            // space, so "First" and "Last" give "First Last".
            String fullName = athlete.getUserName() != null ? athlete.getUserName() : athlete.getFirstname() + " " + athlete.getLastname();
            StravaUser communityUser = new StravaUser(String.valueOf(athlete.getId()), fullName);

            RefreshToken refreshToken = new RefreshToken(accessToken.getAccess_token(), accessToken.getRefresh_token(), accessToken.getExpires_at());

            return new AuthResponse(refreshToken, communityUser);
        } else {
            // A failed exchange yields null, which StravaApiImpl passes to the callback unchanged.
            return null;
        }
    }

    public StravaApiAdapter setClientId(int clientId) {
        this.api.setClientId(clientId);
        return this;
    }

    public StravaApiAdapter setSecret(String secret) {
        this.api.setClientSecret(secret);
        return this;
    }

    public SportsCommunityUploadState uploadFile(AuthResponse authentication, String title, File gpxFile) {
        Pair<Boolean, AuthResponse> refreshTokenResponse = refreshIfExpired(authentication);
        // The token is stored only after a renewal, which keeps the saved credentials in step with
        // the token this upload is about to use, so the next upload starts from the renewed
        // values.
        if (refreshTokenResponse.first.booleanValue()) {
            // persist the refreshed token
            SportsCommunityConnectionFactory.createSportsCommunityConnectionManager(App.getAppContext(), SportsCommunity.STRAVA)
                    .storeTokenAuth(refreshTokenResponse.second);
        }
        StravaApiResponses.StravaUploadStatus uploadResult = new JStravaV3(refreshTokenResponse.second.getAccessToken()).uploadActivity(title, gpxFile);

        // Errors are checked in order: a message containing "duplicate" wins over the HTTP status,
        // then 403 or 401 mean not authorized, then a message containing "network", and anything
        // else counts as unknown.
        if (uploadResult.hasError()) {
            if (uploadResult.getError().contains("duplicate")) {
                return SportsCommunityUploadState.UPLOADED_ERROR_DUPLICATE;
            }

            if (uploadResult.getHttpErrorCode() == HttpURLConnection.HTTP_FORBIDDEN || uploadResult.getHttpErrorCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return SportsCommunityUploadState.UPLOADED_ERROR_NOT_AUTH;
            }

            if (uploadResult.getError().contains("network")) {
                return SportsCommunityUploadState.UPLOADED_ERROR_NETWORK;
            }
            return SportsCommunityUploadState.UPLOADED_ERROR_UNKNOWN;
        } else {
            return SportsCommunityUploadState.UPLOADED_SUCCESS;
        }
    }
}
