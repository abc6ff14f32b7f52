/*
 * Callback that shows the rate-product prompt for a given headset.
 */
package com.britetix.sport.core.ui.rateproduct;

import com.britetix.sport.core.model.HeadsetIdentity;

public interface RateProductNotifier {
    void showRatePrompt(HeadsetIdentity identity);
}
