/*
 * Starts and pauses the user's selected music player in step with the workout session. A lazily
 * created singleton holds one listener, which startListening subscribes to the session controller
 * and stopListening removes. Each update that carries a session state goes to
 * onSessionStateChanged: STARTING leads to resumePlayback, and STOPPING or CANCELLING lead to
 * pausePlayback2. Both send a media-button key press to the player as ordered broadcasts. A flag
 * in the session settings records whether this code started the music, so only music it started is
 * paused.
 */
package com.britetix.sport.core.ui.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.util.Logger;

public class ReadoutSyncManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ReadoutSyncManager instance = null;
    /**
     * One listener object is kept so that unsubscribe in stopListening removes the same instance
     * that subscribe added.
     */
    private final ValueUpdateListener sessionListener = new ValueUpdateListener() {

        @Override
        public void onUpdate(SessionMetrics sm) {
            // Updates can carry other values, and only those that include a session state affect
            // playback.
            if (sm.hasValue(ValueType.SESSION_STATE)) {
                SessionState sessionState = sm.getSessionState();
                onSessionStateChanged(sessionState);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };
    private Context context;

    /**
     * The context is kept for sendOrderedBroadcast; only the first caller's context is stored,
     * because later getInstance calls ignore their argument.
     */
    private ReadoutSyncManager(Context context) {
        this.context = context;
    }

    public static ReadoutSyncManager getInstance(Context context) {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each building one.
        if (instance == null) {
            // Check for instance again, inside a synchronized block
            synchronized (ReadoutSyncManager.class) {
                if (instance == null) {
                    instance = new ReadoutSyncManager(context);
                }
            }
        }
        return instance;
    }

    public void startListening() {
        ModelRegistry.sessionController.subscribe(sessionListener);
    }

    public void stopListening() {
        ModelRegistry.sessionController.unsubscribe(sessionListener);
    }

    /**
     * Only STARTING, STOPPING and CANCELLING trigger anything; every other state leaves playback
     * untouched.
     */
    private void onSessionStateChanged(SessionState sessionState) {
        switch (sessionState) {
            case STARTING:
                resumePlayback();
                break;
            case STOPPING:
            case CANCELLING:
                pausePlayback2();
                break;
            default: //ignore other states
                break;
        }
    }

    /**
     * true means the broadcasts were sent, not that the player actually started.
     */
    public boolean sendPlay() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public boolean sendPause() {
        return sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /**
     * Sends a full key press, down then up, to the selected player. It returns false when no
     * player package is set or when any exception is thrown; exceptions are logged and not
     * rethrown.
     */
    private boolean sendMediaKey(int keyCode) {
        boolean result = false;
        try {
            SettingsManager.SessionSettings sessionSettings = ModelRegistry.settingsStore.getSessionSettings();
            String playerPackage = sessionSettings.getSelectedMusicPackage();
            String playerClassName = sessionSettings.getSelectedMusicPlayerName();

            // A null or empty package sends nothing, so result stays false.
            if (playerPackage != null && !playerPackage.isEmpty()) {
                Intent keyDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                keyDownIntent.putExtra(Intent.EXTRA_KEY_EVENT,
                        new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                KeyEvent.ACTION_DOWN, keyCode, 0));
                Intent keyUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                keyUpIntent.putExtra(Intent.EXTRA_KEY_EVENT,
                        new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                KeyEvent.ACTION_UP, keyCode, 0));

                // When a class name is also set, both intents are addressed to that exact
                // component; otherwise they carry no component and go out as plain media-button
                // broadcasts.
                if (!(playerPackage.isEmpty() || playerClassName.isEmpty())) {
                    final ComponentName playerComponentName =
                            new ComponentName(playerPackage, playerClassName);
                    keyDownIntent.setComponent(playerComponentName);
                    keyUpIntent.setComponent(playerComponentName);
                }
                // Key down is sent before key up so that a receiver sees the press in order; -1 is
                // the initial result code and the nulls leave out permission, result receiver and
                // extras.
                context.sendOrderedBroadcast(keyDownIntent, null, null, null, -1, null, null);
                context.sendOrderedBroadcast(keyUpIntent, null, null, null, -1, null, null);
                result = true;
            }
        } catch (Exception e) {
            Logger.debug("MusicPlayback", "pausePlayback() Exception " + e.getMessage());
        }
        return result;
    }


    /**
     * The method returns early when the flag is already set. Because the flag is set only after a
     * successful send, a failed send leaves it clear and the next STARTING tries again.
     */
    private void resumePlayback() {
        SettingsManager.SessionSettings sessionSettings = ModelRegistry.settingsStore.getSessionSettings();
        if (sessionSettings.isMusicStartedByUs()) {
            return;
        }
        boolean success = sendPlay();
        if (success) {
            sessionSettings.setMusicStartedByUs(true);
        }
    }

    /**
     * The method pauses only music this code started, so a player the user started by hand keeps
     * playing. The flag is cleared only if the pause broadcast was sent.
     */
    private void pausePlayback2() {
        SettingsManager.SessionSettings sessionSettings = ModelRegistry.settingsStore.getSessionSettings();
        if (sessionSettings.isMusicStartedByUs()) {
            boolean success = sendPause();
            if (success) {
                sessionSettings.setMusicStartedByUs(false);
            }
        }

    }

}
