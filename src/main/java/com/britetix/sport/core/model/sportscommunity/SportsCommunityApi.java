package com.britetix.sport.core.model.sportscommunity;

import java.io.File;
import java.io.Serializable;

/**
 * Upload API for one sports community, paired with its credentials by
 * SportsCommunityConnectionFactory.
 */
public interface SportsCommunityApi {
    /**
     * Upload file to sports community
     * 
     * @param accountDetails the community credentials
     * @param file the file to upload
     * @param extras community specific extra info
     * @return the resulting upload state, i.e. whether the upload was a success or a failure
     */
    SportsCommunityUploadState uploadFile(
            SportsCommunityCredentials accountDetails,
            File file, 
            Serializable extras);
}
