/*
 * Simulates a press of a media key by sending a matching key-down and key-up pair through the
 * AudioManager.
 */
package com.britetix.sport.core.ui.equalizer;

import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * MediaKeyHelper supports sending media keys to the system.
 */
public class MediaKeyHelper {

    public static void sendMediaKey(AudioManager audioManager, int keyCode) {
        // parameter is keycode
        long eventtime = SystemClock.uptimeMillis() - 1;
        long eventtime2 = eventtime + 1;

        KeyEvent downEvent =
                new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0);
        audioManager.dispatchMediaKeyEvent(downEvent);

        KeyEvent upEvent = new KeyEvent(eventtime2, eventtime2, KeyEvent.ACTION_UP, keyCode, 0);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }
}
