/*
 * Holds the Strava athlete id as a string and the display name chosen by the adapter, and serves
 * as the user part of an AuthResponse; the constructor takes the id first.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

public class StravaUser implements CommunityUser {

    private String accountName;
    private String userId;

    public StravaUser(String userId, String accountName) {
        this.userId = userId;
        this.accountName = accountName;
    }

    @Override
    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }
}
