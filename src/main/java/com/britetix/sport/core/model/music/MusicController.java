/*
 * Remote control for an external music player: a command id is mapped to a media key code, and the
 * key goes out as a press-and-release pair of ACTION_MEDIA_BUTTON broadcasts aimed only at the
 * player chosen in the session settings. One shared instance serves the whole app.
 */
package com.britetix.sport.core.model.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.util.Logger;

/**
 * Sends playback commands to the selected music player as media button presses.
 */
public class MusicController {

    /**
     * Command ids accepted by sendCommand; these are this class's own values, not KeyEvent key
     * codes, and the switch translates them.
     */
    public static final int PLAY = 6;
    public static final int PAUSE = 8;
    public static final int STOP = 10;
    public static final int NEXT = 12;
    public static final int PREVIOUS = 14;

    /**
     * Created lazily in getInstance; it keeps the application context, so it never holds on to an
     * activity.
     */
    private static MusicController instance;
    private final Context context;

    private MusicController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized MusicController getInstance(Context context) {
        if (instance == null) {
            instance = new MusicController(context);
        }
        return instance;
    }

    /**
     * @param command one of PLAY, PAUSE, STOP, NEXT, PREVIOUS; others are ignored
     * @param args    not used by these commands
     * @return whether the key press was sent to a player
     */
    public boolean sendCommand(int command, Object[] args) {
        int keyCode;
        switch (command) {
            case PLAY:
                keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                break;
            case PAUSE:
                keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                break;
            case STOP:
                keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
                break;
            case NEXT:
                keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                break;
            case PREVIOUS:
                keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                break;
            default:
                Logger.debug("MusicController", "unknown command " + command);
                return false;
        }
        // The player is read on every call, so a newly selected player takes effect with the next
        // command; without a package there is no target and nothing is sent.
        SettingsManager.SessionSettings settings = ModelRegistry.settingsStore.getSessionSettings();
        String playerPackage = settings.getSelectedMusicPackage();
        if (TextUtils.isEmpty(playerPackage)) {
            return false;
        }
        String playerClassName = settings.getSelectedMusicPlayerName();
        // Both events use one timestamp as down time and event time. Example: NEXT with a package
        // and no class name sends ACTION_DOWN, then ACTION_UP for KEYCODE_MEDIA_NEXT to that
        // package, and the method returns true even if no player reacts.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, keyCode, 0));
            // Only the selected player gets the key, never this app's own receiver.
            if (TextUtils.isEmpty(playerClassName)) {
                intent.setPackage(playerPackage);
            } else {
                intent.setComponent(new ComponentName(playerPackage, playerClassName));
            }
            context.sendOrderedBroadcast(intent, null);
        }
        return true;
    }
}
