/*
 * Names the status words that Endomondo responses start with, each linked to a string resource
 * shown to the user. parseResponseCode compares case-insensitively with the constant names, so
 * "ok" gives OK and any unmatched text gives UNKNOWN.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import com.britetix.sport.R;

public enum EndomondoApiResponseCodes {

    OK(R.string.dialog_button_ok),
    USER_UNKNOWN(R.string.dialog_text_user_unkown),
    /**
     * Shares the unknown-user message with USER_UNKNOWN.
     */
    PASSWORD_INVALID(R.string.dialog_text_user_unkown),
    UNKNOWN(R.string.dialog_text_try_again);

    private final int displayNameResId;

    EndomondoApiResponseCodes(int displayNameResId) {
        this.displayNameResId = displayNameResId;
    }

    public static EndomondoApiResponseCodes parseResponseCode(String responseCode) {
        for (EndomondoApiResponseCodes responseCodes : values()) {
            if (responseCode.equalsIgnoreCase(responseCodes.name())) {
                return responseCodes;
            }
        }
        return UNKNOWN;
    }

    public int getDisplayNameResId() {
        return displayNameResId;
    }
}
