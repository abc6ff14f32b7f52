/*
 * Holds three string resource ids, which the no-argument constructor and reset set to the empty
 * string, copyFrom takes from another instance, and a Parcel carries as three ints.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.sport.R;

/**
 * Texts of the welcome page of the first start guide.
 */
public class WelcomeSection implements Parcelable {
    public int titleId;
    public int introductionId;
    public int nextId;

    public WelcomeSection() {
        reset();
    }

    /**
     * Points all three ids at the same empty string, so none is left at zero.
     */
    public void reset() {
        titleId = R.string.empty_string;
        introductionId = R.string.empty_string;
        nextId = R.string.empty_string;
    }

    /**
     * Copies the ids only; src must not be null.
     */
    public void copyFrom(WelcomeSection src) {
        titleId = src.titleId;
        introductionId = src.introductionId;
        nextId = src.nextId;
    }

    /**
     * Skips reset; all three fields are read in writeToParcel order.
     */
    private WelcomeSection(Parcel in) {
        titleId = in.readInt();
        introductionId = in.readInt();
        nextId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(titleId);
        out.writeInt(introductionId);
        out.writeInt(nextId);
    }

    public static final Creator<WelcomeSection> CREATOR = new Creator<WelcomeSection>() {
        @Override
        public WelcomeSection createFromParcel(Parcel in) {
            return new WelcomeSection(in);
        }

        @Override
        public WelcomeSection[] newArray(int size) {
            return new WelcomeSection[size];
        }
    };
}
