/*
 * Answers each call afresh from the session settings in ModelRegistry; nothing is cached.
 */
package com.britetix.sport.core.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.britetix.sport.core.model.ModelRegistry;

/**
 * Tells whether media buttons may be passed on to the music player: only when a player other
 * than this app is selected, so a forwarded key never comes back to this app.
 */
public class MediaButtonGuard {

    public static boolean isEnabled(Context context) {
        String playerPackage = ModelRegistry.settingsStore.getSessionSettings().getSelectedMusicPackage();
        // An empty or null package fails the first check, so equals is never called on null.
        return !TextUtils.isEmpty(playerPackage) && !playerPackage.equals(context.getPackageName());
    }
}
