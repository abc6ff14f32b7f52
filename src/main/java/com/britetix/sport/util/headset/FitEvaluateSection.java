/*
 * Holds a pass flag, four ints and a list of text ids, and sends them through a Parcel in that
 * order: the flag as an int, then the four ints, then the list.
 */
package com.britetix.sport.util.headset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fit-check result page; a failed page lists one action text per fit check.
 */
public class FitEvaluateSection implements Parcelable {
    public boolean passed;
    public int titleId;
    public int headerId;
    public int footerId;
    public int heartRatePanel;
    /**
     * Starts empty rather than null, so the Parcel constructor can fill it and callers can add to
     * it at once.
     */
    public List<Integer> actionTextIds = new ArrayList<>();

    public FitEvaluateSection(boolean passed, int titleId, int headerId, int footerId, int heartRatePanel) {
        this.passed = passed;
        this.titleId = titleId;
        this.headerId = headerId;
        this.footerId = footerId;
        this.heartRatePanel = heartRatePanel;
    }

    private FitEvaluateSection(Parcel in) {
        // Any nonzero flag reads back as true; writeToParcel only writes 1 or 0.
        this(in.readInt() != 0, in.readInt(), in.readInt(), in.readInt(), in.readInt());
        // Runs after this(...) has set the fields, appending the Integer values to the freshly
        // created empty list.
        in.readList(actionTextIds, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(passed ? 1 : 0);
        out.writeInt(titleId);
        out.writeInt(headerId);
        out.writeInt(footerId);
        out.writeInt(heartRatePanel);
        out.writeList(actionTextIds);
    }

    public static final Creator<FitEvaluateSection> CREATOR = new Creator<FitEvaluateSection>() {
        @Override
        public FitEvaluateSection createFromParcel(Parcel in) {
            return new FitEvaluateSection(in);
        }

        @Override
        public FitEvaluateSection[] newArray(int size) {
            return new FitEvaluateSection[size];
        }
    };
}
