/*
 * Captures a headset's identifying fields from a Headset object as an immutable value that can be
 * compared, hashed and passed between Android components as a Parcelable. The constructor copies
 * the raw fields, derives a serial with colons removed, and then computes the valid flag once from
 * the copied values and the Headset's support flags. equals and hashCode cover every field, valid
 * included, so an identity rebuilt from a Parcel equals the one that was written.
 */
package com.britetix.sport.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylarex.jabraservice.Headset;

/**
 * SDK independent identifier for headsets. It is either invalid indicated with member 'valid' or valid, in which case the following members are guaranteed to not
 * be null or empty strings:
 * <ul>
 * <li>version
 * <li>normalizedSerial
 * <li>serial
 * </ul>
 */
public class HeadsetIdentity implements Parcelable {

    public final String version;
    public final int pid;
    public final int availableLanguages;
    public final String serial;
    public final String normalizedSerial;
    public final String sku;
    public final String variantType;

    /**
     * Set once, either by checkValidity in the Headset constructor or from the parcel byte, and
     * never rechecked after that.
     */
    public final boolean valid;

    public HeadsetIdentity(Headset headset) {
        pid = headset.pid;
        version = headset.version;
        availableLanguages = headset.availableLanguages;
        serial = headset.serial;
        // A serial such as "AB:CD:EF" becomes "ABCDEF". A null serial leaves both serial fields
        // null, and checkValidity then marks the identity invalid.
        if (serial != null) {
            normalizedSerial = serial.replaceAll(":", "");
        } else {
            normalizedSerial = null;
        }
        // checkValidity reads pid, version, availableLanguages and normalizedSerial from the
        // fields, so they must be assigned before this call. sku and variantType are not read
        // there, so they can be assigned afterwards.
        valid = checkValidity(headset);
        sku = headset.sku;
        variantType = headset.variantType;
    }

    /**
     * Rejects the identity when SKU or variant-type support is UNKNOWN, when pid is not positive,
     * or when version is null or empty. It also rejects a normalized serial that is empty or equal
     * to twelve zeros.
     */
    private boolean checkValidity(Headset headset) {
        if (headset.variantTypeSupport == Headset.Supported.UNKNOWN) {
            return false;
        }
        if (headset.skuSupport == Headset.Supported.UNKNOWN) {
            return false;
        }
        if (pid <= 0) {
            return false;
        }
        if (version == null || version.isEmpty()) {
            return false;
        }
        // A language count of zero or less passes only when availableLanguagesSupport is NO.
        if (availableLanguages <= 0) {
            if (headset.availableLanguagesSupport != Headset.Supported.NO) {
                return false;
            }
        }
        if (normalizedSerial == null || normalizedSerial.isEmpty()) {
            return false;
        }
        if (normalizedSerial.equals("000000000000")) {
            return false;
        }
        return true;
    }

    /**
     * Requires exactly the same class, so no subclass instance is ever equal. Each string field is
     * compared null-safely, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object paramObject) {
        if (this == paramObject) {
            return true;
        }
        if (paramObject == null || HeadsetIdentity.class != paramObject.getClass()) {
            return false;
        }

        HeadsetIdentity that = (HeadsetIdentity) paramObject;

        if (pid != that.pid) {
            return false;
        }
        if (availableLanguages != that.availableLanguages) {
            return false;
        }
        if (valid != that.valid) {
            return false;
        }
        if (sku != null ? !sku.equals(that.sku) : that.sku != null) {
            return false;
        }
        if (variantType != null ? !variantType.equals(that.variantType) : that.variantType != null) {
            return false;
        }
        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        if (serial != null ? !serial.equals(that.serial) : that.serial != null) {
            return false;
        }
        return normalizedSerial != null ? normalizedSerial.equals(that.normalizedSerial) : that.normalizedSerial == null;
    }

    /**
     * Combines the same fields that equals compares, so equal identities always get the same hash.
     */
    @Override
    public int hashCode() {
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + pid;
        result = 31 * result + availableLanguages;
        result = 31 * result + (serial != null ? serial.hashCode() : 0);
        result = 31 * result + (normalizedSerial != null ? normalizedSerial.hashCode() : 0);
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        result = 31 * result + (variantType != null ? variantType.hashCode() : 0);
        result = 31 * result + (valid ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out serial and sku, and every invalid identity prints the same text whatever its
        // fields hold.
        if (valid) {
            return pid + "/" + version + "/" + availableLanguages + "/" + normalizedSerial + "/" + variantType;
        } else {
            return "invalid";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, because Parcel
     * values carry no names. valid is written as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeInt(this.pid);
        dest.writeInt(this.availableLanguages);
        dest.writeString(this.serial);
        dest.writeString(this.normalizedSerial);
        dest.writeString(this.sku);
        dest.writeString(this.variantType);
        dest.writeByte(valid ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores each field in the order writeToParcel wrote it, without calling checkValidity.
     */
    protected HeadsetIdentity(Parcel in) {
        this.version = in.readString();
        this.pid = in.readInt();
        this.availableLanguages = in.readInt();
        this.serial = in.readString();
        this.normalizedSerial = in.readString();
        this.sku = in.readString();
        this.variantType = in.readString();
        this.valid = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HeadsetIdentity> CREATOR = new Parcelable.Creator<HeadsetIdentity>() {
        @Override
        public HeadsetIdentity createFromParcel(Parcel source) {
            return new HeadsetIdentity(source);
        }

        @Override
        public HeadsetIdentity[] newArray(int size) {
            return new HeadsetIdentity[size];
        }
    };
}
