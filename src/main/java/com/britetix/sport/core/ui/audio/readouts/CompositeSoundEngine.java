/*
 * Thin wrapper that forwards loading, playing, stopping and volume changes to one SoundPool. load
 * returns a sound id that play2 takes; play2 returns a stream id that stop and setVolume2 take.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.content.Context;
import android.media.SoundPool;

/**
 * Sound engine of PoolPlayerManager, on top of a SoundPool.
 */
public class CompositeSoundEngine {

	private final SoundPool soundPool;

	public CompositeSoundEngine(int maxStreams, int streamType, int srcQuality, Context context) {
		soundPool = new SoundPool(maxStreams, streamType, srcQuality);
	}

	public int load(String path, int priority) {
		return soundPool.load(path, priority);
	}

	public int load(Context context, int resId, int priority) {
		return soundPool.load(context, resId, priority);
	}

	/**
	 * SoundPool volumes run from 0.0 to 1.0. A loop of -1 repeats forever and 0 plays once, and a
	 * rate of 1.0 is normal speed. A return of 0 means the sound did not start.
	 */
	public int play2(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		return soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
	}

	/**
	 * SoundPool plays without blocking, so the caller waits for the sound's duration itself.
	 */
	public boolean usesSoundPool() {
		return true;
	}

	public void stop(int streamId) {
		soundPool.stop(streamId);
	}

	public void setVolume2(int streamId, float leftVolume, float rightVolume) {
		soundPool.setVolume(streamId, leftVolume, rightVolume);
	}
}
