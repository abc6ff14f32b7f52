/*
 * Decides which incoming fixes become the current location and keeps a smoothed speed on it.
 * accept rejects null fixes and fixes less accurate than the limit. It starts over when the
 * previous fix is more than 20 s old or implies a speed above the maximum, and otherwise accepts a
 * fix only if it lies farther from the last one than a threshold scaled by AccuracyTracker's
 * score. Every call ends in updateSpeed, so rejected fixes also update the smoothed speed.
 */
package com.britetix.sport.core.model.datasources;

import android.location.Location;

import com.britetix.sport.util.Logger;

import java.util.ArrayDeque;

/**
 * Filters locations based on accuracy, distance and time of position,
 * and computes a smoothed speed for the accepted locations.
 */
public class LocationFilter {
    private Location lastLocation;
    private long lastTime;
    private AccuracyTracker accuracyTracker = new AccuracyTracker();

    private final float minSpeed;
    private final float maxSpeed;
    private final int accuracyLimit;

    private float speed = 0f;
    private float smoothedSpeed = 0f;

    /**
     * Scores how much the track wanders. ratio is 1 minus the summed distances between every 8th
     * point (last 8 such samples), divided by the summed step distances of the last 64 points. For
     * 64 one-metre steps in a straight line both sums are 64, giving 0; jitter in place makes the
     * step sum large and the sampled sum small, giving near 1. The score starts at 1, and the
     * first sample has no predecessor, so it stays 1 through the 8th point.
     */
    public class AccuracyTracker {
        private ArrayDeque<Float> distances = new ArrayDeque();
        private float totalDistance = 0;
        private ArrayDeque<Float> sampleDistances = new ArrayDeque();
        private float sampleSum = 0;
        private long sampleCount = 0;
        private float ratio = 1f;
        private Location lastPoint;
        private Location lastSamplePoint;

        public AccuracyTracker() {
        }

        public void addLocation(Location loc) {
            float distance = 0f;
            if (lastPoint != null) {
                distance = loc.distanceTo(lastPoint);
            }
            lastPoint = loc;

            distances.add(distance);
            sampleCount++;
            totalDistance += distance;
            if (distances.size() > 64) {
                float oldDist = distances.poll();
                totalDistance -= oldDist;
            }
            if (sampleCount % 8 == 0) {
                float sampleDistance = 0f;
                if (lastSamplePoint != null) {
                    sampleDistance = loc.distanceTo(lastSamplePoint);
                }
                lastSamplePoint = loc;

                sampleDistances.add(sampleDistance);
                sampleSum += sampleDistance;
                if (sampleDistances.size() > 8) {
                    float oldSample = sampleDistances.poll();
                    sampleSum -= oldSample;
                }
                if (totalDistance != 0) {
                    ratio = 1f - sampleSum / totalDistance;
                }
            }
        }

        /**
         * Clamped at 0, because the two windows can make the sampled sum exceed the step sum.
         */
        public float getQuality() {
            return Math.max(0f, ratio);
        }
    }

    /**
     * Each pace is converted as 1000 / pace into the metres-per-second values accept compares
     * against, so a pace of 250 gives 4. A pace of 0 gives infinity.
     */
    public LocationFilter(int minPace, int maxPace, int accuracyLimit) {
        this.minSpeed = 1f / (minPace / 1000f);
        this.maxSpeed = 1f / (maxPace / 1000f);
        this.accuracyLimit = accuracyLimit;
    }

    private void updateLocation(Location loc, long time) {
        if (lastLocation != null) {
            float dist = loc.distanceTo(lastLocation);
            float dt = (time - lastTime) / 1000f;
            if (dt > 0) {
                speed = dist / dt;
            }
        } else {
            speed = loc.getSpeed();
        }

        // The reported accuracy is raised to no less than 25 m times the current score.
        loc.setAccuracy(Math.max(loc.getAccuracy(), getDistanceThreshold()));
        lastLocation = loc;
        lastTime = time;
    }

    public boolean accept(Location loc, long time) {
        boolean accept = false;
        if (loc == null) {
            updateSpeed(time);
            return false;
        } else if (loc.getAccuracy() > accuracyLimit) {
            updateSpeed(time);
            return false;
        }

        accuracyTracker.addLocation(loc);

        // lastTime starts at 0, so a first fix whose time exceeds 20000 also takes this restart
        // path.
        long timeDelta = time - lastTime;
        if (timeDelta > 20000) {
            // Prev position is too old, just override.
            Logger.verbose("", "prev position is old, override");
            restart(loc, time);
            updateSpeed(time);
            return true;
        }

        if (lastLocation == null) {
            Logger.verbose("", "no prev position, restart");
            updateLocation(loc, time);
        } else {
            float distance = loc.distanceTo(lastLocation);
            float dt = (time - lastTime) / 1000f;
            if (dt > 0) {
                float speed = distance / dt;
                if (speed > maxSpeed) {
                    Logger.verbose("", "speed invalid, restart");
                    restart(loc, time);
                    updateSpeed(time);
                    return accept;
                } else {
                    // The movement threshold is 100 m times the score: 0 m on a straight track and
                    // up to 100 m when jittering in place.
                    float treshold = accuracyTracker.getQuality() * 100f;
                    if (loc.distanceTo(lastLocation) > treshold) {
                        updateLocation(loc, time);
                        accept = true;
                    }
                }
            }
        }

        updateSpeed(time);
        return accept;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    private void restart(Location loc, long time) {
        accuracyTracker = new AccuracyTracker();
        lastLocation = null;
        // Seeds the smoothed speed with the fix's own speed; clearing lastLocation makes
        // updateLocation take the device speed as well.
        smoothedSpeed = loc.getSpeed();
        updateLocation(loc, time);
    }

    /**
     * Uses exponential smoothing that keeps 5/6 of the old value, so smoothed 3 and raw 6 give
     * 3.5. It instead jumps to the raw speed when either value is at or below the minimum, or when
     * more than 6 s have passed since the last accepted fix. The result is written onto the last
     * location.
     */
    private void updateSpeed(long time) {
        final float decay = 5f / 6f;
        if (smoothedSpeed <= minSpeed ||
                speed <= minSpeed ||
                (time - lastTime) / 1000f > 6) { // Reset after 6s without an accepted location
            smoothedSpeed = speed;
        } else {
            smoothedSpeed = decay * smoothedSpeed + (1f - decay) * speed;
        }

        if (lastLocation !=null) {
            lastLocation.setSpeed(smoothedSpeed);
        }
    }

    public float getDistanceThreshold() {
        return 25f * accuracyTracker.getQuality();
    }
}
