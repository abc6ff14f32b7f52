/*
 * A parcelable set of five flags that tells the training settings screen whether to run in
 * quick-start mode and which steps to show. Callers build it with chained setters on top of the
 * constructor defaults (quick start off, every step shown) and pass it in a Bundle under extraKey.
 * The receiving side rebuilds it through CREATOR. writeToParcel and the Parcel constructor must
 * use the same field order, because the values are written as unlabeled ints.
 */
package com.britetix.sport.core.ui.start;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingSettingsConfiguration implements Parcelable{
    private boolean quickStart;
    private boolean showActivityStep;
    private boolean showWorkoutStep;
    private boolean showTargetStep;
    private boolean showSettingsStep;

    /**
     * The canonical class name serves as the Bundle key for this configuration.
     */
    public static String extraKey = TrainingSettingsConfiguration.class.getCanonicalName();

    public TrainingSettingsConfiguration() {
        this.quickStart = false;
        this.showActivityStep = true;
        this.showWorkoutStep = true;
        this.showTargetStep = true;
        this.showSettingsStep = true;
    }

    /**
     * Each setter returns this so calls can be chained after the constructor.
     */
    public TrainingSettingsConfiguration setQuickStart(boolean quickStart) {
        this.quickStart = quickStart;
        return this;
    }

    public TrainingSettingsConfiguration setShowSettingsStep(boolean showSettingsStep) {
        this.showSettingsStep = showSettingsStep;
        return this;
    }

    public TrainingSettingsConfiguration setShowTargetStep(boolean showTargetStep) {
        this.showTargetStep = showTargetStep;
        return this;
    }

    public TrainingSettingsConfiguration setShowActivityStep(boolean showActivityStep) {
        this.showActivityStep = showActivityStep;
        return this;
    }

    public TrainingSettingsConfiguration setShowWorkoutStep(boolean showWorkoutStep) {
        this.showWorkoutStep = showWorkoutStep;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as 1 or 0 in a fixed order: quick start, activity, workout, target,
        // settings.
        dest.writeInt(quickStart? 1: 0);
        dest.writeInt(showActivityStep ? 1 : 0);
        dest.writeInt(showWorkoutStep ? 1 : 0);
        dest.writeInt(showTargetStep? 1: 0);
        dest.writeInt(showSettingsStep? 1 :0);
    }

    public boolean isQuickStart() {
        return quickStart;
    }

    public boolean isShowSettingsStep() {
        return showSettingsStep;
    }

    public boolean isShowTargetStep() {
        return showTargetStep;
    }

    public boolean isShowActivityStep() {
        return showActivityStep ;
    }

    public boolean isShowWorkoutStep() {
        return showWorkoutStep;
    }

    public TrainingSettingsConfiguration(Parcel in) {
        // Any value other than 1 reads as false; the reads must mirror the write order, or flags
        // swap, for example the activity and workout steps.
        quickStart = in.readInt() == 1;
        showActivityStep = in.readInt() == 1;
        showWorkoutStep = in.readInt() == 1;
        showTargetStep = in.readInt() == 1;
        showSettingsStep = in.readInt() == 1;
    }

    /**
     * Parcelable requires this static CREATOR so the framework can rebuild instances from a
     * Parcel.
     */
    public static final Creator<TrainingSettingsConfiguration> CREATOR = new Creator<TrainingSettingsConfiguration>() {
        public TrainingSettingsConfiguration createFromParcel(Parcel in) {
            return new TrainingSettingsConfiguration(in);
        }

        public TrainingSettingsConfiguration[] newArray(int size) {
            return new TrainingSettingsConfiguration[size];
        }
    };
}
