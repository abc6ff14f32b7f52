/*
 * Reads the restore status of the database and of the preferences, then reacts to the result. If
 * either failed, it shows one dialog whose OK button closes the activity, with the database
 * checked before the preferences. Otherwise it shows a success toast and moves on to
 * SplashActivity. A NO_RESTORE_ATTEMPTED status is only logged as a warning and is treated like
 * success.
 */
package com.britetix.sport.core.ui.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.SplashActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.util.Logger;

public class ManualRestoreCheckActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash layout is shown behind the dialog or toast while this check runs.
        setContentView(R.layout.activity_splash);

        boolean dbRestoreFailed = false;
        // Only FAILURE sets the flag. The other two statuses just log a message.
        switch (Database.getInstance(getApplicationContext()).getRestoreStatus()) {
            case FAILURE: dbRestoreFailed = true; Logger.verbose("", "DB restore failed"); break;
            case NO_RESTORE_ATTEMPTED: Logger.warn("", "DB restore N/A - should not really happen..."); break;
            case SUCCESS: Logger.verbose("", "DB restore ok"); break;
        }

        boolean prefsRestoreFailed = false;
        switch (PreferencesHelper.getRestoreStatus()) {
            case FAILURE: prefsRestoreFailed = true; Logger.verbose("", "PREF restore failed"); break;
            case NO_RESTORE_ATTEMPTED: Logger.warn("", "PREF restore N/A - should not really happen..."); break;
            case SUCCESS: Logger.verbose("", "PREF restore ok"); break;
        }

        // A database failure takes precedence, so when both restores failed only the database
        // dialog appears.
        if (dbRestoreFailed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.manual_restore_msg_db_restore_failed_title);
            builder.setMessage(R.string.manual_restore_msg_db_restore_failed);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK only finishes this activity, and SplashActivity is not started on the
                    // failure path.
                    ManualRestoreCheckActivity.this.finish();
                }
            });
            DialogUtils.showBuilderDialog(builder);
        } else if (prefsRestoreFailed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.manual_restore_msg_prefs_restore_failed_title);
            builder.setMessage(R.string.manual_restore_msg_prefs_restore_failed);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ManualRestoreCheckActivity.this.finish();
                }
            });
            DialogUtils.showBuilderDialog(builder);
        } else {
            // The toast uses the application context, so it stays on screen after this activity
            // finishes just below.
            Toast.makeText(App.getAppContext(), R.string.manual_restore_manual_restore_msg_db_restore_ok, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        }

    }
}
