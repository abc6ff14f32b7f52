/*
 * Adapts the generic sports community upload call to an EndomondoApi client, creating one client
 * per instance and handing each upload to it.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityApi;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;

import java.io.File;
import java.io.Serializable;

public class SportsCommunityApiEndomondo implements SportsCommunityApi {

    private final EndomondoApi api;

    public SportsCommunityApiEndomondo() {
        api = new EndomondoApi();
    }

    @Override
    public SportsCommunityUploadState uploadFile(final SportsCommunityCredentials credentials, final File file, final Serializable context) {
        // Only the auth token is taken from the credentials; the file and context go through
        // unchanged, and the client's upload state is returned as is.
        return api.upload(credentials.getTokenAuth(), file, context);
    }
}
