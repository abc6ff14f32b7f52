package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder of a guide type and its sections; the write and read order (type, then the
 * list) must stay the same on both sides.
 */
public class WearGuideSection implements Parcelable {

    public int type;
    public List<BaseSection> sections = new ArrayList<BaseSection>();

    public WearGuideSection() {
        this.type = 0;
    }

    public WearGuideSection(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeList(sections);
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
        type = in.readInt();
        // The list is rebuilt with the BaseSection class loader, so every element written by
        // writeToParcel must be readable through it.
        sections = in.readArrayList(BaseSection.class.getClassLoader());
    }
}
