/*
 * Models a dotted numeric firmware version such as 1.10.2 and orders versions part by part as
 * numbers, not as text. Versions that differ only by trailing zero parts compare and test as
 * equal. The public constructor checks the format, while the Parcel constructor keeps the stored
 * string as written.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.sport.util.StringUtils;

import java.util.regex.Pattern;

public class FirmwareVersion implements Comparable<FirmwareVersion>, Parcelable {
    /**
     * One or more digit groups separated by single dots, with no leading or trailing dot, sign or
     * spaces.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]+)*");
    private final String versionString;

    /**
     * Null or malformed input throws IllegalArgumentException, for example "1.2a" or "1..2".
     */
    public FirmwareVersion(String version) {
        if (version == null) throw new IllegalArgumentException("Version can not be null");
        if (VERSION_PATTERN.matcher(version).matches()) {
            this.versionString = version;
        } else {
            throw new IllegalArgumentException("Invalid version format [" + version + "]");
        }
    }

    public final String getVersionString() {
        return versionString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        Class<?> otherClass = o.getClass();

        if (FirmwareVersion.class != otherClass) {
            return false;
        }
        // Equality follows compareTo, so "1.2" equals "1.2.0".
        return compareTo((FirmwareVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return versionString.hashCode();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FirmwareVersion{");
        sb.append("version='").append(versionString).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionString);
    }

    protected FirmwareVersion(Parcel in) {
        this.versionString = in.readString();
    }

    @Override
    public int compareTo(FirmwareVersion another) {
        if (another == null) {
            return 1;
        }
        String[] vals1 = this.versionString.split("\\.");
        String[] vals2 = another.versionString.split("\\.");

        // The shorter version is padded with zeros to the longer length, so 1.2 is read as 1.2.0
        // when compared against 1.2.0.
        int maxLength = Math.max(vals1.length, vals2.length);
        int[] vals1Int = new int[maxLength];
        int[] vals2Int = new int[maxLength];

        int i = 0;

        for (; i < vals1.length; i++) {
            // Each part is parsed with 0 as its default value.
            vals1Int[i] = StringUtils.parseIntOrDefault(vals1[i], 0);
        }

        for (i = 0; i < vals2.length; i++) {
            vals2Int[i] = StringUtils.parseIntOrDefault(vals2[i], 0);
        }

        int result = 0;

        // The parts are walked from the right, so the leftmost part that differs decides the
        // result. For example, 1.2 vs 1.10 gives a negative result.
        for (i = maxLength; i > 0; i--) {
            int index = i - 1;
            if (vals1Int[index] != vals2Int[index]) result = Integer.compare(vals1Int[index], vals2Int[index]);
        }
        return result;
    }


    public static final Parcelable.Creator<FirmwareVersion> CREATOR = new Parcelable.Creator<FirmwareVersion>() {
        @Override
        public FirmwareVersion createFromParcel(Parcel in) {
            return new FirmwareVersion(in);
        }

        @Override
        public FirmwareVersion[] newArray(int size) {
            return new FirmwareVersion[size];
        }
    };
}
