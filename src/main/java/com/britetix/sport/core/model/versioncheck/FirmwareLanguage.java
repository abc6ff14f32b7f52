/*
 * Represents a firmware language by its Windows LCID and a two-letter ISO code derived from that
 * LCID, and carries both across Parcels. Ordering uses the LCID alone, while equality and hashing
 * use both the LCID and the code.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareLanguage implements Parcelable, Comparable<FirmwareLanguage> {
    private final int lcid;
    private final String isoCode;

    /**
     * The ISO code is worked out once, here. For example 0x407 gives "de", and an id that appears
     * in no case gives "en".
     */
    public FirmwareLanguage(int lcid) {
        this.lcid = lcid;
        this.isoCode = isoCodeForLcid(lcid);
    }

    public String getIsoCode() {
        return isoCode;
    }

    public int getLcid() {
        return lcid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || FirmwareLanguage.class != o.getClass()) {
            return false;
        }

        FirmwareLanguage that = (FirmwareLanguage) o;

        if (lcid != that.lcid) {
            return false;
        }
        return isoCode.equals(that.isoCode);
    }

    @Override
    public int hashCode() {
        int result = lcid;
        result = 31 * result + isoCode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FirmwareLanguage{");
        sb.append("lcid=").append(lcid);
        sb.append(", iso='").append(isoCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lcid);
        dest.writeString(this.isoCode);
    }

    /**
     * Orders by numeric LCID, so 0x407 sorts before 0x409. Any language sorts after null.
     */
    @Override
    public int compareTo(FirmwareLanguage another) {
        if (another == null) {
            return 1;
        }
        return lcid - another.lcid;
    }

    /**
     * Reads the int, then the string, in the order writeToParcel writes them. The code is taken
     * from the parcel rather than derived again from the LCID.
     */
    protected FirmwareLanguage(Parcel in) {
        this.lcid = in.readInt();
        this.isoCode = in.readString();
    }

    public static final Creator<FirmwareLanguage> CREATOR = new Creator<FirmwareLanguage>() {
        @Override
        public FirmwareLanguage createFromParcel(Parcel in) {
            return new FirmwareLanguage(in);
        }

        @Override
        public FirmwareLanguage[] newArray(int size) {
            return new FirmwareLanguage[size];
        }
    };


    // Maps a Windows LCID to a two-letter language code; unknown ids fall back to English
    private String isoCodeForLcid(int lcid) {
        // Case labels group the regional variants of one language, so they fall through to a
        // single return.
        switch (lcid) {
            case 4:
            case 0x404:
            case 0x804:
            case 0xc04:
            case 0x1004:
            case 0x1404:
                return "zh";
            case 0x407:
            case 0x807:
            case 0xc07:
            case 0x1007:
            case 0x1407:
                return "de";
            case 0x409:
            case 0x809:
            case 0xc09:
            case 0x1009:
            case 0x1409:
            case 0x1809:
            case 0x1c09:
            case 0x2009:
            case 0x2409:
            case 0x2809:
            case 0x2c09:
            case 0x3009:
            case 0x3409:
            case 0x3809:
            case 0x3c09:
            case 0x4009:
            case 0x4409:
            case 0x4809:
                return "en";
            case 0x40A:
            case 0x080A:
            case 0x0c0A:
            case 0x100A:
            case 0x140A:
            case 0x180A:
            case 0x1c0A:
            case 0x200A:
            case 0x240A:
            case 0x280A:
            case 0x2c0A:
            case 0x300A:
            case 0x340A:
            case 0x380A:
            case 0x3c0A:
            case 0x400A:
            case 0x440A:
            case 0x480A:
            case 0x4C0A:
            case 0x500A:
            case 0x540A:
            case 0xE40A:
                return "es";
            case 0x40C:
            case 0x80C:
            case 0xC0C:
            case 0x100C:
            case 0x140C:
            case 0x180C:
            case 0x1C0C:
            case 0x200C:
            case 0x240C:
            case 0x280C:
            case 0x2C0C:
            case 0x300C:
            case 0x340C:
            case 0x380C:
            case 0x3C0C:
            case 0xE40C:
                return "fr";
            case 0x410:
            case 0x810:
                return "it";
            case 0x411:
                return "ja";
            case 0x413:
            case 0x813:
                return "nl";
            case 0x415:
                return "pl";
            case 0x419:
            case 0x819:
                return "ru";
            default:
                return "en";
        }
    }
}
