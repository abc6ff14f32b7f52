/*
 * Carries two resource ids and copies them through a Parcel as two ints, captionId first; the
 * private Parcel constructor must read them in the order writeToParcel writes them.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One guide paragraph: a caption string and an image.
 */
public class BaseSection implements Parcelable {
    public int captionId;
    public int imageId;

    /**
     * Leaves both ids at zero.
     */
    public BaseSection() {
    }

    public BaseSection(int captionId, int imageId) {
        this.captionId = captionId;
        this.imageId = imageId;
    }

    /**
     * Used only by CREATOR; reading imageId first would swap the two ids.
     */
    private BaseSection(Parcel in) {
        captionId = in.readInt();
        imageId = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(captionId);
        out.writeInt(imageId);
    }

    public static final Creator<BaseSection> CREATOR = new Creator<BaseSection>() {
        @Override
        public BaseSection createFromParcel(Parcel in) {
            return new BaseSection(in);
        }

        @Override
        public BaseSection[] newArray(int size) {
            return new BaseSection[size];
        }
    };
}
