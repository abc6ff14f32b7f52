package com.britetix.sport.core.model.sportscommunity;

/**
 * State of an upload, stored by its database id. Could be an uploaded state or an error state
 */
public enum SportsCommunityUploadState {
    MARKED_FOR_UPLOAD(1),
    UPLOADING(5),
    UPLOADED_ERROR_DUPLICATE(15),
    UPLOADED_ERROR_NOT_AUTH(16),
    UPLOADED_ERROR_NETWORK(17),
    UPLOADED_ERROR_UNKNOWN(20),
    UPLOADED_SUCCESS(30);

    private final int databaseId;
    
    SportsCommunityUploadState(int id) {
        this.databaseId = id;
    }
    
    public static SportsCommunityUploadState fromId(int id) {
        for (SportsCommunityUploadState value : values()) {
            if (value.databaseId == id) {
                return value;
            }
        }
        return null;
    }

    public int getDatabaseId() {
        return databaseId;
    }
}
