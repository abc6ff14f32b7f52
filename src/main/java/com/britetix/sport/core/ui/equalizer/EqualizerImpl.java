/*
 * A single shared equalizer that holds the current band data (eqBands) and uses EqCalculator to
 * convert between slider values and stored band weights. Band data arrives through a
 * SharedPreferences listener that open() registers. setBand, setBasicPosition and reset edit the
 * weights in place, and a throttled task pushes them to the settings store. fetchBands and
 * fetchState answer on a Handler and wait DELAY when no bands are loaded yet. close() waits DELAY
 * before tearing down, and an open() within that time cancels the teardown.
 */
package com.britetix.sport.core.ui.equalizer;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.britetix.assist.ext.view.EqCalculator;
import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.SampleBuffer;

public enum EqualizerImpl implements Equalizer {
    INSTANCE;

    // Runs onRun() delayed in steps of 250 ms, keeping at most two runs pending.
    private abstract static class ThrottledTask {

        /**
         * Each dispatched message frees one pending slot before its run starts, which lets
         * schedule() queue again.
         */
        @SuppressLint("HandlerLeak")
        private final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (pendingCount > 0) {
                    pendingCount--;
                }
                super.dispatchMessage(msg);
            }
        };
        private final Runnable runTask = new Runnable() {
            @Override
            public void run() {
                onRun();
            }
        };
        private static final long THROTLE_MSEC = 250;
        private long lastRunTime;
        private int pendingCount;
        
        /**
         * The delay is 0 only for a lone call made more than 250 ms after the previous schedule();
         * otherwise it is 250 ms times the pending count. Example: a call after a long idle runs
         * at once. A call 100 ms later, after that run is done, waits 250 ms. A third call while
         * that one is queued waits 500 ms, and a fourth call while two are queued is dropped.
         * lastRunTime records the previous schedule() call, not a run.
         */
        public void schedule() {
            if (pendingCount < 2) {
                long now = UptimeClock.uptimeMillis();
                long delta = now - lastRunTime;
                lastRunTime = now;
                pendingCount++;
                handler.postDelayed(runTask, THROTLE_MSEC * 
                        ((pendingCount == 1 && delta > THROTLE_MSEC) ? 0 : pendingCount));
            }
        }
        protected abstract void onRun();
    }

    /**
     * Used in three places: as the forced refresh interval of eqUpdateTask, as the wait in
     * close(), and as the callback delay in postCallback when no bands are loaded.
     */
    private final long DELAY = 1000;
    private final EqCalculator eqCalculator = new EqCalculator();
    private final Handler callbackHandler = new Handler();
    private final Handler closeHandler = new Handler();
    /**
     * Null while nothing is loaded. The setters edit its weights array in place, and each matrix
     * row supplies the three points used to interpolate that band.
     */
    private SampleBuffer eqBands;
    private float basicEqSliderPosition;
    private Equalizer.State state;
    private boolean open;
    @SuppressWarnings("FieldCanBeLocal")
    private SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
    /**
     * Uptime of the last change to the fetched-values preference; release() checks it.
     */
    private long lastHeadsetValues;

    private float[][] basicCurve;

    {
        basicEqSliderPosition = eqCalculator.getMidpoint();
        state = Equalizer.State.BASIC;
        settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the fetched-values key reloads bands, after which detectState chooses BASIC
                // or ADVANCED for the new data.
                if (App.getAppContext().getString(R.string.band_equalizer_headset_values_fetched_key).equals(key)) {
                    lastHeadsetValues = UptimeClock.uptimeMillis();
                    setBands(ModelRegistry.settingsStore.getEqualizerSettings().getFetchedValues());
                }
            }
        };

        // Five rows with three points each and 0 in the middle, matching the default band count
        // from getBandCount().
        basicCurve = new float[][]{{-7.0f, 0.0f, 7.0f}, {4.0f, 0.0f, -4.0f}, {6.0f, 0.0f, -6.0f}, {-5.0f, 0.0f, 5.0f}, {-5.0f, 0.0f, 5.0f}};
    }

    private final ThrottledTask eqUpdateTask = new ThrottledTask() {
        private long lastUpdate;
        private SampleBuffer lastBands;

        @Override
        public void onRun() {
            if (eqBands != null) {
                long now = UptimeClock.uptimeMillis();
                // Pushes when the weights differ from the last pushed copy, or at least once per
                // DELAY even when nothing changed. A copy is kept because eqBands is mutated in
                // place, so holding the same reference would make equals always true.
                if (!eqBands.equals(lastBands) || now - lastUpdate > DELAY) {
                    lastBands = eqBands.copy();
                    lastUpdate = now;
                    ModelRegistry.settingsStore.getEqualizerSettings().setAppliedValues(lastBands);
                }
            }
        }
    };

    private boolean isBasicPosition() {
        // Uses exact float comparison: every band must map to the midpoint. An empty buffer counts
        // as basic.
        for (int i = 0; i < eqBands.size(); i++) {
            if (eqCalculator.getMidpoint() != eqCalculator.interpolateSegment(eqBands.getMatrix()[i][0],
                    eqBands.getMatrix()[i][1], eqBands.getMatrix()[i][2], eqBands.getWeights()[i])) {
                return false;
            }
        }
        return true;
    }

    private void scheduleUpdate() {
        eqUpdateTask.schedule();
    }

    @Override
    public void close() {
        ModelRegistry.settingsStore.getEqualizerSettings().markHeadsetValuesRequested();
        // Drops fetch callbacks that have not run yet.
        callbackHandler.removeCallbacksAndMessages(null);
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This teardown runs only if open() has not cancelled it within DELAY. If the
                // equalizer is enabled and every band sits at the midpoint, it is switched off.
                if (open) {
                    PreferencesHelper.getDefaultPreferences().unregisterOnSharedPreferenceChangeListener(settingsListener);
                    if (ModelRegistry.settingsStore.getEqualizerSettings().isEqualizerEnabled() && eqBands != null && isBasicPosition()) {
                        ModelRegistry.settingsStore.getEqualizerSettings().setEqualizerEnabled(false);
                    }
                    eqBands = null;
                }
                open = false;
            }
        }, DELAY);
    }

    private void sendBands(EqualizerListener listener) {
        if (eqBands != null) {
            int bandNumber = eqBands.size();
            float[] bands = new float[bandNumber];
            long[] timestamps = new long[bandNumber];
            // Each stored weight is mapped back through its matrix row to the value the listener
            // shows, and timestamps are copied alongside.
            for (int i = 0; i < bands.length; i++) {
                bands[i] = eqCalculator.interpolateSegment(eqBands.getMatrix()[i][0],
                        eqBands.getMatrix()[i][1], eqBands.getMatrix()[i][2], eqBands.getWeights()[i]);
                timestamps[i] = eqBands.getTimestamps()[i];
            }
            listener.onBandsChanged(bands, timestamps);
        }
    }

    private void sendBasicPosition(EqualizerListener listener) {
        if (eqBands != null) {
            listener.onLevelChanged(basicEqSliderPosition);
        }
    }

    private void detectState() {
        // Detection runs only when the band count equals the number of curve rows; otherwise state
        // keeps its previous value.
        if (basicCurve.length == eqBands.size()) {
            float x0 = eqCalculator.solveSharedValue(basicCurve, eqBands.getWeights());
            // Only a result within 0..1 is taken as a slider position. Any other result switches
            // the state to ADVANCED.
            boolean basic = x0 >= 0 && x0 <= 1;
            if (basic) {
                basicEqSliderPosition = x0;
                state = Equalizer.State.BASIC;
            } else {
                state = Equalizer.State.ADVANCED;
            }
        }
    }

    private void applyBasicCurve(int i, float x0) {
        float[] weights = eqBands.getWeights();
        // Rounded interpolation between this band's three curve points at slider position x0.
        weights[i] = eqCalculator.interpolateSegmentRounded(basicCurve[i][0],
                basicCurve[i][1], basicCurve[i][2], x0);
    }

    @Override
    public void reset() {
        basicEqSliderPosition = eqCalculator.getMidpoint();
        // Sets each weight to the middle point of its matrix row. Bands must already be loaded.
        for (int i = 0; i < eqBands.size(); i++) {
            eqBands.getWeights()[i] = eqBands.getMatrix()[i][1];
        }
        state = Equalizer.State.BASIC;
        scheduleUpdate();
    }

    @Override
    public void fetchBands(EqualizerListener listener) {
        postCallback(listener, new Runnable() {
            @Override
            public void run() {
                sendBands(listener);
            }
        });
    }

    private void setBands(SampleBuffer bands) {
        eqBands = bands;
        if (eqBands != null) {
            detectState();
        }
    }

    @Override
    public void open() {
        boolean wasOpen = open;
        open = true;
        // Cancels a pending teardown from close(), so a quick close followed by open keeps the
        // listener and the bands.
        closeHandler.removeCallbacksAndMessages(null);
        if (!ModelRegistry.settingsStore.getEqualizerSettings().isEqualizerEnabled()) {
            ModelRegistry.settingsStore.getEqualizerSettings().setEqualizerEnabled(true);
        }
        // The listener is registered only on a closed-to-open transition, pairing with the
        // unregister in close()'s delayed teardown.
        if (!wasOpen) {
            PreferencesHelper.getDefaultPreferences().registerOnSharedPreferenceChangeListener(settingsListener);
        }
    }

    @Override
    public void setBasicPosition(float x0) {
        basicEqSliderPosition = x0;
        // Bands must already be loaded. Every band moves to its basic-curve value for x0.
        for (int i = 0; i < eqBands.size(); i++) {
            applyBasicCurve(i, x0);
        }
        scheduleUpdate();
        state = Equalizer.State.BASIC;
    }

    @Override
    public void release() {
        // Keeps bands that arrived within the last 500 ms; otherwise it clears them and asks for
        // fresh headset values. Example: with values fetched at uptime 1,000, a release at 1,300
        // keeps them, and a release at 1,600 clears them.
        if (UptimeClock.uptimeMillis() - lastHeadsetValues > 500L || eqBands == null) {
            eqBands = null;
            ModelRegistry.settingsStore.getEqualizerSettings().markHeadsetValuesRequested();
        }
    }

    @Override
    public void setBand(int i, float value) {
        // The shown value is converted to a weight, with rounding, through this band's matrix row.
        // Editing a single band switches the state to ADVANCED.
        eqBands.getWeights()[i] = eqCalculator.interpolateSegmentRounded(eqBands.getMatrix()[i][0],
                eqBands.getMatrix()[i][1], eqBands.getMatrix()[i][2], value);
        scheduleUpdate();
        state = Equalizer.State.ADVANCED;
    }

    @Override
    public void fetchState(EqualizerListener listener) {
        postCallback(listener, new Runnable() {
            @Override
            public void run() {
                if (state == Equalizer.State.BASIC) {
                    sendBasicPosition(listener);
                } else if (state == Equalizer.State.ADVANCED) {
                    sendBands(listener);
                }
            }
        });
    }

    private void postCallback(EqualizerListener listener, Runnable runnable) {
        // Without bands the callback waits DELAY. If bands are still missing when it runs, the
        // send methods do nothing.
        long delay = eqBands == null ? DELAY : 0;
        callbackHandler.postDelayed(runnable, delay);
    }

    @Override
    public int getBandCount() {
        // Falls back to 5 when no bands are loaded, which is the count MusicEqualizerActivity
        // accepts.
        return this.eqBands == null ? 5 : eqBands.size();
    }
}
