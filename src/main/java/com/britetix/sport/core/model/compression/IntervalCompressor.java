/*
 * Picks a thinning rule for each recorded session from its activity type and total duration,
 * returns the chosen rules keyed by session id, and applies a rule to a time-ordered list of
 * points. applyRules must run first, because assignRules only reads back the rule each summary
 * already holds. compress walks the input once. It collects into out each inner point whose
 * following point lies within the rule's time threshold of the last kept point.
 */
package com.britetix.sport.core.model.compression;

import android.support.v4.util.LongSparseArray;

import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.util.IntLongList;

import java.util.List;

public class IntervalCompressor implements Compressor {
    @Override
    public void applyRules(List<SessionCompressionSummary> summaryList) {
        for (SessionCompressionSummary summary : summaryList) {
            long totalMs = summary.getTotalDurationMillis();

            // Cross-training sessions always get NO_COMPRESSION. For the others the bands are
            // half-open in minutes: 480000 ms (8 min) falls in [7, 10) and gets the 3-second rule,
            // and exactly 4 minutes already gets the 2-second rule.
            if (isCompressible(summary.getActivityType())) {
                if (totalMs < 4 * 60 * 1000) {
                    summary.setRule(SessionCompressionSummary.Rule.NO_COMPRESSION);
                } else if (totalMs < 7 * 60 * 1000) {
                    summary.setRule(SessionCompressionSummary.Rule.COMPRESS_INTERVAL_2_SEC);
                } else if (totalMs < 10 * 60 * 1000) {
                    summary.setRule(SessionCompressionSummary.Rule.COMPRESS_INTERVAL_3_SEC);
                } else if (totalMs < 15 * 60 * 1000) {
                    summary.setRule(SessionCompressionSummary.Rule.COMPRESS_INTERVAL_5_SEC);
                } else {
                    summary.setRule(SessionCompressionSummary.Rule.COMPRESS_INTERVAL_10_SEC);
                }
            } else {
                summary.setRule(SessionCompressionSummary.Rule.NO_COMPRESSION);
            }
            summary.getSessionId();
        }
    }

    @Override
    public LongSparseArray<SessionCompressionSummary.Rule> assignRules(List<SessionCompressionSummary> summaryList) {
        // A repeated session id overwrites the earlier entry, so the last summary in the list
        // decides that id's rule.
        LongSparseArray<SessionCompressionSummary.Rule> result = new LongSparseArray<>(summaryList.size());
        for (SessionCompressionSummary summary : summaryList) {
            result.put(summary.getSessionId(), summary.getRule());
        }
        return result;
    }

    private boolean isCompressible(Class<? extends IActivityType> activityType) {
        return activityType != ActivityTypeCrossTraining.class;
    }

    @Override
    public void compress(SessionCompressionSummary.Rule rule, IntLongList in, IntLongList out) {
        if (in.getSize() <= 2) {
            in.clear();
            return;
        }

        // The 60 ms base plus the fall-through additions gives 2060 ms for the 2-second rule, 3060
        // for 3 seconds, 5060 for 5 seconds and 10060 for 10 seconds. NO_COMPRESSION and any other
        // rule reach the default branch.
        long thresholdMillis = 60;
        // Each longer interval falls through and adds to the threshold of the shorter ones.
        switch (rule) {
            case COMPRESS_INTERVAL_10_SEC:
                thresholdMillis += 5000;
            case COMPRESS_INTERVAL_5_SEC:
                thresholdMillis += 2000;
            case COMPRESS_INTERVAL_3_SEC:
                thresholdMillis += 1000;
            case COMPRESS_INTERVAL_2_SEC:
                thresholdMillis += 2000;
                long lastIncludedTimeMillis = in.timeAt(0);
                // The first and last points are never added to out. With times 0, 1000, 2000, 3000
                // and a 2060 ms threshold, point 1 is added because 0 + 2060 is not below 2000.
                // Point 2 then becomes the last kept point because 0 + 2060 < 3000.
                for (int i = 1; i < in.getSize() - 1; i++) {
                    long timeMillis = in.timeAt(i);
                    long nextTimeMillis = in.timeAt(i + 1);
                    if (lastIncludedTimeMillis + thresholdMillis < nextTimeMillis) {
                        lastIncludedTimeMillis = timeMillis;
                    } else {
                        out.add(in.idAt(i), timeMillis);
                    }
                }
                break;
            default: {
                in.clear();
            }
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
