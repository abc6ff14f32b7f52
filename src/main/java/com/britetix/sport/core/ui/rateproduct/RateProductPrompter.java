/*
 * Decides, for one headset product id, whether the rate prompt is due. If so, it shows the prompt
 * through the injected notifier and records that it was shown.
 */
package com.britetix.sport.core.ui.rateproduct;

import com.britetix.sport.core.model.HeadsetIdentity;

import java.util.concurrent.TimeUnit;

class RateProductPrompter {
    private RateProductNotifier notifier;

    RateProductPrompter(RateProductNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Returns true only when the prompt was shown. A null state, which the shared-preferences
     * store returns for pid 0, yields false with nothing saved.
     */
    boolean maybePrompt(long nowTime,
                        HeadsetIdentity headsetIdentity,
                        RatingStore ratingStore) {

        SharedPrefsRatingStore.RatingState ratingState = ratingStore.getState(headsetIdentity.pid);
        if (ratingState == null) {
            return false;
        }

        if (shouldPrompt(nowTime, ratingState)) {
            notifier.showRatePrompt(headsetIdentity);
            // Saving this flag makes the prompt a one-time event per pid.
            ratingState.setNotificationShown(true);
            ratingStore.saveState(ratingState, headsetIdentity.pid);
            return true;
        }

        return false;
    }


    private boolean shouldPrompt(long nowTime, SharedPrefsRatingStore.RatingState ratingState) {

        //Have not rated and not already shown notification
        boolean result = ratingState.isRated() == false
                         && ratingState.isNotificationShown() == false;

        //and have been connected at least X days
        result = result && isGreaterThanDays(nowTime, ratingState.getFirstConnectTime(), 14);

        return result;
    }

    private boolean isGreaterThanDays(long nowTime, long previousPromptTime, int days) {
        int dayAheadTime = days;
        long timeDifference = nowTime - previousPromptTime;
        long promptDelta = TimeUnit.DAYS.toMillis(dayAheadTime);
        // Inclusive check: for 14 days the delta is 1,209,600,000 ms, so a first connect exactly
        // that long before nowTime already qualifies.
        return promptDelta <= timeDifference;
    }
}
