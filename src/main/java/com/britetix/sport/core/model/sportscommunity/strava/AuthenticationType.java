/*
 * Supplies the key=value parameter strings that describe one way of obtaining a token.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

import java.util.List;

public interface AuthenticationType {

    List<String> headers();
}
