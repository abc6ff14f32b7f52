/*
 * Keeps the Strava authorization in shared preferences under fixed keys. storeTokenAuth writes
 * them in one edit and getTokenAuth rebuilds an AuthResponse from them. The clear and logout
 * methods remove them, and logout also removes the account name.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.core.model.sportscommunity.strava.RefreshToken;
import com.britetix.sport.core.model.sportscommunity.strava.StravaUser;

class StravaCredentials implements SportsCommunityCredentials {
    private final SharedPreferences preferences;

    public StravaCredentials(Context ctx) {
        this.preferences = PreferencesHelper.getPreferences(ctx);
    }

    @Override
    public void clearTokenAuth() {
        // The account name key is kept, so isCommunityUser stays true after the token is cleared;
        // logoutCommunityUser removes that key separately.
        preferences.edit()
                .remove("PREF_STRAVA_AUTH_USER_ID")
                .remove("PREF_STRAVA_AUTH_TOKEN")
                .remove("PREF_STRAVA_REFRESH_TOKEN")
                .remove("PREF_STRAVA_ACCESS_TOKEN_EXPIRES_AT")
                .apply();
    }

    @Override
    public String getCommunityAccountName(){
        return preferences.getString("PREF_STRAVA_AUTH_USER_ACCOUNT_NAME",  null);
    }

    @Override
    public AuthResponse getTokenAuth() {
        String id = preferences.getString("PREF_STRAVA_AUTH_USER_ID",  null);
        String token = preferences.getString("PREF_STRAVA_AUTH_TOKEN",  null);
        String refresh = preferences.getString("PREF_STRAVA_REFRESH_TOKEN",  null);
        String communityAccountName = preferences.getString("PREF_STRAVA_AUTH_USER_ACCOUNT_NAME", null);
        // Zero is the default when the key is absent, so an expiry of zero is treated the same as
        // a missing one.
        long expiresAt = preferences.getLong("PREF_STRAVA_ACCESS_TOKEN_EXPIRES_AT", 0);
        // All four values must be present, so a partly stored authorization yields null, while a
        // missing account name is allowed.
        if(token != null && refresh != null && expiresAt != 0 && id != null){
            RefreshToken refreshToken = new RefreshToken(token,  refresh, expiresAt);
            return new AuthResponse(
                    refreshToken,
                    new StravaUser(id, communityAccountName));
        }else{
            return null;
        }
    }

    @Override
    public boolean hasToken() {
        // Only the presence of the refresh-token key is checked, so this can be true while
        // getTokenAuth still returns null.
        return preferences.contains("PREF_STRAVA_REFRESH_TOKEN");
    }

    @Override
    public boolean isCommunityUser() {
        return preferences.contains("PREF_STRAVA_AUTH_USER_ACCOUNT_NAME");
    }

    @Override
    public void logoutCommunityUser() {
        clearTokenAuth();
        preferences
            .edit()
            .remove("PREF_STRAVA_AUTH_USER_ACCOUNT_NAME")
            .apply();
    }
    
    @Override
    public void storeTokenAuth(AuthResponse authResponse) {
        // A response whose token is not a RefreshToken is ignored, and no stored value changes.
        if(!(authResponse.getAuthenticationToken() instanceof RefreshToken)){
            return;
        }
        RefreshToken tokenData = (RefreshToken) authResponse.getAuthenticationToken();
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // reads right after this call already see the new values.
        preferences
            .edit()
            .putString("PREF_STRAVA_AUTH_USER_ID", authResponse.getUserId())
            .putString("PREF_STRAVA_AUTH_USER_ACCOUNT_NAME", authResponse.getAccountName())
            .putString("PREF_STRAVA_AUTH_TOKEN", authResponse.getAccessToken())
            .putString("PREF_STRAVA_REFRESH_TOKEN", tokenData.getRefreshToken())
            .putLong("PREF_STRAVA_ACCESS_TOKEN_EXPIRES_AT", tokenData.getExpiresAt())
            .apply();
    }
}
