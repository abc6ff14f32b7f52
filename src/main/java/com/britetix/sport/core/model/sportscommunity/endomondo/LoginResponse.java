/*
 * Holds the fields of an Endomondo login reply as plain strings, next to the response code kept by
 * the base class. Callers fill it by calling set once per element name, and each field stays null
 * until its tag is set.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

public class LoginResponse extends EndomondoResponse {
    /**
     * <Response>
     * <action>displayName,authToken,userId,measure,facebookConnected</action>
     * <displayName>Sports</displayName> <userId>12345</userId>
     * <authToken>AUTH_TOKEN_PLACEHOLDER</authToken>
     * <facebookConnected>true</facebookConnected> <measure>metric</measure>
     * <secureToken>SECURE_TOKEN_PLACEHOLDER</secureToken>
     * </Response>
     */
    public String displayName;
    public String action;
    public String userId;
    public String authToken;
    public String facebookConnected;
    public String measure;
    public String secureToken;

    public LoginResponse(final EndomondoApiResponseCodes responseCode) {
        super(responseCode);
    }

    /**
     * Stores value in the field whose name matches tag exactly and case-sensitively, so "userId"
     * sets userId but "userid" sets nothing; a repeated tag overwrites the earlier value.
     */
    public void set(final String tag, final String value) {
        switch (tag) {
            case "action":
                action = value;
                break;
            case "authToken":
                authToken = value;
                break;
            case "measure":
                measure = value;
                break;
            case "displayName":
                displayName = value;
                break;
            case "userId":
                userId = value;
                break;
            case "facebookConnected":
                facebookConnected = value;
                break;
            case "secureToken":
                secureToken = value;
                break;
            // Tags with no matching field are dropped without error, so unexpected reply elements
            // leave every field as it was.
            default:
                break;
        }

    }
}
