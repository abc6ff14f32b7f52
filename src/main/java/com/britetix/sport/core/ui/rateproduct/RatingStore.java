/*
 * Loads and saves rating state keyed by a headset product id.
 */
package com.britetix.sport.core.ui.rateproduct;

public interface RatingStore {
    public SharedPrefsRatingStore.RatingState getState(int pid);

    public void saveState(SharedPrefsRatingStore.RatingState state, int pid);
}
