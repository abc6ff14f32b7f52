/*
 * Holds a fixed access token that reports itself fresh on every check, unlike RefreshToken, which
 * ages out.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

public class ForeverToken implements AuthenticationToken {

    private final String accessToken;

    public ForeverToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFresh() {
        return true;
    }
}
