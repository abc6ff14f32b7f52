/*
 * Gives the account name and user id of a connected community account.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

public interface CommunityUser {

    String getAccountName();

    String getUserId();
}
