/*
 * Serializable record pairing a sound number and a repetition number with a delay that is
 * converted from milliseconds to tenths of a second.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;

public class ArcSoundSpec implements Serializable {
    private static final long serialVersionUID = -7454688551982422989L;

    final int mSoundNumber;
    final int mDelayInDeciSeconds;
    final int mPlayAtRepetitionNumber;

    public ArcSoundSpec(int soundNumner, int delayInMilliSeconds, int repNumber) {
        mSoundNumber = soundNumner;
        // The division is done in float and then rounded, so 250 ms gives 2.5 and rounds to 3,
        // while 240 ms gives 2.4 and rounds to 2.
        mDelayInDeciSeconds = Math.round((float) delayInMilliSeconds / 100);
        mPlayAtRepetitionNumber = repNumber;
    }

    @Override
    public String toString() {
        return "sound# " + mSoundNumber + " at rep " + mPlayAtRepetitionNumber + " delayed " + mDelayInDeciSeconds;
    }
}
