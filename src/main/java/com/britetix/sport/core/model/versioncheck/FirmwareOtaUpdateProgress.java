/*
 * Snapshot of an over-the-air firmware update. It copies the counters, status and error from an
 * OtaProgress and keeps the FirmwareUpdateSelection being installed. Every status check requires
 * isValid first, so a snapshot without a usable selection or status reports neither updating, an
 * error nor completion. It crosses Parcels with its two enums stored as ordinals.
 */
package com.britetix.sport.core.model.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylarex.jabraservice.OtaProgress;

public class FirmwareOtaUpdateProgress implements Parcelable {

    private final FirmwareUpdateSelection selection;
    private final int itemNumber;
    private final int itemCount;
    private final int progressPercent;
    private final OtaProgress.Status status;
    private final OtaProgress.Error error;

    public FirmwareOtaUpdateProgress(OtaProgress progress, FirmwareUpdateSelection selection) {
        this.selection = selection;
        this.itemNumber = progress.itemNumber;
        this.itemCount = progress.itemCount;
        this.progressPercent = progress.progressPct;
        this.status = progress.status;
        this.error = progress.error;
    }


    /**
     * Each item gets an equal share of 1.0. Items before itemNumber count in full, and the current
     * item adds its percent of one share. For example, itemCount 4, itemNumber 1 and 50% give 0.25
     * + 0.125 = 0.375. A zero itemCount returns 0, which avoids dividing by zero. The last item at
     * 100% is pinned to 1.0, where the formula would give 1.25 for four items.
     */
    public float getOverallProgress() {
        if (itemCount == 0) {
            return 0;
        }
        if (itemCount == itemNumber && progressPercent == 100) {
            return 1.0f;
        }

        float stepSize = 1.0f / itemCount;
        float previousSteps = stepSize * itemNumber;
        float currentStepProgress = stepSize * (progressPercent / 100.0f);
        return previousSteps + currentStepProgress;
    }

    public FirmwareUpdateSelection getSelection() {
        return selection;
    }

    public boolean isUpdating() {
        // An all-zero snapshot counts as not yet started. A null error also makes this false,
        // because null is not NONE.
        return isValid() && !isCompleted() && !(itemNumber == 0 && itemCount == 0 && progressPercent == 0) && error == OtaProgress.Error.NONE;
    }

    public boolean hasError() {
        return isValid() && error != null && error != OtaProgress.Error.NONE;
    }

    public boolean isCompleted() {
        return isValid() && status == OtaProgress.Status.COMPLETED;
    }

    public boolean isValid() {
        return this.selection != null && selection.getInfo().isValid() && status != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.selection, flags);
        dest.writeInt(this.itemNumber);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.progressPercent);
        // A null enum is written as -1. The ordinals tie the parcel to the current declaration
        // order of OtaProgress.Status and Error.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.error == null ? -1 : this.error.ordinal());
    }

    protected FirmwareOtaUpdateProgress(Parcel in) {
        // Fields must be read in exactly the order writeToParcel wrote them.
        this.selection = in.readParcelable(FirmwareUpdateSelection.class.getClassLoader());
        this.itemNumber = in.readInt();
        this.itemCount = in.readInt();
        this.progressPercent = in.readInt();

        int tmpStatus = in.readInt();
        this.status = tmpStatus < 0 ? null : OtaProgress.Status.values()[tmpStatus];

        int tmpError = in.readInt();
        this.error = tmpError < 0 ? null : OtaProgress.Error.values()[tmpError];
    }

    public static final Parcelable.Creator<FirmwareOtaUpdateProgress> CREATOR = new Parcelable.Creator<FirmwareOtaUpdateProgress>() {
        @Override
        public FirmwareOtaUpdateProgress createFromParcel(Parcel source) {
            return new FirmwareOtaUpdateProgress(source);
        }

        @Override
        public FirmwareOtaUpdateProgress[] newArray(int size) {
            return new FirmwareOtaUpdateProgress[size];
        }
    };
}
