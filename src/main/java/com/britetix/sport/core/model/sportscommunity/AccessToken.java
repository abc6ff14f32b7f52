package com.britetix.sport.core.model.sportscommunity;

/**
 * Token held for a sports community, together with whether it can still be used.
 */
public interface AccessToken{

    boolean isFresh();

    /**
     * @return The access token.
     */
    String getAccessToken();
}
