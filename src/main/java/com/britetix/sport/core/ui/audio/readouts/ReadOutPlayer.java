/*
 * Queues clip sequences and plays them one clip at a time through a PoolPlayerManager, shared as
 * one lazily created instance. playSound adds a Sequence and calls playNext when nothing is
 * current. Each onCompletion moves to the next clip, and after a sequence's last clip the next
 * queued sequence is polled. The first clip of every sequence is posted to the main thread,
 * delayed until the start time set by setOffset.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.britetix.sport.App;
import com.britetix.sport.util.UptimeClock;

import java.util.LinkedList;

/**
 * Plays the readouts, one sequence of clips after another, through PoolPlayerManager.
 */
public class ReadOutPlayer implements MediaPlayer.OnCompletionListener {

	public enum PRIORITY {
		/** Played after the queued sequences. */
		QUEUE,
		/** Stops what plays and clears the queue first. */
		INTERRUPT,
		/** Queued, but dropped instead of played again when a pause cut it off. */
		QUEUE_DONOT_REQUEUE
	}

	private static ReadOutPlayer instance;

	private final PoolPlayerManager player;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<Sequence> queue = new LinkedList<>();
	private Sequence current;
	private int index;
	private boolean paused;
	private boolean checking;
	private float volume = 1f;
	private long startTime;

	private static class Sequence {
		final int[] ids;
		final PRIORITY priority;

		Sequence(int[] ids, PRIORITY priority) {
			this.ids = ids;
			this.priority = priority;
		}
	}

	private ReadOutPlayer(Context context) {
		player = new PoolPlayerManager(context);
		player.setOnCompletionListener(this);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ReadOutPlayer(context);
			instance.player.startCaching();
		}
	}

	public static ReadOutPlayer getInstance() {
		if (instance == null) {
			init(App.getAppContext());
		}
		return instance;
	}

	public long playSound(boolean checking, int resId) {
		return playSound(checking, new int[]{resId}, PRIORITY.QUEUE);
	}

	public long playSound(boolean checking, int resId, PRIORITY priority) {
		return playSound(checking, new int[]{resId}, priority);
	}

	public long playSound(boolean checking, int resId, boolean speech) {
		return playSound(checking, new int[]{resId}, PRIORITY.QUEUE);
	}

	public long playSound(boolean checking, int resId, PRIORITY priority, boolean speech) {
		return playSound(checking, new int[]{resId}, priority);
	}

	/**
	 * Returns the length of the sequence in ms; when checking, nothing is played.
	 */
	public synchronized long playSound(boolean checking, int[] ids, PRIORITY priority) {
		long length = 0;
		for (int id : ids) {
			length += player.getDuration(id);
		}
		// The length is summed before this check. A checking call, whether from the argument or
		// from setChecking, still reports how long the sequence would take. An empty array queues
		// nothing and returns 0.
		if (checking || this.checking || ids.length == 0) {
			return length;
		}
		if (priority == PRIORITY.INTERRUPT) {
			stopAll();
		}
		queue.add(new Sequence(ids, priority));
		// While paused, the sequence only waits in the queue. With INTERRUPT the queue was just
		// cleared, so this sequence is the only one waiting.
		if (current == null && !paused) {
			playNext();
		}
		return length;
	}

	private void playNext() {
		// Advances within the current sequence first. Only past its last clip is the next sequence
		// polled and index reset to 0.
		if (current != null && ++index < current.ids.length) {
			player.play(current.ids[index], volume);
			return;
		}
		current = queue.poll();
		index = 0;
		if (current != null) {
			final Sequence sequence = current;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					synchronized (ReadOutPlayer.this) {
						// The clip starts only if no stopAll, pause or other sequence replaced
						// this one during the delay. For example, with startTime 1500 ms ahead, a
						// pause in between cancels it.
						if (current == sequence && index == 0) {
							player.play(sequence.ids[0], volume);
						}
					}
				}
			}, Math.max(0, startTime - UptimeClock.uptimeMillis()));
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mediaPlayer) {
		// A completion after pause or stopAll finds current null and starts nothing.
		if (current != null && !paused) {
			playNext();
		}
	}

	public synchronized boolean isBusy() {
		return current != null || player.isPlaying();
	}

	public synchronized boolean isQueued(int resId) {
		for (Sequence sequence : queue) {
			for (int id : sequence.ids) {
				if (id == resId) {
					return true;
				}
			}
		}
		// Of the sequence now playing, only its final clip counts.
		return current != null && current.ids[current.ids.length - 1] == resId;
	}

	/**
	 * Stops the sound; the cut sequence plays again from its start on resume().
	 */
	public synchronized void pause() {
		paused = true;
		player.stop();
		// QUEUE_DONOT_REQUEUE sequences are dropped here. Others restart at clip 0, because
		// playNext resets index when it polls them.
		if (current != null && current.priority != PRIORITY.QUEUE_DONOT_REQUEUE) {
			queue.addFirst(current);
		}
		current = null;
	}

	public synchronized void resume() {
		paused = false;
		if (current == null) {
			playNext();
		}
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}

	/**
	 * Nothing starts playing before offset ms from now.
	 */
	public void setOffset(long offset) {
		// Uses the uptime clock: setOffset(2000) at uptime 10000 holds first clips until 12000.
		// With no offset set, startTime is 0 and clips start at once.
		startTime = UptimeClock.uptimeMillis() + offset;
	}

	/**
	 * Volume 0..100.
	 */
	public void setVolume(int volume) {
		// For example, 50 gives 0.5f, which the next clip played uses.
		this.volume = volume / 100f;
	}

	public synchronized void stopAll() {
		queue.clear();
		current = null;
		player.stop();
	}

	public void stopEngine() {
		stopAll();
	}
}
