/*
 * Tracks whether music is playing and drives the playback buttons and message of the music
 * equalizer screen. start posts a poller that every 500 ms reads AudioManager.isMusicActive into
 * PLAYING or PAUSED and refreshes the play/pause icon, the next/previous buttons and the message.
 * A click sends a media key, then suspends polling and locks refreshing until a 20 ms watcher sees
 * the music state change. If no music is active 2 s after play, an equalizer sample is played and
 * repeated. Every task runs on one Handler, and stop removes them all.
 */
package com.britetix.sport.core.ui.equalizer;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.audio.ReadoutController;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.util.UptimeClock;

/**
 * This class handles music state and communicates with the ui. It also operates the playback
 * buttons of the equalizer music activity
 */
public class MusicStateObserver {
  private final TextView messageView;
  private final ImageButton playPauseButton;
  private final ImageButton nextButton;
  private final ImageButton prevButton;
  private final Resources resources;
  private State playState;
  private EqualizerType.TypeProvider host;
  private AudioManager audioManager;
  /**
   * Set while a message from showMessage is shown, so updateMessage leaves it alone until
   * hideMessage.
   */
  private boolean messageVisible = false;
  private boolean pollingSuspended = false; // polling is skipped while awaiting a play/pause change
  private boolean transitionLocked = false; // ui state refresh is skipped while set
  /**
   * Uptime of the last poll that saw a readout playing; zero until one is seen.
   */
  private long lastReadoutTime;

  private Handler handler = new Handler();

  public MusicStateObserver(MusicEqualizerActivity activity) {
    super();
    resources = activity.getApplicationContext().getResources();
    host = activity;
    audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

    messageView = (TextView) activity.findViewById(R.id.play_control_message);

    playPauseButton = (ImageButton) activity.findViewById(R.id.play_pause_btn);
    playPauseButton.setOnClickListener(buttonClickListener);

    nextButton = (ImageButton) activity.findViewById(R.id.next_btn);
    nextButton.setOnClickListener(buttonClickListener);

    prevButton = (ImageButton) activity.findViewById(R.id.prev_btn);
    prevButton.setOnClickListener(buttonClickListener);

  }

  /**
   * Hides next and previous for 1000 ms after a readout was last seen playing, and shows them
   * otherwise.
   */
  private void updateControlVisibility() {
    if (isWithinWindow(1000)) {
      setButtonsVisibility(View.GONE);
    } else {
      setButtonsVisibility(View.VISIBLE);
    }
  }

  private void scheduleSampling() {
    handler.post(sampleSongTask);
  }

  /** polls for ui updates and playing status */
  private final Runnable statePoller = new Runnable() {
    @Override
    public void run() {
      syncPlayState();
      // Reposts itself, so polling goes on until stop clears the handler.
      handler.postDelayed(statePoller, 500);
    }
  };

  /**
   * Runs a while after play was pressed. If no music became active, the equalizer sample song is
   * played instead.
   */
  private final Runnable pauseCheck = new Runnable() {
    @Override
    public void run() {
      // Cancelled by refreshState once a poll sees music playing, so the sample only starts when
      // play led to no music.
      if (!audioManager.isMusicActive()) {
        scheduleSampling();
      }
    }
  };

  private final Runnable sampleSongTask = new Runnable() {
    @Override
    public void run() {
      long playEqualizerSampleTime =
          BaseReadOutManager.getInstance().playEqualizerSample(true);
      ReadoutController.getInstance().onReadoutRequested(
          ReadoutController.READOUT.EQUALIZER_SAMPLE_SONG);
      // Reposts itself after the time returned by playEqualizerSample, so the sample repeats until
      // the task is removed on pause or by stop.
      handler.postDelayed(sampleSongTask, playEqualizerSampleTime);
    }
  };

  /* Removes transition lock */
  private final Runnable unlockTask = new Runnable() {
    @Override
    public void run() {
      transitionLocked = false;
    }
  };
  /** Resumes polling once music has started */
  private final Runnable startWatcher = new Runnable() {
    @Override
    public void run() {
      // Checks every 20 ms with no limit, until music is active or stop clears the handler.
      if (audioManager.isMusicActive()) {
        pollingSuspended = false;
        transitionLocked = false;
      } else {
        handler.postDelayed(startWatcher, 20);
      }
    }
  };
  /** Resumes polling once music has stopped */
  private final Runnable stopWatcher = new Runnable() {
    @Override
    public void run() {
      // The mirror of startWatcher: unlocks once music is no longer active.
      if (audioManager.isMusicActive()) {
        handler.postDelayed(stopWatcher, 20);
      } else {
        pollingSuspended = false;
        transitionLocked = false;
      }
    }
  };
  private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
    // Shared by all three buttons, so one throttle covers them together.
    long lastClickTime;

    @Override
    public void onClick(View view) {
      long time = SystemClock.elapsedRealtime();

      // Allow click for every 400 msec
      if (lastClickTime < time - 400) {
        lastClickTime = time;
        handleClick(view);
      }
    }
  };

  /** low-level operations while entering a pause or play state */
  private void beginPauseWait() {
    pollingSuspended = true;
    transitionLocked = true;
    handler.postDelayed(stopWatcher, 20);
  }

  private void beginPlayWait() {
    pollingSuspended = true;
    transitionLocked = true;
    handler.postDelayed(startWatcher, 20);
  }

  private void updateMessage() {
    if (messageView != null && !messageVisible) {
      final EqualizerType type = host.getEqualizerType();
      String text;
      if (playState == State.PLAYING) {
        text = type.getDescription(resources);
      } else {
        text = resources.getString(R.string.equalizer_play_music_play_info);
      }
      messageView.setText(text);
    }
  }

  /**
   * While a play or pause change is awaited, the poll changes nothing, so it cannot overwrite the
   * state the click just set.
   */
  private void syncPlayState() {
    if (pollingSuspended) {
      return;
    }

    // Records each poll that sees a readout playing, for the 1000 ms window in
    // updateControlVisibility.
    if (BaseReadOutManager.getInstance().isPlaying()) {
      lastReadoutTime = UptimeClock.uptimeMillis();
    }

    if (audioManager.isMusicActive()) {
      playState = State.PLAYING;
    } else {
      playState = State.PAUSED;
    }
    refreshState();
  }

  private void refreshState() {
    // Does nothing before the first poll or click sets a state, or while a transition or
    // suppressFor holds the lock.
    if (!transitionLocked && playState != null) {
      switch (playState) {
        case PAUSED:
          updateMessage();
          setButtonsVisibility(View.GONE);
          playPauseButton.setImageResource(R.drawable.playing_btn);
          return;

        case PLAYING:

          // Next and previous show only when real music plays, no readout is playing and no
          // readout was seen in the last second.
          if (!BaseReadOutManager.getInstance().isPlaying() && audioManager.isMusicActive()) {
            updateControlVisibility();
          } else {
            setButtonsVisibility(View.GONE);
          }
          // Music is confirmed playing here, so the pending sample fallback is dropped.
          handler.removeCallbacks(pauseCheck);
          updateMessage();
          playPauseButton.setImageResource(R.drawable.pause_btn);

          return;
      }
    }
  }

  public void start() {
    // initialize ui
    handler.post(statePoller);
    // Stops any readout left over, so the poller starts from the music state alone.
    ReadoutController.getInstance().stopCurrentReadout();
  }

  public void stop() {
    // Removes every pending task, including the poller, both watchers, the fallback check and the
    // sample loop.
    handler.removeCallbacksAndMessages(null);
    if (BaseReadOutManager.getInstance().isPlaying()) {
      ReadoutController.getInstance().stopCurrentReadout();
    }
  }

  /** shows the given message instead of the play info */
  void showMessage(int resId) {
    messageView.setText(resId);
    messageVisible = true;
  }

  /**
   * The user may pause playback independent of the UI, ensure that we get something sensible
   * displayed
   */
  public void checkPaused() {
    // Fixes a state that is still PLAYING after music stopped outside the UI, clearing the lock so
    // the refresh is not skipped.
    if (playState == State.PLAYING && !audioManager.isMusicActive()) {
      playState = State.PAUSED;
      transitionLocked = false;
      refreshState();
    }
  }

  void hideMessage() {
    messageVisible = false;
    refreshState();
  }

  private void setButtonsVisibility(int visibility) {
    nextButton.setVisibility(visibility);
    prevButton.setVisibility(visibility);
  }

  /**
   * Click events on ui
   */
  public void handleClick(View v) {
    switch (v.getId()) {
      case R.id.next_btn:
        // Locks refreshing for 500 ms, so polls during the track change do not flicker the
        // buttons.
        suppressFor(500);
        MediaKeyHelper.sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_NEXT);
        break;
      case R.id.play_pause_btn:
        // With no state yet, before the first poll, neither branch runs and the click is ignored.
        if (playState == State.PAUSED) { // oppositely, this is the play
          // button
          MediaKeyHelper.sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PLAY);
          // The UI switches to PLAYING at once; the check 2 s later starts the sample if the key
          // produced no music.
          handler.postDelayed(pauseCheck, 2000);
          playState = State.PLAYING;
          playPauseButton.setImageResource(R.drawable.pause_btn);
          updateMessage();
          beginPlayWait();
        } else if (playState == State.PLAYING) {

          // Pausing while the sample plays also stops its readout and its repeat loop.
          if (BaseReadOutManager.getInstance().isPlaying()) {
            ReadoutController.getInstance().stopCurrentReadout();
            handler.removeCallbacks(sampleSongTask);
          }
          MediaKeyHelper.sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PAUSE);

          playState = State.PAUSED;
          playPauseButton.setImageResource(R.drawable.playing_btn);
          updateMessage();
          setButtonsVisibility(View.GONE);
          beginPauseWait();
          handler.removeCallbacks(pauseCheck);
        }
        break;
      case R.id.prev_btn:
        suppressFor(500);
        MediaKeyHelper.sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        break;
    }
  }

  private boolean isWithinWindow(long windowMillis) {
    if (lastReadoutTime == 0) {
      return false;
    }
    // Example: a readout seen at 5000 ms and now 5600 ms gives 600 < 1000, so the window is open.
    return (UptimeClock.uptimeMillis() - lastReadoutTime) < windowMillis;
  }

  private void suppressFor(long millis) {
    transitionLocked = true;
    handler.postDelayed(unlockTask, millis);
  }

  private enum State {
    PLAYING,
    PAUSED
  }
}
