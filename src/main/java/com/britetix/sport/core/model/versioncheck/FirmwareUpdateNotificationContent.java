package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds two integer codes for a notification.
 */
public class FirmwareUpdateNotificationContent implements Parcelable {
    private int contentExtra;
    private int contentCode;

    public FirmwareUpdateNotificationContent() {
        this(0, 0);
    }

    public FirmwareUpdateNotificationContent(int contentExtra, int contentCode) {
        this.contentExtra = contentExtra;
        this.contentCode = contentCode;
    }

    public void copyFrom(FirmwareUpdateNotificationContent newGuideScreenContent) {
        this.contentExtra = newGuideScreenContent.contentExtra;
        this.contentCode = newGuideScreenContent.contentCode;
    }

    /**
     * The getters and setters are crossed with the field names: getContentCode returns
     * contentExtra, and setContentExtra writes contentCode. Callers depend on this pairing, so
     * change both sides together.
     */
    public int getContentCode() {
        return contentExtra;
    }

    public void setContentCode(int contentCode) {
        this.contentExtra = contentCode;
    }

    public void setContentExtra(int contentExtra) {
        this.contentCode = contentExtra;
    }

    public int getContentExtra() {
        return contentCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentExtra);
        dest.writeInt(this.contentCode);
    }

    /**
     * CREATOR produces OtaUpdateGuideScreen, not this class, so unparcelling gives that type.
     */
    public static final Parcelable.Creator<OtaUpdateGuideScreen> CREATOR = new Parcelable.Creator<OtaUpdateGuideScreen>() {
        @Override
        public OtaUpdateGuideScreen createFromParcel(Parcel source) {
            return new OtaUpdateGuideScreen(source);
        }

        @Override
        public OtaUpdateGuideScreen[] newArray(int size) {
            return new OtaUpdateGuideScreen[size];
        }
    };
}
