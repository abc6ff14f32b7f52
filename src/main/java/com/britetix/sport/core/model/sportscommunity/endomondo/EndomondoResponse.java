package com.britetix.sport.core.model.sportscommunity.endomondo;

/**
 * A response from Endomondo. It contains an
 * {@link EndomondoApiResponseCodes} which indicates if the request was
 * successful. Extend this class to add the response data.
 */
public abstract class EndomondoResponse {

    private final EndomondoApiResponseCodes responseCode;

    /**
     * The code value is stored as given; a null code is not rejected.
     */
    public EndomondoResponse(final EndomondoApiResponseCodes responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * The status message from Endomondo.
     *
     * @return the response code
     */
    public EndomondoApiResponseCodes getResponseCode() {
        return responseCode;
    }

}
