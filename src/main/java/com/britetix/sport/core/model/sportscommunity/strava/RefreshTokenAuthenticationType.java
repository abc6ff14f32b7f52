/*
 * Supplies the two key=value strings that request a new token using a refresh token.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import java.util.ArrayList;
import java.util.List;

class RefreshTokenAuthenticationType implements AuthenticationType {


    private final String refreshToken;

    RefreshTokenAuthenticationType(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public List<String> headers() {
        // As with the authorization-code variant, a new list is built on each call.
        List<String> headers = new ArrayList<>();
        headers.add("refresh_token=" + refreshToken);
        headers.add("grant_type=refresh_token");
        return headers;
    }
}
