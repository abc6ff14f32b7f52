/*
 * Immutable pair of product id and version that can be compared, hashed and sent through an
 * Android Parcel. equals and hashCode use the same two fields, and the parcel constructor reads
 * them in the order writeToParcel writes them.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductIdAndVersion implements Parcelable {
    public final int productId;
    public final String version;

    /**
     * The default pair has id 0 and an empty version.
     */
    public ProductIdAndVersion() {
        this.productId = 0;
        this.version = "";
    }

    public ProductIdAndVersion(final int productId, final String version) {
        this.productId = productId;
        this.version = version;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals this one; a null
        // version equals only another null version.
        if (o == null || ProductIdAndVersion.class != o.getClass()) return false;

        final ProductIdAndVersion that = (ProductIdAndVersion) o;

        if (this.productId != that.productId) return false;
        return this.version != null ? this.version.equals(that.version) : that.version == null;
    }

    @Override
    public int hashCode() {
        // Uses the fields equals compares. For example, a null version with productId 5 gives 31 *
        // 0 + 5 = 5.
        int result = this.version != null ? this.version.hashCode() : 0;
        result = 31 * result + this.productId;
        return result;
    }

    @Override
    public String toString() {
        return "pid:" + this.productId + " version:" + this.version;
    }

    //endof:Object

    protected ProductIdAndVersion(Parcel source) {
        // Reads the int before the string, matching writeToParcel; changing either order alone
        // scrambles both fields.
        this.productId = source.readInt();
        this.version = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productId);
        dest.writeString(this.version);
    }

    @Override
    public int describeContents() {
        // Writes no file descriptors, so no content flags are set.
        return 0;
    }

    //parcelable:

    public static final Creator<ProductIdAndVersion> CREATOR = new Creator<ProductIdAndVersion>() {
        @Override
        public ProductIdAndVersion createFromParcel(Parcel source) {
            // CREATOR rebuilds instances through the Parcel constructor.
            return new ProductIdAndVersion(source);
        }

        @Override
        public ProductIdAndVersion[] newArray(int size) {
            return new ProductIdAndVersion[size];
        }
    };
}
