package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder of a guide title and its items; the write and read order (title, then the
 * list) must stay the same on both sides.
 */
public class WearGuideSection implements Parcelable {

    public int titleId;
    public List<BaseSection> items = new ArrayList<BaseSection>();

    public WearGuideSection() {
        this.titleId = 0;
    }

    public WearGuideSection(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(titleId);
        out.writeList(items);
    }

    public static final Parcelable.Creator<WearGuideSection> CREATOR
            = new Parcelable.Creator<WearGuideSection>() {
        @Override
        public WearGuideSection createFromParcel(Parcel in) {
            return new WearGuideSection(in);
        }

        @Override
        public WearGuideSection[] newArray(int size) {
            return new WearGuideSection[size];
        }
    };

    private WearGuideSection(Parcel in) {
        titleId = in.readInt();
        // The list is rebuilt with the BaseSection class loader, so every element written by
        // writeToParcel must be readable through it.
        items = in.readArrayList(BaseSection.class.getClassLoader());
    }
}
