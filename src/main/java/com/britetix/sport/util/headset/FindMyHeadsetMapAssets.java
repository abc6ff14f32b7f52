/*
 * Holds the icon, title, subtitle, colour and extra resource ids used for the find-my-headset map,
 * and passes them between components as a Parcelable. The factory fills in defaults when no usable
 * title is given.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetix.sport.R;

public class FindMyHeadsetMapAssets implements Parcelable {

     /**
      * Only the title gets a default, the empty string resource; the other ids stay 0 until set.
      */
     public FindMyHeadsetMapAssets() {
        titleResId = R.string.empty_string;
    }

    private int iconResId;
    private int subtitleResId;
    private int colorResId;
    private int extraResId;
    private int titleResId;

    /**
     * A title id of 0 or the empty string resource is replaced by the "unknown" message. The
     * subtitle and extra are set to the empty string, and icon and colour to fixed ids.
     */
    public static FindMyHeadsetMapAssets create(int statusStringResId) {
        FindMyHeadsetMapAssets retval = new FindMyHeadsetMapAssets();
        retval.setTitleResId(
                statusStringResId != 0 && statusStringResId != R.string.empty_string ?
                        statusStringResId :
                        R.string.support_technical_unknown);
        retval.setIconResId(2131230965);
        retval.setSubtitleResId(R.string.empty_string);
        retval.setColorResId(2131230966);
        retval.setExtraResId(R.string.empty_string);
        return retval;
    }

    /**
     * Copies all five ids, so this object matches the source but stays a separate object.
     */
    public void copyFrom(FindMyHeadsetMapAssets copyFrom) {
        iconResId = copyFrom.getIconResId();
        subtitleResId = copyFrom.getSubtitleResId();
        colorResId = copyFrom.getColorResId();
        extraResId = copyFrom.getExtraResId();
        titleResId = copyFrom.getTitleResId();
    }

    public int getExtraResId() {
        return extraResId;
    }

    public void setExtraResId(int extraResId) {
        this.extraResId = extraResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is icon, subtitle, colour, extra, title; the Parcel constructor reads them back in
     * exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iconResId);
        dest.writeInt(this.subtitleResId);
        dest.writeInt(this.colorResId);
        dest.writeInt(this.extraResId);
        dest.writeInt(this.titleResId);
    }

    protected FindMyHeadsetMapAssets(Parcel in) {
        this.iconResId = in.readInt();
        this.subtitleResId = in.readInt();
        this.colorResId = in.readInt();
        this.extraResId = in.readInt();
        this.titleResId = in.readInt();
    }

    public static final Parcelable.Creator<FindMyHeadsetMapAssets> CREATOR = new Parcelable.Creator<FindMyHeadsetMapAssets>() {
        @Override
        public FindMyHeadsetMapAssets createFromParcel(Parcel source) {
            return new FindMyHeadsetMapAssets(source);
        }

        @Override
        public FindMyHeadsetMapAssets[] newArray(int size) {
            return new FindMyHeadsetMapAssets[size];
        }
    };

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    public void setSubtitleResId(int subtitleResId) {
        this.subtitleResId = subtitleResId;
    }
}
