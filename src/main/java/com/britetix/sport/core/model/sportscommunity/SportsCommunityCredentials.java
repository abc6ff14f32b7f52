package com.britetix.sport.core.model.sportscommunity;

import com.britetix.sport.core.model.sportscommunity.strava.AuthResponse;

/**
 * Handles account data such as: auth token, refresh token, account name etc.
 */
public interface SportsCommunityCredentials {
    
    /**
     * Implementations may ignore a response whose token is of a type they do not expect.
     */
    void storeTokenAuth(AuthResponse authResponse);
    AuthResponse getTokenAuth();
    void clearTokenAuth();
    /**
     * Unlike clearTokenAuth, this also forgets the account name.
     */
    void logoutCommunityUser();

    /**
     * @return account name of the account the user logged in with from within the app
     */
    String getCommunityAccountName();
    
    /**
     * True when an account name is stored, i.e. the user logged in from within the app.
     */
    boolean isCommunityUser();

    /**
     * Only checks that a token exists, not that it is still valid.
     */
    boolean hasToken();
}
