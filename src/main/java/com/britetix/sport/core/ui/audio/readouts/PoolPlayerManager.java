/*
 * Plays readout sounds on one background handler thread, through a CompositeSoundEngine when a
 * sound is preloaded and through a single reused MediaPlayer otherwise. startCaching first
 * installs a fresh, empty engine. A worker thread then loads every prompt id into a second engine
 * and measures each duration, and it swaps that engine and both maps in only after all loads
 * finish; until then play falls back to MediaPlayer. Durations are read from the settings store
 * when stored there, and are otherwise measured with a temporary MediaPlayer and written back.
 * play, stop, duck and resetVolume share volume, rate, streamId and poolPlaying.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.util.SparseIntArray;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class PoolPlayerManager {

	private final Context context;
	/**
	 * Replaced by startCaching and again by the caching worker; it must exist before duck or
	 * resetVolume reach applyVolume.
	 */
	private CompositeSoundEngine soundPool;
	/**
	 * Maps a resource id to the sound id returned by the engine's load, not to a playing stream.
	 */
	private SparseIntArray streamIds;
	/**
	 * Maps a resource id to its duration in ms, filled together with streamIds.
	 */
	private SparseIntArray durations;
	private boolean poolPlaying = false;
	/**
	 * Stream id from the most recent play2, used by stop and applyVolume.
	 */
	private int streamId;

	private float volume;
	/**
	 * Multiplier on volume: 1.0 normally and 0.5 while ducked.
	 */
	private float rate = 1.0f;

	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer mediaPlayer;
	private HandlerThread handlerThread;

	private Handler handler;

	private final static String audioDirPath = Environment.getExternalStorageDirectory() + "/BritetixSportLifeTestAudioFiles/";

	/**
	 * Static and shared by all instances; each constructor call sets it to false, so raw resources
	 * are used rather than files in the external directory.
	 */
	private static boolean useFileAudio = true;
	private Thread cacheThread;
	/**
	 * Resource id last started on the MediaPlayer; syncCountdown compares it with the countdown
	 * sound.
	 */
	private int currentResId;

	private Context localizedContext;
	/**
	 * True only between a successful prepare and the next MediaPlayer play, so syncCountdown does
	 * not read a player that is not ready.
	 */
	private boolean mediaPrepared = false;
	private long lastSeekTime;
	private long lastPlayTime;

	public PoolPlayerManager(Context context) {
		this.context = context;
		localizedContext = context;
		useFileAudio = false;

		// Every play request is posted to this thread's looper, so requests run one at a time in
		// order, and a pooled sound's sleep holds back the next one.
		handlerThread = new HandlerThread("PoolPlayerManager");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Takes the first configured locale, falling back to config.locale when the list is empty or
	 * the API is older than N. For Chinese it builds a context pinned to Locale.CHINA; otherwise
	 * it uses the given context. localizedContext then serves every resource load and duration
	 * measurement.
	 */
	private void updateLocale() {
		Configuration config = context.getResources().getConfiguration();

		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList localeList = config.getLocales();
			locale = !localeList.isEmpty() ? localeList.get(0) : config.locale;
		} else {
			locale = config.locale;
		}

		if (locale.getLanguage().equals("zh")) {
			config.setLocale(Locale.CHINA);
			localizedContext = context.createConfigurationContext(config);
		} else {
			localizedContext = context;
		}
	}

	public void startCaching() {

		updateLocale();

		// Swapped in at once with empty maps, so play uses MediaPlayer until the worker's engine
		// and maps replace these.
		soundPool = new CompositeSoundEngine(20, AudioManager.STREAM_MUSIC, 100, localizedContext);
		streamIds = new SparseIntArray();
		durations = new SparseIntArray();

		// Only one worker runs at a time; a second call while one runs only logs, although the
		// engine and maps above have already been reset.
		if (cacheThread == null) {

			cacheThread = new Thread() {
				@Override
				public void run() {

					Logger.info("Cache", "caching started: " + BaseReadOutManager.getLocale());

					// Loads go into a separate engine so the live one is never half filled; it
					// becomes soundPool only at the end.
					CompositeSoundEngine tempSoundPool = new CompositeSoundEngine(2, AudioManager.STREAM_MUSIC, 100, localizedContext);

					SparseIntArray tempSoundMap = new SparseIntArray();
					SparseIntArray tempTimeMap = new SparseIntArray();

					ArrayList<Integer> prompts = BaseReadOutManager.getInstance().getAllPromptIds();

					for (int index = 0; index < prompts.size(); index++) {
						// do some cancelling
						if (Thread.interrupted()) {
							Logger.info("Cache", "interrupted");
							return;
						}
						int resId = prompts.get(index);

						// An id that appears more than once in the prompt list is loaded and
						// measured only once.
						if (tempSoundMap.indexOfKey(resId) < 0) {
							tempSoundMap.put(resId, loadToPool(tempSoundPool, resId));
							tempTimeMap.put(resId, (int) measureDuration(resId));
						}
					}

					// The engine and both maps are assigned together, and only after every id has
					// been processed.
					soundPool = tempSoundPool;
					streamIds = tempSoundMap;
					durations = tempTimeMap;

					cacheThread = null;
				}
			};

			cacheThread.start();
		} else {
			Logger.warn("Cache", "Already caching - please wait until done");
		}

	}

	public void onLocaleChanged() {
		Logger.info("Locale", "Locale changed: " + Locale.getDefault().getLanguage());
		// The old worker is told to stop and dropped, so startCaching starts a new one for the new
		// locale instead of only warning.
		if (cacheThread != null) {
			cacheThread.interrupt();
			cacheThread = null;
		}
		startCaching();
	}

	public void stop() {
		if (mediaPlayer != null) {
			// Calling stop on a player in the wrong state throws IllegalStateException, which is
			// printed and ignored.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		if (poolPlaying) {
			soundPool.stop(streamId);
			// Clearing the flag also stops a play that is still sleeping on this sound from firing
			// the completion listener.
			poolPlaying = false;
		}
	}

	private long measureDuration(int resId) {

		// Stored durations are keyed by reference time, current language and resource id. A stored
		// 0 counts as none, so that id is measured again.
		long duration = ModelRegistry.settingsStore.getAudioDurationSettings().getAudioDuration(getReferenceTime(), Locale.getDefault().getLanguage(), resId);

		if (duration != 0L) {
			return duration;
		}

		long ms = 0;
		try {
			MediaPlayer mediaPlayer;

			if (PoolPlayerManager.useFileAudio == true) {
				String audioFilePath = getAudioFilePath(resId);
				if (audioFilePath == null) {
					return ms;
				}

				mediaPlayer = MediaPlayer.create(App.getAppContext(), Uri.parse(audioFilePath));

			} else {
				mediaPlayer = MediaPlayer.create(localizedContext, resId);
			}
			// read the duration, then release the temporary player and cache the value
			if (mediaPlayer != null) {
				ms = mediaPlayer.getDuration();
				mediaPlayer.reset();
				mediaPlayer.release();

				ModelRegistry.settingsStore.getAudioDurationSettings().setAudioDuration(ms, getReferenceTime(), Locale.getDefault().getLanguage(), resId);
				ModelRegistry.settingsStore.getAudioDurationSettings().clearStaleAudioDurations(getReferenceTime());

			} else {
				// A sound that cannot be opened reports 0 and is not stored.
				ms = 0;
			}

		} catch (Resources.NotFoundException nfe) {
			ms = 0;
			Logger.warn("SoundDuration", "res not found: " + resId, nfe);
		}
		return ms;
	}

	public boolean isPlaying() {
		// A pooled sound counts as playing for the whole sleep in play, until stop or completion
		// clears the flag.
		if (poolPlaying == true) {
			return true;
		}

		if (mediaPlayer == null) {
			return false;
		}

		// isPlaying can throw IllegalStateException in some player states; that case is reported
		// as not playing.
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}

	private String getAudioFilePath(int resId) {
		// Looks for the resource entry name plus .ogg in the audio directory, creating the
		// directory if it is absent, and returns null when the file is missing.
		File audioDir = new File(audioDirPath);

		if (!audioDir.exists()) {
			// Create a directory
			audioDir.mkdir();
		}
		String resName = localizedContext.getResources().getResourceEntryName(resId);
		String audioFilePath = audioDirPath + resName + ".ogg";
		File audioFile = new File(audioFilePath);
		if (!audioFile.exists()) {
			Logger.error(PoolPlayerManager.class.getName(), "Audio file doesn't exist:" + audioFile);
			return null;
		}
		return audioFilePath;
	}

	private int loadToPool(CompositeSoundEngine soundPool, int resId) {

		// Returns the engine's sound id, or 0 when the file for resId is absent.
		if( useFileAudio) {
			String audioFilePath = getAudioFilePath(resId);
			if (audioFilePath == null) {
				return 0;
			}
			return soundPool.load(audioFilePath, 1);
		}

		return soundPool.load(localizedContext, resId, 1);
	}

	public void resetVolume() {
		// Restores full volume on the current stream and player, such as 0.8 after duck had set
		// 0.4.
		rate = 1.0f;
		applyVolume(volume * rate);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public long getDuration(int resId) {
		// Uses the cached duration when present; otherwise it measures the duration, and stores
		// it, on the calling thread.
		if (durations.indexOfKey(resId) >= 0) {
			return durations.get(resId);
		} else {
			return measureDuration(resId);
		}
	}

	public void play(final int resId, final float vol) {
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					try {
						// The volume is set inside the runnable, so duck and resetVolume scale the
						// volume of the last play that has actually run.
						PoolPlayerManager.this.volume = vol;
						float actualVolume = PoolPlayerManager.this.volume * rate;
						// Pooled playback needs both a sound id and a duration; if either is
						// missing, MediaPlayer is used.
						if (durations.indexOfKey(resId) >= 0 && streamIds.indexOfKey(resId) >= 0) {
							try {
								// Set before play2 so that a stop during playback can clear it and
								// skip the completion call below.
								poolPlaying = true;
								streamId = soundPool.play2(streamIds.get(resId), actualVolume, actualVolume, 1, 0, 1.0f);
								if (soundPool.usesSoundPool()) {
									// With a SoundPool backend the handler thread blocks for the
									// sound's length, such as 1200 ms, which queues the next play
									// behind it.
									Thread.sleep(durations.get(resId));
								}
								if (poolPlaying) {
									// The listener gets null here, unlike on the MediaPlayer path,
									// and it is called without a null check, so it must be set
									// before play.
									completionListener.onCompletion(null);
								}
								poolPlaying = false;
								lastPlayTime = UptimeClock.uptimeMillis();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// Cleared first so that syncCountdown skips the player until
								// prepare succeeds again.
								mediaPrepared = false;
								if (mediaPlayer == null) {
									mediaPlayer = new MediaPlayer();
								} else {
									mediaPlayer.reset();
								}

								if( PoolPlayerManager.useFileAudio) {

									String audioFilePath = getAudioFilePath(resId);

									mediaPlayer.setDataSource(audioFilePath);

								} else {

									localizedContext.getResources().getConfiguration();

									// The raw resource is read through a descriptor slice of the
									// package file, and the descriptor is closed once the data
									// source is set.
									AssetFileDescriptor afd = localizedContext.getResources().openRawResourceFd(resId);
									mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
											afd.getLength());
									afd.close();
								}

								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setVolume(actualVolume, actualVolume);
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mediaPlayer) {
										completionListener.onCompletion(mediaPlayer);
									}
								});
								// Prepares synchronously on the handler thread; on failure
								// mediaPrepared stays false and the error is logged.
								mediaPlayer.prepare();
								mediaPrepared = true;
								mediaPlayer.start();
								currentResId = resId;

							} catch (RuntimeException | IOException e) {
								Logger.warn(getClass().getName(), "Error when playing sound.", e);
							}
						}
					} catch( Exception e ) {
						// Catches anything the inner handlers let through and logs the resource
						// name.
						Logger.error("PoolPlayerManager","Catch all handler. Trying to play:" +  localizedContext.getResources().getResourceName(resId));
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void applyVolume(float actualVolume) {
		// Applies to the last pooled stream and to the MediaPlayer alike, whichever one is
		// sounding.
		soundPool.setVolume2(streamId, actualVolume, actualVolume);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(actualVolume, actualVolume);
		}
	}

	public void duck() {
		// Halves the volume, so a play at 0.8 becomes 0.4 until resetVolume is called.
		rate = 0.5f;
		applyVolume(volume * rate);
	}

	public void syncCountdown(long remainingTime) {
		// Acts only on the 10-second countdown sound once it is prepared.
		if (currentResId == R.raw.s_countdown_10s && mediaPrepared) {
			int gpsVoiceOffset = 0;
			// Drift is the actual position minus the expected one, where expected is duration
			// minus remainingTime. With duration 10000 and remainingTime 6000, expected is 4000; a
			// position of 5000 gives a drift of 1000.
			int localOffset = mediaPlayer.getCurrentPosition() - (int) (mediaPlayer.getDuration() - remainingTime);

			// Corrects only drift above 750 ms, at most once every 3 s, and lands 250 ms early; in
			// the example above it seeks to 3750.
			if (Math.abs(gpsVoiceOffset + localOffset) > 750) {
				if (UptimeClock.uptimeMillis() - lastSeekTime > 3000) {
					int seekTo = (int) (mediaPlayer.getDuration() - remainingTime) - 250; // seek a little before the expected position
					mediaPlayer.seekTo(seekTo);
					lastSeekTime = UptimeClock.uptimeMillis();
				}
			}
		}
	}

	/**
	 * A fixed value passed to the duration store as the reference for reading, writing and
	 * clearing stored durations.
	 */
	public long getReferenceTime() {
		return 1614247200000L;
	}
}
