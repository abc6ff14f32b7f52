/*
 * Restarts the whole app process through ProcessPhoenix as soon as it is created, so the new
 * process opens ManualRestoreCheckActivity first.
 */
package com.britetix.sport.core.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.britetix.sport.util.Logger;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class RestartHelperActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("Phoenix restart", "bye bye - see you in ManualRestoreCheckActivity");
        ProcessPhoenix.triggerRebirth(this, new Intent(this, ManualRestoreCheckActivity.class));
    }
}
