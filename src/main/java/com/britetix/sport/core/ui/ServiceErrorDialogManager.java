/*
 * Logs every reported exception and shows its message in an alert over the current activity. The
 * single shared instance tracks the dialog on screen and the activity that owns it. While that
 * dialog is showing on the same activity, further errors are only logged.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.util.Logger;

/**
 * Shows a "service communication error" dialog over the current activity, one at a time.
 */
public class ServiceErrorDialogManager {
    private static final ServiceErrorDialogManager instance = new ServiceErrorDialogManager();
    private Dialog dialog;
    private Activity dialogActivity;

    public static ServiceErrorDialogManager getInstance() {
        return instance;
    }

    public void addException(Exception e) {
        Logger.error("ServiceError", String.valueOf(e), e);
        final Activity activity = App.getCurrentActivity();
        // Nothing is shown when no activity is current or it is finishing. A dialog still showing
        // on a different activity does not block a new one.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing() && dialogActivity == activity)) {
            return;
        }
        dialogActivity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_britetix_service_communication_error)
                .setMessage(String.valueOf(e.getMessage()))
                .setPositiveButton(R.string.dialog_button_ok, null)
                .show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog still being tracked clears the fields, so a late dismissal of an
                // older dialog leaves the newer one's state in place.
                if (dialog == d) {
                    dialog = null;
                    dialogActivity = null;
                }
            }
        });
    }
}
