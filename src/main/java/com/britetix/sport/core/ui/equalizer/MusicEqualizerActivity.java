/*
 * A screen that hosts either the simple or the advanced equalizer fragment over the shared
 * EqualizerImpl. The equalizer is opened in onCreate and closed only when the activity is
 * finishing. Each onResume shows an empty placeholder, releases stale bands and calls fetchState,
 * whose answer decides which fragment replaces the placeholder. While started, the screen finishes
 * itself when the headset disconnects. It also turns voice readout off and restores the value read
 * in onCreate when it stops.
 */
package com.britetix.sport.core.ui.equalizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.BaseToolbarActivity;
import com.britetix.sport.util.Clock;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;

public class MusicEqualizerActivity extends BaseToolbarActivity
        implements SimpleEqualizerFragment.SimpleEqualizerListener, EqualizerType.TypeProvider {

    private long lastClickTime;
    private SimpleEqualizerFragment simpleFragment;
    private AdvancedEqualizerFragment advancedFragment;
    private MusicStateObserver stateObserver;
    private Equalizer equalizer;
    /**
     * Set in onStop; equalizer callbacks that arrive afterwards are ignored.
     */
    private boolean stopped;
    /**
     * The voice readout setting as read in onCreate, written back in every onStop.
     */
    private boolean restoreFlag;

    private final ValueUpdateListener headsetListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            // Close the screen once the headset is no longer connected.
            if (sessionMetrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS) &&
                    sessionMetrics.getHeadsetConnectionState() != IHeadsetData.STATE.CONNECTED) {
                finish();
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    private void showPlaceholder() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.container, new Fragment());
        transaction.commit();
    }

    private void showAdvanced() {
        // Reuses the field or, after recreation, the instance the fragment manager kept under its
        // tag. A new fragment is created only when neither exists.
        if (advancedFragment == null) {
            advancedFragment = (AdvancedEqualizerFragment) getSupportFragmentManager().findFragmentByTag("ADV_EQ");
            if (advancedFragment == null) {
                advancedFragment = AdvancedEqualizerFragment.newInstance();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.container, advancedFragment, "ADV_EQ");
        transaction.commit();

        // Switching to advanced hides any message the state observer is showing.
        onAdvancedDiscarded();

        final TextView view = (TextView) findViewById(R.id.equalizer_type);
        view.setText(R.string.equalizer_advanced_music_subtitle);
    }

    private void registerEqualizerCallback() {
        // fetchState answers through onLevelChanged for BASIC and onBandsChanged for ADVANCED,
        // possibly after EqualizerImpl's DELAY, so both callbacks check stopped first.
        equalizer.fetchState(new EqualizerListener.EqualizerListenerAdapter() {
            @Override
            public void onLevelChanged(float positionX0) {
                if (!stopped) {
                    if (!isUnsupportedBandCount()) {
                        showSimple();
                    }
                }
            }

            @Override
            public void onBandsChanged(float[] filtered, long[] timestamps) {
                if (!stopped) {
                    if (!isUnsupportedBandCount()) {
                        showAdvanced();
                    }
                }
            }

            private boolean isUnsupportedBandCount() {
                // Only five-band equalizers are supported; any other count closes the screen.
                if (equalizer.getBandCount() != 5) {
                    Logger.debug("Equalizer", "Unsupported number of EQ bands: " + equalizer.getBandCount());
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    private void showSimple() {
        if (simpleFragment == null) {
            simpleFragment = (SimpleEqualizerFragment) getSupportFragmentManager().findFragmentByTag("SIMPLE_EQ");
            if (simpleFragment == null) {
                simpleFragment = SimpleEqualizerFragment.newInstance();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.container, simpleFragment, "SIMPLE_EQ");
        transaction.commit();

        final TextView view = (TextView) findViewById(R.id.equalizer_type);
        view.setText(R.string.equalizer_simple_music_subtitle);
    }

    @Override
    public EqualizerType getEqualizerType() {
        // Simple is checked first. After a replace, only one of the two tags is in the container,
        // and the placeholder has no tag, which gives UNKNOWN.
        if (hasFragment("SIMPLE_EQ")) {
            return EqualizerType.BASIC;
        } else if (hasFragment("ADV_EQ")) {
            return EqualizerType.ADVANCED;
        } else {
            return EqualizerType.UNKNOWN;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        equalizer = EqualizerImpl.INSTANCE;
        equalizer.open();
        restoreFlag = ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout();
        stateObserver = new MusicStateObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish closes the shared equalizer; a destroy for recreation leaves it open.
        if (isFinishing()) {
            equalizer.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long currentTime = Clock.currentTime();
        // Clicks within 500 ms of the last handled one are swallowed and return false. Example:
        // with the last click handled at 10,000, a click at 10,300 tests 10,000 < 9,800, which is
        // false, so it is ignored.
        if (lastClickTime < currentTime - 500) {
            lastClickTime = currentTime;
            switch (item.getItemId()) {
                case R.id.actionEqAdvanced:
                    showAdvanced();
                    return true;
                case R.id.actionEqSimple:
                    showSimple();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateObserver.checkPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder goes up first so no fragment shows before fetchState answers. release()
        // runs before the fetch so that stale bands are already dropped when the state is
        // requested.
        showPlaceholder();
        equalizer.release();
        registerEqualizerCallback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // Subscribed only while started; onStop unsubscribes.
        ModelRegistry.dataManager.subscribeWithValueTypes(headsetListener, new HashSet<>(Arrays.asList(
                ValueType.HEADSET_IDENTITY, ValueType.HEADSET_CONNECTION_STATUS)));
        ModelRegistry.settingsStore.getVoiceReadoutSettings().setUseReadout(false);
        stateObserver.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        ModelRegistry.dataManager.unsubscribe(headsetListener);
        stateObserver.stop();
        ModelRegistry.settingsStore.getVoiceReadoutSettings().setUseReadout(restoreFlag);
    }

    public static void launch(Context activity) {
        activity.startActivity(new Intent(activity, MusicEqualizerActivity.class));
    }

    private boolean hasFragment(String tag) {
        final Fragment advanced = getSupportFragmentManager().findFragmentByTag(tag);
        return advanced != null;
    }

    /**
     * SimpleEqualizerListener callbacks, forwarded to the state observer.
     */
    @Override
    public void onAdvancedDiscarded() {
        stateObserver.hideMessage();
    }

    @Override
    public void showMessage(int stringId) {
        stateObserver.showMessage(stringId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_music_equalizer;
    }
}
