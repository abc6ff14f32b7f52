/*
 * Handles the rate-product notification action by marking the headset's product as rated and then
 * opening a feedback page. The page URL is built from the headset's pid, version, serial, sku and
 * variant.
 */
package com.britetix.sport.core.ui.rateproduct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Optional;

public class RateProductNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("ACTION_RATE_PRODUCT")) {
            HeadsetIdentity identity = intent.getParcelableExtra("ARG_HEADSET_IDENTITY");
            if (identity != null) {

                markRated(identity);

                String url =  context.getString(R.string.url_product_rate_feedback_base);
                Uri headsetUri = AppUtils.buildProductUri(url, identity.pid, identity.version, identity.normalizedSerial, new Optional<>(identity.sku), new Optional<>(identity.variantType));
                Intent rateProdIntent = AppUtils.createViewIntent(headsetUri);
                context.startActivity(rateProdIntent);
            }
        }
    }

    /**
     * Works on pid-keyed rating state. getState returns null for pid 0, and then nothing is saved.
     * For a never-seen pid it first stamps a connect time.
     */
    private void markRated(HeadsetIdentity identity) {
        RatingStore ratingStore = new SharedPrefsRatingStore();
        SharedPrefsRatingStore.RatingState state = ratingStore.getState(identity.pid);

        if (state != null) {
            state.setRated(true);
            ratingStore.saveState(state, identity.pid);
        }

    }

}
