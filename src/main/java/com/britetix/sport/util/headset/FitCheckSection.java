/*
 * Holds eight int fields, five text resource ids and three thresholds, and sends them through a
 * Parcel as eight ints in constructor order. The Parcel constructor passes its reads straight to
 * the public constructor, so the write order in writeToParcel and the parameter order must stay
 * the same.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fit-check page: its texts and the connection, fit and signal thresholds to pass.
 */
public class FitCheckSection implements Parcelable {
    public int titleId;
    public int instructionId;
    public int evaluationId;
    public int failedTitleId;
    public int failedMessageId;
    public int reqConnect;
    public int reqFitOk;
    public int reqQuality;

    public FitCheckSection(int titleId, int instructionId, int evaluationId, int failedTitleId, int failedMessageId, int reqConnect, int reqFitOk, int reqQuality) {
        this.titleId = titleId;
        this.instructionId = instructionId;
        this.evaluationId = evaluationId;
        this.failedTitleId = failedTitleId;
        this.failedMessageId = failedMessageId;
        this.reqConnect = reqConnect;
        this.reqFitOk = reqFitOk;
        this.reqQuality = reqQuality;
    }

    private FitCheckSection(Parcel in) {
        // Java evaluates arguments left to right, so the first int read becomes titleId and the
        // last becomes reqQuality.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adding a field means adding a write here and a matching read and parameter in the same
        // position.
        out.writeInt(titleId);
        out.writeInt(instructionId);
        out.writeInt(evaluationId);
        out.writeInt(failedTitleId);
        out.writeInt(failedMessageId);
        out.writeInt(reqConnect);
        out.writeInt(reqFitOk);
        out.writeInt(reqQuality);
    }

    public static final Creator<FitCheckSection> CREATOR = new Creator<FitCheckSection>() {
        @Override
        public FitCheckSection createFromParcel(Parcel in) {
            return new FitCheckSection(in);
        }

        @Override
        public FitCheckSection[] newArray(int size) {
            return new FitCheckSection[size];
        }
    };
}
