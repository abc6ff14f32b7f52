/*
 * Holds two int values for a firmware update notification and carries them across Parcels. The
 * no-argument constructor starts both at zero.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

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

    /**
     * Overwrites both fields from the given instance, so one object can be updated in place. A
     * null argument throws NullPointerException.
     */
    public void copyFrom(FirmwareUpdateNotificationContent newGuideScreenContent) {
        this.contentExtra = newGuideScreenContent.contentExtra;
        this.contentCode = newGuideScreenContent.contentCode;
    }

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
     * CREATOR produces this class, reading the two ints in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<FirmwareUpdateNotificationContent> CREATOR = new Parcelable.Creator<FirmwareUpdateNotificationContent>() {
        @Override
        public FirmwareUpdateNotificationContent createFromParcel(Parcel source) {
            // The order here feeds the two-argument constructor, whose first parameter is
            // contentExtra.
            int contentExtra = source.readInt();
            int contentCode = source.readInt();
            return new FirmwareUpdateNotificationContent(contentExtra, contentCode);
        }

        @Override
        public FirmwareUpdateNotificationContent[] newArray(int size) {
            return new FirmwareUpdateNotificationContent[size];
        }
    };
}
