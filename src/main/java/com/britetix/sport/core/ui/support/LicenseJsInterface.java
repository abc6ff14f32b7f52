package com.britetix.sport.core.ui.support;

import android.webkit.JavascriptInterface;

/**
 * Object exposed to the page's JavaScript.
 */
class LicenseJsInterface {

    /**
     * Callable from page JavaScript; returns null in every case.
     */
    @JavascriptInterface
    public String getGooglePlayLicenseText() {
        return null;
    }
    
}
