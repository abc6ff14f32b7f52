/*
 * Holds the metadata of one available firmware release: version, release date, links, whether it
 * can be installed over the air, its languages and a product id. isValid decides whether the
 * record is usable. Equality, hashing and Parcel transport cover every field.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FirmwareUpdateInfo implements Parcelable {
    public final FirmwareVersion version;
    public final String releaseDate;
    public final String supportUrl;
    public final String releaseNotesUrl;
    public final boolean supportsOta;
    /**
     * Never null. The constructor copies elements into this list, so later changes to the caller's
     * list do not reach this object.
     */
    public final List<FirmwareLanguage> languages = new ArrayList<FirmwareLanguage>();
    public final int pid;

    public FirmwareUpdateInfo(FirmwareVersion version, String releaseDate, String supportUrl, String releaseNotesUrl, boolean supportsOta, List<FirmwareLanguage> languages, int pid) {
        this.version = version;
        this.releaseDate = releaseDate;
        this.supportUrl = supportUrl;
        this.releaseNotesUrl = releaseNotesUrl;
        this.supportsOta = supportsOta;
        // A null list leaves languages empty, which makes isValid false.
        if (languages != null) {
            for (FirmwareLanguage language : languages) {
                this.languages.add(language);
            }
        }
        this.pid = pid;
    }

    public boolean isValid() {
        // Requires all of the following: a version, either OTA support or a non-empty support URL,
        // a non-empty release date, a positive pid, and at least one language. For example,
        // supportsOta false with supportUrl "" is invalid even when everything else is set.
        return isNotNull(version) && (supportsOta || isNonEmpty(supportUrl)) && isNonEmpty(releaseDate) && pid > 0 && !languages.isEmpty();
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNonEmpty(String string) {
        return string != null && !string.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || FirmwareUpdateInfo.class != o.getClass()) {
            return false;
        }

        FirmwareUpdateInfo that = (FirmwareUpdateInfo) o;

        if (supportsOta != that.supportsOta) {
            return false;
        }
        if (pid != that.pid) {
            return false;
        }
        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        if (releaseDate != null ? !releaseDate.equals(that.releaseDate) : that.releaseDate != null) {
            return false;
        }
        if (supportUrl != null ? !supportUrl.equals(that.supportUrl) : that.supportUrl != null) {
            return false;
        }
        if (releaseNotesUrl != null ? !releaseNotesUrl.equals(that.releaseNotesUrl) : that.releaseNotesUrl != null) {
            return false;
        }
        // List equality depends on order, so the same languages in a different order make two
        // records unequal.
        return languages != null ? languages.equals(that.languages) : that.languages == null;

    }

    @Override
    public int hashCode() {
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (releaseDate != null ? releaseDate.hashCode() : 0);
        result = 31 * result + (supportUrl != null ? supportUrl.hashCode() : 0);
        result = 31 * result + (releaseNotesUrl != null ? releaseNotesUrl.hashCode() : 0);
        result = 31 * result + (supportsOta ? 1 : 0);
        result = 31 * result + (languages != null ? languages.hashCode() : 0);
        result = 31 * result + pid;
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FirmwareUpdateInfo{");
        sb.append("version=").append(version);
        sb.append(", pid=").append(pid);
        sb.append(", releaseDate='").append(releaseDate).append('\'');
        sb.append(", supportUrl='").append(supportUrl).append('\'');
        sb.append(", releaseNotesUrl='").append(releaseNotesUrl).append('\'');
        sb.append(", supportsOTA=").append(supportsOta);
        sb.append(", headsetLanguages=");
        // Languages print as lcid|iso pairs separated by spaces, for example 1031|de.
        for (FirmwareLanguage language : languages) {
            sb.append(language.getLcid());
            sb.append("|");
            sb.append(language.getIsoCode());
            sb.append(" ");
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.version, flags);
        dest.writeString(this.releaseDate);
        dest.writeString(this.supportUrl);
        dest.writeString(this.releaseNotesUrl);
        // The boolean is stored as one byte, 1 for true, and read back as true for any non-zero
        // value.
        dest.writeByte(this.supportsOta ? (byte) 1 : (byte) 0);
        // Pairs with createTypedArrayList(FirmwareLanguage.CREATOR) in the parcel constructor.
        // Every write here must stay in the same order as the reads there.
        dest.writeTypedList(this.languages);
        dest.writeInt(this.pid);
    }

    protected FirmwareUpdateInfo(Parcel in) {
        this.version = in.readParcelable(FirmwareVersion.class.getClassLoader());
        this.releaseDate = in.readString();
        this.supportUrl = in.readString();
        this.releaseNotesUrl = in.readString();
        this.supportsOta = in.readByte() != 0;
        // The list is filled with addAll because languages is final and already created at its
        // declaration.
        this.languages.addAll(in.createTypedArrayList(FirmwareLanguage.CREATOR));
        this.pid = in.readInt();
    }

    public static final Parcelable.Creator<FirmwareUpdateInfo> CREATOR = new Parcelable.Creator<FirmwareUpdateInfo>() {
        @Override
        public FirmwareUpdateInfo createFromParcel(Parcel source) {
            return new FirmwareUpdateInfo(source);
        }

        @Override
        public FirmwareUpdateInfo[] newArray(int size) {
            return new FirmwareUpdateInfo[size];
        }
    };
}
