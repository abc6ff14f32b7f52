package com.britetix.sport.core.model.session.targettype;

public interface ITargetTracking {
    /**
     * MIN_VALUE keeps "no data" apart from the -1, 0 and 1 tracking results.
     */
    int TRACKING_NO_DATA = Integer.MIN_VALUE;

    int TRACKING_BELOW_TARGET = -1;

    int TRACKING_ON_TARGET = 0;

    int TRACKING_ABOVE_TARGET = 1;

    /**
     * Target tracking values
     */
    @interface Tracking {
    }

    /**
     * Indicates whether the given target is currently tracking below, on or above the target.
     * @return -1 = below target; 0 = on target; 1 = above target; Integer.MIN_VALUE = no data, i.e. N/A.
     */
    @Tracking
    int getTracking();
}
