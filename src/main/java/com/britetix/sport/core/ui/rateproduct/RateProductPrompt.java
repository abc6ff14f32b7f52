/*
 * Watches headset connection updates. While a headset with a known sku is connected, it asks
 * RateProductPrompter whether to show the rate prompt, passing the current wall time and a
 * shared-preferences rating store. The single instance holds the listener, and the prompter, with
 * NotificationController as its notifier, is created on first use.
 */
package com.britetix.sport.core.ui.rateproduct;

import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;

public class RateProductPrompt {
    private SharedPrefsRatingStore ratingStore;
    private static volatile RateProductPrompt instance;
    private RateProductPrompter prompter;

    private RateProductPrompt() {
        ratingStore = new SharedPrefsRatingStore();

        // Only connection status updates are subscribed, so the check runs on each one while
        // connected. The prompter's persisted notificationShown flag stops repeated prompts.
        ModelRegistry.dataManager.subscribeWithValueTypes(new ValueUpdateListener() {
            @Override
            public void onUpdate(SessionMetrics metrics) {
                //verify connected
                if (metrics.getHeadsetConnectionState() == IHeadsetData.STATE.CONNECTED) {

                    //Make sure we have headset identity
                    if (metrics.hasValue(ValueType.HEADSET_IDENTITY) && hasHeadsetIdentity(metrics)) {
                        long nowTime = UptimeClock.wallTimeMillis();
                        HeadsetIdentity headsetIdentity = metrics.getHeadsetIdentity();
                        getPrompter().maybePrompt(nowTime, headsetIdentity, ratingStore);
                    }
                }
            }

            @Override
            public boolean callBackOnMainThread() {
                return false;
            }
        }, new HashSet<>(Arrays.asList(  ValueType.HEADSET_CONNECTION_STATUS)));
    }

    /**
     * Lazy creation defers fetching NotificationController until the first connected update that
     * carries an identity.
     */
    private RateProductPrompter getPrompter() {
        if (prompter == null) {
            NotificationController controller = NotificationController.getInstance();
            prompter = new RateProductPrompter(controller);
        }

        return prompter;
    }

    public static RateProductPrompt getInstance() {
        if (instance == null) {
            instance = new RateProductPrompt();
        }

        return instance;
    }

    private boolean hasHeadsetIdentity(SessionMetrics metrics) {
        // Called only after hasValue confirmed an identity, so getHeadsetIdentity is not reached
        // when the update carries none.
        boolean result = metrics.getHeadsetIdentity().sku != null;

        return result;
    }

}
