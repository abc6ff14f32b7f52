/*
 * Turns media button key releases into MusicController commands, so that headset or remote buttons
 * control playback. Each handled key maps to a numeric command code that is sent with an empty
 * argument array. Unlisted keys and non-release actions are dropped.
 */
package com.britetix.sport.core.model.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.util.MediaButtonGuard;

/**
 * Receives media button broadcasts.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only while the app runs the music (it started the player), the guard allows it and
        // the intent is a media button broadcast; anything else is ignored.
        if (ModelRegistry.settingsStore.getSessionSettings().isMusicStartedByUs() && MediaButtonGuard.isEnabled(context) && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // The key event arrives as a parcelable extra, and a broadcast without one is skipped.
            KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the release is acted on, so a single press, which arrives as both a down and an
            // up event, sends one command.
            if (ke != null && ke.getAction() == KeyEvent.ACTION_UP) {
                switch (ke.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        MusicController.getInstance(context).sendCommand(10, new Object[0]);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        MusicController.getInstance(context).sendCommand(12, new Object[0]);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        MusicController.getInstance(context).sendCommand(14, new Object[0]);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        // Play fetches the controller through the application context, while the
                        // other keys pass the receiver's context.
                        MusicController.getInstance(context.getApplicationContext()).sendCommand(6, new Object[0]);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        MusicController.getInstance(context).sendCommand(8, new Object[0]);
                        break;
                }
            }
        }
    }
}
