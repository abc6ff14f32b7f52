/*
 * Reports one step of a firmware update as a Status, an Error code, the current item out of an
 * item count, and a percentage.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;

public class OtaProgress implements Serializable {
    private static final long serialVersionUID = -4743040545783741057L;

    // TODO: invalid and bad_ota_version ?
    public enum Error {
        NONE,
        ERASE_FAILED,
        GET_VERSION_FAILED,
        SET_VERSION_FAILED,
        UPLOAD_FAILED,
        WRITE_CRC_FAILED,
        UNABLE_TO_START_OTA,
        UNABLE_TO_SELECT_PARTITION,
        UPLOAD_VERIFICATION_FAILED,
        BAD_OTA_PROTOCOL,
        VERIFICATION_FAILED,
        PARTITION_NUMBER_MISMATCH
    }

    public enum Status {
        ERASING,
        ERASED,
        UPLOADING,
        UPLOADED,
        COMPLETED,
        ERROR
    }
    /**
     * Status and error have no initializer, so they start null rather than ERASING or NONE until
     * assigned.
     */
    public Status status;

    public Error error;
    public int itemNumber;
    public int itemCount;
    public int progressPct;
}
