/*
 * Describes one firmware download: a URL together with the firmware version and language it
 * provides. Callers can test it against a wanted version or against a set of languages. It travels
 * through Android Parcels, writing the URL, version and language in that order and reading them
 * back in the same order in the protected constructor.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

public class FirmwareDownload implements Parcelable {
    private final String downloadUrl;
    private final FirmwareVersion version;
    private final FirmwareLanguage language;

    public FirmwareDownload(String downloadUrl, FirmwareVersion version, FirmwareLanguage language) {
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.language = language;
    }

    public FirmwareLanguage getLanguage() {
        return language;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        dest.writeParcelable(this.version, flags);
        dest.writeParcelable(this.language, flags);
    }

    protected FirmwareDownload(Parcel in) {
        this.downloadUrl = in.readString();
        this.version = (FirmwareVersion) in.readParcelable(FirmwareVersion.class.getClassLoader());
        this.language = (FirmwareLanguage) in.readParcelable(FirmwareLanguage.class.getClassLoader());
    }

    public static final Creator<FirmwareDownload> CREATOR = new Creator<FirmwareDownload>() {
        @Override
        public FirmwareDownload createFromParcel(Parcel in) {
            return new FirmwareDownload(in);
        }

        @Override
        public FirmwareDownload[] newArray(int size) {
            return new FirmwareDownload[size];
        }
    };

    /**
     * Compares with compareTo rather than equals, so a download for 1.2 matches a request for
     * 1.2.0. A null stored version never matches, and a null argument throws NullPointerException.
     */
    public boolean matchesVersion(FirmwareVersion version) {
        if (this.version == null) {
            return false;
        }
        return version.compareTo(this.version) == 0;
    }

    public boolean matchesLanguage(FirmwareLanguage language) {
        if (this.version == null) {
            return false;
        }
        return language.compareTo(this.language) == 0;
    }

    /**
     * Returns true at the first language that matches. A null or empty collection gives false.
     */
    public boolean matchesAnyLanguage(Collection<FirmwareLanguage> languages) {
        if (languages == null) {
            return false;
        }
        for (FirmwareLanguage language : languages) {
            if (matchesLanguage(language)) {
                return true;
            }
        }
        return false;
    }
}
