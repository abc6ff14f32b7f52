/*
 * Stands in for the phone's audio output in Robolectric, so readout tests can check which clips
 * sounded and in what order. The Pool and Player shadows pass each played raw resource to sound(),
 * which adds its entry name to one static list. Tests read that list with take() or peek(). A
 * MediaPlayer is given only a file descriptor and an offset, so resourceAt() maps that offset back
 * to a raw resource id, from a table built once by reflection over R.raw. run() moves the main
 * looper in 10 ms steps and, between steps, gives the pool's playback thread wall-clock time to
 * catch up.
 */
package com.britetix.sport.core.ui.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The phone's audio output in the readout tests (the host's part): each clip decodes as a short tone, and
 * the names of the clips played, through SoundPool or MediaPlayer, are kept in the order they sound.
 */
public final class Speaker {

    /**
     * Length of every data source the Player meets without media info, so a started clip completes
     * 20 ms later in looper time.
     */
    static final int CLIP_MS = 20;
    /**
     * Entry names in play order; touched only inside the class's synchronized static methods,
     * because the pool sounds on its own thread.
     */
    private static final List<String> played = new ArrayList<>();
    /**
     * Start offset of each raw resource within the packaged file, mapped to its resource id;
     * filled on first use.
     */
    private static final Map<Long, Integer> byOffset = new HashMap<>();

    private Speaker() {
    }

    /**
     * Turns the id into its entry name, so a clip is recorded as "beep" rather than as a number.
     */
    static synchronized void sound(int resId) {
        played.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId));
    }

    /** The clips played since the last call, in order. */
    public static synchronized List<String> take() {
        // Copies before clearing, so a clip that sounds after this call lands in the next take
        // instead of being lost.
        List<String> clips = new ArrayList<>(played);
        played.clear();
        return clips;
    }

    /** The clips played since the last take, which stay. */
    public static synchronized List<String> peek() {
        return new ArrayList<>(played);
    }

    /** Lets time pass until the readouts have been spoken. */
    public static void awaitSilence() {
        // At most 400 rounds of 100 ms, which is 40 s of host time. It returns early once the
        // manager stops playing and does not fail if it is still playing at the cap.
        for (int i = 0; i < 400 && BaseReadOutManager.getInstance().isPlaying(); i++) {
            Host.run(Duration.ofMillis(100));
        }
    }

    /**
     * Lets time pass as on a phone, where a clip takes its length: the pool's clips sound on a thread of
     * their own in real time, so after each 10 ms the clock waits while one sounds.
     */
    public static void run(Duration duration) {
        try {
            // A 250 ms duration gives 25 steps. Any duration under 10 ms but above zero still runs
            // one full 10 ms step, and zero runs none.
            for (long ms = 0; ms < duration.toMillis(); ms += 10) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                // While something plays, waits up to about 100 ms of wall time per step for the
                // playback thread.
                for (int i = 0; i < 100 && BaseReadOutManager.getInstance().isPlaying(); i++) {
                    Thread.sleep(1);
                }
                // Every tenth step (ms 0, 100, 200, ...) adds 2 ms of wall time even when nothing
                // plays.
                if (ms % 100 == 0) {
                    Thread.sleep(2);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and skips the rest of the duration.
            Thread.currentThread().interrupt();
        }
    }

    static synchronized int resourceAt(long offset) {
        // Emptiness marks the table as unbuilt, so a build that found no raw resources would be
        // retried on every call.
        if (byOffset.isEmpty()) {
            for (Field field : R.raw.class.getFields()) {
                // field.getInt(null) reads the static id constant. An I/O or access failure stops
                // the test with an IllegalStateException.
                try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(field.getInt(null))) {
                    // If two resources report the same offset, the later field overwrites the
                    // earlier one.
                    byOffset.put(fd.getStartOffset(), field.getInt(null));
                } catch (IOException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // An unknown offset gives 0, which Player.start() takes as "no known clip" and does not
        // record.
        return byOffset.getOrDefault(offset, 0);
    }

    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Sound id from load(), mapped to the resource id it was loaded from.
         */
        private final SparseIntArray sounds = new SparseIntArray();

        @Implementation
        @Override
        protected synchronized int load(Context context, int resId, int priority) {
            // The id comes from the shadow's own load. Storing it lets _play() name the clip,
            // since play only receives the sound id.
            int id = super.load(context, resId, priority);
            sounds.put(id, resId);
            return id;
        }

        /**
         * Applies only from SDK 34 on; on lower SDKs the pool's plays are not recorded.
         */
        @Implementation(minSdk = 34)
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            synchronized (this) {
                // An id that was never loaded maps to 0 here.
                sound(sounds.get(soundId));
            }
            return super._play(soundId, left, right, priority, loop, rate, playerId);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /**
         * Raw resource matched to the current data source, or 0 when none matched.
         */
        private int resId;

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            // Resolved before the super call, so start() sees the resource of the latest source.
            resId = resourceAt(offset);
            super.setDataSource(fd, offset, length);
        }

        @Override
        public void doSetDataSource(DataSource dataSource) {
            // Adds the 20 ms default only when no media info is known for this source yet.
            if (getMediaInfo(dataSource) == null) {
                // Duration CLIP_MS with no preparation delay.
                addMediaInfo(dataSource, new MediaInfo(CLIP_MS, 0));
            }
            super.doSetDataSource(dataSource);
        }

        @Implementation
        @Override
        protected void start() {
            // Records before playback starts, so the clip is listed even if super.start() fails.
            if (resId != 0) {
                sound(resId);
            }
            super.start();
        }
    }
}
