package com.britetix.sport.core.model.sportscommunity;

import com.britetix.sport.core.model.export.SessionExporter;

/**
 * Adapter factory that builds the community adapter needed to provide customizable settings for
 * each upload to a community
 */
public class SportsCommunityAdapterFactory {
    /**
     * Only STRAVA gets an adapter; every other community yields null, which callers must handle.
     */
    public static SessionExporter.ExportSettings createDataExportAdapter(SportsCommunity sportsCommunity){
        switch(sportsCommunity){
            case STRAVA : return new StravaDataExportAdapter();
            default: return null;
        }
    }
}
