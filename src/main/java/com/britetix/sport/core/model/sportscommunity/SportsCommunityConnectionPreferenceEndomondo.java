/*
 * Stores the Endomondo login in the app's shared preferences under three keys: user id, token and
 * account name. storeTokenAuth writes all three. getTokenAuth rebuilds an AuthResponse from them.
 * clearTokenAuth removes only id and token, and logoutCommunityUser also removes the account name.
 * As a result, after clearTokenAuth, isCommunityUser can still be true while hasToken is false.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;
import com.britetix.sport.core.model.sportscommunity.strava.CommunityUser;
import com.britetix.sport.core.model.sportscommunity.strava.ForeverToken;

public class SportsCommunityConnectionPreferenceEndomondo implements SportsCommunityCredentials {

    private final SharedPreferences preferences;

    public SportsCommunityConnectionPreferenceEndomondo(Context context) {
        preferences = PreferencesHelper.getPreferences(context);
    }

    @Override
    public void clearTokenAuth() {
        // apply() commits in memory at once and writes to disk in the background.
        preferences
                .edit()
                .remove("PREF_ENDOMONDO_AUTH_USER_ID")
                .remove("PREF_ENDOMONDO_AUTH_TOKEN")
                .apply();
    }

    @Override
    public String getCommunityAccountName() {
        return preferences.getString("PREF_ENDOMONDO_AUTH_USER_ACCOUNT_NAME", null);
    }

    @Override
    public AuthResponse getTokenAuth() {
        final String userId = preferences.getString("PREF_ENDOMONDO_AUTH_USER_ID", null);
        final String token = preferences.getString("PREF_ENDOMONDO_AUTH_TOKEN", null);
        final String accountName = preferences.getString("PREF_ENDOMONDO_AUTH_USER_ACCOUNT_NAME", null);
        // Returns null unless both token and user id are stored. The account name may still be
        // null in the returned user.
        return (token == null || userId == null) ? null : new AuthResponse(new ForeverToken(token), new CommunityUser() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAccountName() {
                return accountName;
            }
        });
    }

    @Override
    public boolean hasToken() {
        return preferences.contains("PREF_ENDOMONDO_AUTH_TOKEN");
    }

    @Override
    public boolean isCommunityUser() {
        return preferences.contains("PREF_ENDOMONDO_AUTH_USER_ACCOUNT_NAME");
    }

    @Override
    public void logoutCommunityUser() {
        // Runs as two separate edits: the token keys first, then the account name.
        clearTokenAuth();
        preferences
                .edit()
                .remove("PREF_ENDOMONDO_AUTH_USER_ACCOUNT_NAME")
                .apply();
    }

    @Override
    public void storeTokenAuth(AuthResponse authResponse) {
        // All three keys are written in a single edit, so a later read sees them together.
        preferences
                .edit()
                .putString("PREF_ENDOMONDO_AUTH_USER_ID", authResponse.getUserId())
                .putString("PREF_ENDOMONDO_AUTH_USER_ACCOUNT_NAME", authResponse.getAccountName())
                .putString("PREF_ENDOMONDO_AUTH_TOKEN", authResponse.getAccessToken())
                .apply();
    }
}
