package com.britetix.sport.core.model.sportscommunity.strava;

import com.britetix.sport.core.model.sportscommunity.AccessToken;

/**
 * A token that is used to authenticate requests to the sports community.
 */
public interface AuthenticationToken extends AccessToken {


}
