/*
 * Holds one entry of the server's version list. The XML parser fills it through setters, and the
 * update check compares it with the installed version code. Only id and downloadUrl have getters;
 * the other fields come out only through toString.
 */
package com.britetix.sport.core.model.versioncheck;

public class AppVersion {

    private String id;
    private String downloadUrl;
    private String sha1;
    private String name;
    private int versionCode;
    private String releaseDate;

    /**
     * Compares the current version code with another code. If latter is higher (more up-to-date), the app is considered out-of-date.
     */
    public boolean isUpToDate(int appVersionCode) {
        // Equal codes count as up to date: with this entry at 42, installed 42 gives true and
        // installed 41 gives false. If the list had no version element, versionCode stays 0, and
        // any non-negative installed code counts as up to date.
        return appVersionCode >= versionCode;
    }

    @Override
    public String toString() {
        return "AppVersion [id=" + id + ", name=" + name + ", versionCode="
                + versionCode + ", releaseDate=" + releaseDate
                + ", downloadUrl=" + downloadUrl + ", sha1=" + sha1 + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns a URL where the APK binary can be downloaded.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * Sets the release date of the app version.
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Sets the name of the app version.
     */
    public void setName(String name) {
        this.name = name;
    }
}
