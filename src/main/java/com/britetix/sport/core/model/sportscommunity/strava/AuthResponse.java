/*
 * Combines an authentication token and a community user into one object that acts as both,
 * forwarding each getter to the matching part.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import com.britetix.sport.core.model.sportscommunity.AccessToken;

public class AuthResponse implements AccessToken, CommunityUser {

    private AuthenticationToken authenticationToken;
    private CommunityUser communityUser;

    public AuthResponse(AuthenticationToken authenticationToken, CommunityUser communityUser) {
        this.authenticationToken = authenticationToken;
        this.communityUser = communityUser;
    }

    @Override
    public String getAccessToken() {
        return this.authenticationToken.getAccessToken();
    }

    @Override
    public String getAccountName() {
        return this.communityUser.getAccountName();
    }

    /**
     * Exposes the concrete token so the adapter's refresh step can cast it and read its refresh
     * token; freshness and the access token always come from this part.
     */
    public AuthenticationToken getAuthenticationToken() {
        return this.authenticationToken;
    }

    @Override
    public String getUserId() {
        return this.communityUser.getUserId();
    }

    @Override
    public boolean isFresh() {
        return this.authenticationToken.isFresh();
    }
}
