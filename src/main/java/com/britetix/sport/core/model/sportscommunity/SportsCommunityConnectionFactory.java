/*
 * Builds credential stores and upload APIs for each SportsCommunity value and returns null for
 * communities that have no implementation; only STRAVA maps to both. The map builders loop over
 * every enum value and keep only the communities that the per-community factory methods support.
 * As a result, callers get maps with an entry for STRAVA alone.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.britetix.sport.core.model.sportscommunity.strava.SportsCommunityApiStrava;

import java.util.Map;

/**
 * Factory for creating community accessors: account manager & data upload API
 */
public class SportsCommunityConnectionFactory {
    public static Map<SportsCommunity, SportsCommunityCredentials> createAllSportsCommunityConnectionManagers(Context ctx){
        // The map is sized to the enum count, which is the largest number of entries it can hold.
        Map<SportsCommunity, SportsCommunityCredentials> connections = 
                new ArrayMap<SportsCommunity, SportsCommunityCredentials>(SportsCommunity.values().length);

        for (SportsCommunity sportsCommunity : SportsCommunity.values()) {
            SportsCommunityCredentials acm = createSportsCommunityConnectionManager(ctx, sportsCommunity);
            if(acm != null){
                connections.put(sportsCommunity, acm);
            }
        }
        return connections;
    }
    
    public static Map<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi> > createAllSportsCommunityConnections(Context ctx){
        Map<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi>> connections = 
        new ArrayMap<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi>>(SportsCommunity.values().length);

        for (SportsCommunity sportsCommunity : SportsCommunity.values()) {
            SportsCommunityCredentials acm = createSportsCommunityConnectionManager(ctx, sportsCommunity);
            SportsCommunityApi api = createSportsCommunityApi(ctx, sportsCommunity);
            // A community is added only when both its credentials and its API exist, so neither
            // member of a stored pair is null.
            if(acm != null && api != null){
                connections.put(sportsCommunity, new Pair<SportsCommunityCredentials, SportsCommunityApi>(acm, api));
            }
        }
        return connections;
    }
    
    public static SportsCommunityApi createSportsCommunityApi(Context ctx, SportsCommunity sportsCommunity){
        switch(sportsCommunity){
            case STRAVA: return new SportsCommunityApiStrava();
            default: return null;
        }
    }
    
    /**
     * For STRAVA, the credentials are read from the app's shared preferences through the given
     * context; every other community yields null.
     */
    public static SportsCommunityCredentials createSportsCommunityConnectionManager(Context ctx, SportsCommunity sportsCommunity){
        switch(sportsCommunity){
            case STRAVA: return new StravaCredentials(ctx);
            default: return null;
        }
    }
}
