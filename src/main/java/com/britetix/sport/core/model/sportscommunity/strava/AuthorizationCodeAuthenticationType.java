/*
 * Supplies the two key=value strings that exchange an authorization code for a token.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import java.util.ArrayList;
import java.util.List;

class AuthorizationCodeAuthenticationType implements AuthenticationType {


    private final String authorizationCode;

    AuthorizationCodeAuthenticationType(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    @Override
    public List<String> headers() {
        // A new list is built on each call, so a caller's changes never carry into later calls.
        List<String> headers = new ArrayList<>();
        headers.add("code=" + authorizationCode);
        headers.add("grant_type=authorization_code");
        return headers;
    }
}
