/*
 * Serializable firmware description whose isValid check decides whether the required text fields
 * have been filled in.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;
import java.util.ArrayList;

public class FirmwareInfo implements Serializable {
    private static final long serialVersionUID = 6844876726556721267L;

    public static boolean isNonEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    public String productName;
    public boolean supportsOTA;
    public String version;
    public String releaseDate;
    public String releaseNotesUrl;
    public String supportUrl;
    public ArrayList<LanguageDefinition> languages;

    public FirmwareInfo() {
        this.productName = "";
        this.releaseDate = "";
        this.version = "";
        this.supportUrl = "";
        this.releaseNotesUrl = "";
        this.languages = new ArrayList<>();
    }

    /**
     * Requires a non-empty version, release date and product name, plus either OTA support or a
     * support URL. The release notes URL and languages are not checked, so a new instance with
     * only empty strings fails.
     */
    public boolean isValid() {
        return isNonEmpty(version)
                && (supportsOTA || isNonEmpty(supportUrl))
                && isNonEmpty(releaseDate)
                && isNonEmpty(productName);
    }
}
