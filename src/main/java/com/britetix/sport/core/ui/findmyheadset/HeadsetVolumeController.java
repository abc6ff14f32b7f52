/*
 * Watches the headset connection status from the data manager and shows a dialog with a
 * music-volume slider while a find-my-headset beacon plays. startListening subscribes and release
 * unsubscribes. Connection updates go to a ConnectionListener on the main thread, with repeats
 * filtered through lastState, and a disconnect dismisses the dialog. While the dialog is open the
 * voice readout volume is set to 100 and the slider follows the system music volume; however the
 * dialog closes, the previous readout volume is restored and the readout stops.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.audio.AudioVolumeMonitor;
import com.britetix.sport.core.ui.audio.ReadoutController;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.util.headset.IHeadsetData.STATE;

import java.util.Arrays;
import java.util.HashSet;

public class HeadsetVolumeController {
    private AudioManager audioManager = null;
    private Context context;
    private AudioVolumeMonitor volumeObserver;
    private final Handler handler;
    private ConnectionListener listener;

    public interface ConnectionListener {
        /**
         *
         * @param serial the serial number of the connected headset
         * @return true to ignore further updates with the same connection state
         */
        boolean onConnected(String serial);
        /**
         * Same return rule as onConnected.
         */
        boolean onDisconnected();
    }

    private Dialog volumeDialog;
    /**
     * Last state for which the listener returned true; a repeated update in that state is skipped.
     * Null means the next CONNECTED or NOTCONNECTED update always reaches the listener.
     */
    private STATE lastState;
    private ValueUpdateListener connectionCallback = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics values) {
            if(values.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
                STATE state = values.getHeadsetConnectionState();
                // Example: CONNECTED arrives and onConnected returns true, so lastState becomes
                // CONNECTED and later CONNECTED updates are ignored until NOTCONNECTED arrives or
                // clearState runs. If it returns false, lastState goes back to null and the next
                // CONNECTED update calls it again. With no listener the state is also reset to
                // null.
                if(state == STATE.CONNECTED) {
                    if(listener != null) {
                        if (lastState != state) {
                            boolean enabled = listener.onConnected(values.getHeadsetSerial());
                            lastState = enabled ? state : null;
                        }
                    } else {
                        lastState = null;
                    }
                } else if (state == STATE.NOTCONNECTED) {
                    // The dialog is dismissed on disconnect even when no listener is set.
                    dismissDialog();
                    if(listener != null) {
                        if (lastState != state) {
                            boolean enabled = listener.onDisconnected();
                            lastState = enabled ? state : null;
                        }
                    } else {
                        lastState = null;
                    }
                }
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    HeadsetVolumeController(Context appContext) {
        this.context = appContext;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        volumeObserver = new AudioVolumeMonitor(appContext);
        handler = new Handler();
    }

    private void dismissDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    private void showVolumeDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.preference_volume, null);
        final SeekBar bar = createVolumeSeekBar(view);

        // Captured before showVolumeDialogIfNeeded raises the readout volume to 100, so the close
        // handler can put back the user's setting.
        final int previousVolume = ModelRegistry.settingsStore.getVoiceReadoutSettings().getVolume();

        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (volumeDialog != null) {
                    volumeDialog.dismiss();
                }
            }
        };

        // One handler serves both dismiss and cancel. Either way the dialog closes, it clears
        // volumeDialog, cancels the pending auto-dismiss, stops watching the volume and restores
        // the readout volume.
        DismissCancelListener listener = new DismissCancelListener() {
            @Override
            public void onDialogClosed(DialogInterface dialog) {
                volumeDialog = null;
                handler.removeCallbacks(dismissRunnable);
                volumeObserver.stopWatching();
                ModelRegistry.settingsStore.getVoiceReadoutSettings().setVolume(previousVolume);
                ReadoutController.getInstance().stopCurrentReadout();
            }
        };

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
        dialog.setIcon(R.drawable.icon_headset);
        dialog.setTitle(" ");
        dialog.setMessage(R.string.find_my_hs_listen_dialog_title);
        dialog.setView(view);
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) listener);
        dialog.setOnCancelListener((DialogInterface.OnCancelListener) listener);
        volumeDialog = dialog.create();
        DialogUtils.showAndAttach(volumeDialog);

        // Closes the dialog after 28500 ms if the user hasn't; the close handler removes this
        // callback when the dialog closes sooner.
        handler.postDelayed(dismissRunnable, 28500);

        // System volume changes, such as from hardware keys, move the slider. Those setProgress
        // calls come with fromUser false, so they don't write the volume back.
        volumeObserver.startWatching(AudioManager.STREAM_MUSIC, new AudioVolumeMonitor.VolumeListener() {
            @Override
            public void onVolumeChanged(int streamType, int value) {
                bar.setProgress(value);
            }
        });
    }

    /**
     * volumeDialog is non-null only while a dialog is open, so a second call during that time
     * neither opens another dialog nor replays the beacon. The dialog is shown before the volume
     * is raised so that it records the earlier value.
     */
    public void showVolumeDialogIfNeeded() {
        if(volumeDialog == null) {
            showVolumeDialog();

            ModelRegistry.settingsStore.getVoiceReadoutSettings().setVolume(100);
            BaseReadOutManager.getInstance().playFindMyHeadsetBeacon(false);
        }
    }

    /**
     * Clears the listener before unsubscribing; lastState is kept unless clearState is called.
     */
    public void release() {
        listener = null;
        ModelRegistry.dataManager.unsubscribe(connectionCallback);
        dismissDialog();
    }

    public void startListening(ConnectionListener listener) {
        this.listener = listener;
        ModelRegistry.dataManager.subscribeWithValueTypes(connectionCallback, new HashSet<>(Arrays.asList(ValueType.HEADSET_CONNECTION_STATUS)));
    }

    public void clearState() {
        this.lastState = null;
    }

    /**
     * The bar's range is the music stream's maximum volume and its start value is the current
     * volume. Only user drags set the stream volume, with no flags.
     */
    private SeekBar createVolumeSeekBar(View content) {

        SeekBar seekBar = (SeekBar)content.findViewById(R.id.volumeSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        return seekBar;
    }

    /**
     * Lets one object act as both the dismiss and the cancel listener, sending both to
     * onDialogClosed; the casts in showVolumeDialog pick the interface for each setter.
     */
    private static abstract class DismissCancelListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        public abstract void onDialogClosed(DialogInterface dialog);

        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogClosed(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogClosed(dialog);
        }
    }
}
