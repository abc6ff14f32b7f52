/*
 * Pairs a FirmwareUpdateInfo with a chosen FirmwareLanguage and a raw serial string.
 * FirmwareOtaUpdateProgress keeps one of these as the update it reports on. Equality and hashing
 * cover all three fields and tolerate nulls, and the object crosses Parcels field by field.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class FirmwareUpdateSelection implements Parcelable {

    private final FirmwareUpdateInfo info;
    private final FirmwareLanguage language;
    private final String rawHsSerial;

    public FirmwareUpdateSelection(FirmwareUpdateInfo info, FirmwareLanguage language, String rawHsSerial) {
        this.info = info;
        this.language = language;
        this.rawHsSerial = rawHsSerial;
    }

    public FirmwareUpdateInfo getInfo() {
        return info;
    }

    public FirmwareLanguage getLanguage() {
        return language;
    }

    public String getRawHsSerial() {
        return rawHsSerial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || FirmwareUpdateSelection.class != o.getClass()) {
            return false;
        }

        FirmwareUpdateSelection that = (FirmwareUpdateSelection) o;

        if (info != null ? !info.equals(that.info) : that.info != null) {
            return false;
        }
        if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        }
        return rawHsSerial != null ? rawHsSerial.equals(that.rawHsSerial) : that.rawHsSerial == null;

    }

    @Override
    public int hashCode() {
        int result = info != null ? info.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (rawHsSerial != null ? rawHsSerial.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FirmwareUpdateSelection{");
        sb.append("language=").append(language);
        sb.append(", rawHsSerial='").append(rawHsSerial).append('\'');
        sb.append(", info=").append(info);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of each object, so the parcel constructor must use
        // readValue, not readParcelable, for these two fields.
        dest.writeValue(this.info);
        dest.writeValue(this.language);
        dest.writeString(this.rawHsSerial);
    }

    /**
     * Builds a label such as "1.2.3 - German": the version string, then the name of the ISO code's
     * language in the device's default locale. The selection, its info, version and language must
     * all be non-null.
     */
    public static String describeSelection(FirmwareUpdateSelection selection) {
        return selection.getInfo().version.getVersionString() + " - " + new Locale(selection.getLanguage().getIsoCode()).getDisplayLanguage();
    }

    protected FirmwareUpdateSelection(Parcel in) {
        this.info = (FirmwareUpdateInfo) in.readValue(FirmwareUpdateInfo.class.getClassLoader());
        this.language = (FirmwareLanguage) in.readValue(FirmwareLanguage.class.getClassLoader());
        this.rawHsSerial = in.readString();
    }

    public static final Parcelable.Creator<FirmwareUpdateSelection> CREATOR = new Parcelable.Creator<FirmwareUpdateSelection>() {
        @Override
        public FirmwareUpdateSelection createFromParcel(Parcel source) {
            return new FirmwareUpdateSelection(source);
        }

        @Override
        public FirmwareUpdateSelection[] newArray(int size) {
            return new FirmwareUpdateSelection[size];
        }
    };
}
