/*
 * Holds an access token, the refresh token that renews it, and its expiry in epoch seconds, and
 * judges freshness against the current clock with a one-hour margin.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import java.util.concurrent.TimeUnit;

public class RefreshToken implements AuthenticationToken {

    private final String accessToken;
    private final String refreshToken;
    private final long expiresAt;

    public RefreshToken(String accessToken, String refreshToken, long expiresAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    public long getExpiresAt() {
        return this.expiresAt;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public boolean isFresh() {
        final long bufferFreshSeconds = TimeUnit.HOURS.toSeconds(1);
        final long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // The token counts as fresh only while its expiry is more than an hour away: with
        // expiresAt = now + 3600 the test is now + 3600 < now + 3600, which is false, so the token
        // is already stale.
        return nowSeconds + bufferFreshSeconds < this.expiresAt;
    }
}
