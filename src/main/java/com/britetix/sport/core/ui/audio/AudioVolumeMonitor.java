/*
 * Reports volume changes of one audio stream by observing Settings.System. startWatching registers
 * a VolumeObserver, which rereads the stream volume on every settings change and calls the
 * listener only when the value differs from the last one seen. stopWatching unregisters it, so at
 * most one observer is active per monitor.
 */
package com.britetix.sport.core.ui.audio;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class AudioVolumeMonitor {
    private final Context context;
    private VolumeObserver observer;

    public AudioVolumeMonitor(Context context) {
        this.context = context;
    }

    public void startWatching(int streamType, VolumeListener volumeListener) {
        // Unregisters any earlier observer first, so repeated calls never leave two observers
        // registered.
        stopWatching();
        // The Handler binds to the calling thread's Looper, so onChange runs on that thread, and
        // the thread must have a Looper.
        Handler handler = new Handler();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        observer = new VolumeObserver(handler, audioManager, streamType, volumeListener);
        // Descendant notifications are enabled, so any system setting change triggers onChange,
        // not only volume changes.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    public void stopWatching() {
        if (observer == null) return;
        context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }

    private static class VolumeObserver extends ContentObserver {
        private final AudioManager audioManager;
        private final int streamType;
        private final VolumeListener volumeListener;
        private int lastVolume;

        public VolumeObserver(Handler handler, AudioManager audioManager, int streamType, VolumeListener volumeListener) {
            super(handler);
            this.audioManager = audioManager;
            this.streamType = streamType;
            this.volumeListener = volumeListener;
            // Seeded at construction, so the first settings change is compared against the volume
            // at registration.
            this.lastVolume = audioManager.getStreamVolume(this.streamType);
        }

        @Override
        public void onChange(boolean selfChange) {
            int currentVolume = audioManager.getStreamVolume(streamType);
            // Example: an unrelated settings change leaves volume 5 at 5, so nothing is reported.
            // A change from 5 to 7 stores 7 and reports 7.
            if (currentVolume != lastVolume) {
                lastVolume = currentVolume;
                volumeListener.onVolumeChanged(streamType, currentVolume);
            }
        }
    }

    public interface VolumeListener {
        public void onVolumeChanged(int streamType, int volume);
    }
}
