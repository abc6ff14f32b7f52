package com.britetix.sport.core.ui.equalizer;

/**
 * EqualizerListener is an callback for some equalizer events.
 */
public interface EqualizerListener {

  /**
   * normalizedLevel is the simple equalizer position as a fraction of its range.
   */
  void onLevelChanged(float normalizedLevel);

  void onBandsChanged(float[] normalizedBandValues, long[] frequencies);

  /**
   * The Empty implementation for EqualizerListener.
   * Level changes are ignored. Band changes are then handled by the implementations.
   */
  abstract class EqualizerListenerAdapter implements EqualizerListener {

    @Override
    public void onLevelChanged(float normalizedLevel) {

    }

  }
}
