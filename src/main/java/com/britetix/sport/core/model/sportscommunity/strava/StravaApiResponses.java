/*
 * Plain holders that Gson fills from Strava replies. Field names keep the JSON's snake_case keys
 * because Gson matches fields by name, and the getters only read them.
 */
package com.britetix.sport.core.model.sportscommunity.strava;

/**
 * Gson shapes of Strava's JSON replies: the OAuth token reply and the upload status.
 */
public class StravaApiResponses {

    /**
     * Reply of POST /oauth/token; expires_at is in epoch seconds. A refresh reply has no athlete.
     */
    public static class AuthResponse {
        private String access_token;
        private String refresh_token;
        private long expires_at;
        private Athlete athlete;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public Athlete getAthlete() {
            return athlete;
        }
    }

    /**
     * Filled from the nested athlete object; a key missing from the JSON leaves its field null or
     * 0.
     */
    public static class Athlete {
        private long id;
        private String username;
        private String firstname;
        private String lastname;

        public long getId() {
            return id;
        }

        public String getUserName() {
            return username;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }
    }

    /**
     * Reply of POST /api/v3/uploads; httpErrorCode is the HTTP status of that reply, not part of
     * the JSON.
     */
    public static class StravaUploadStatus {
        private long id;
        private String status;
        private String error;
        /**
         * Gson neither reads nor writes a transient field, so this value comes only from the
         * two-argument constructor or setHttpErrorCode.
         */
        private transient int httpErrorCode;

        public StravaUploadStatus() {
        }

        /**
         * Builds a failure by hand instead of from JSON, from a status code and a message.
         */
        public StravaUploadStatus(int httpErrorCode, String error) {
            this.httpErrorCode = httpErrorCode;
            this.error = error;
        }

        /**
         * Either signal counts: a non-empty error text or a status of 400 or more. Example: status
         * 201 with error null gives false, status 401 with error null gives true, and status 0
         * with error "Duplicate" gives true.
         */
        public boolean hasError() {
            return (error != null && !error.isEmpty()) || httpErrorCode >= 400;
        }

        /**
         * Never returns null, so callers can show or compare the result directly.
         */
        public String getError() {
            return error != null ? error : "";
        }

        public int getHttpErrorCode() {
            return httpErrorCode;
        }

        public void setHttpErrorCode(int httpErrorCode) {
            this.httpErrorCode = httpErrorCode;
        }

        public long getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
