/*
 * Runs the whole manual backup and restore path on a Robolectric host. It runs two workouts and
 * makes a backup from Support. It first cancels the share sheet, then shares and copies the zip
 * out through its content URI. After a third workout it tries a zip that holds no backup, then
 * restores the real backup. Because the app restarts itself after a restore, the test starts each
 * intent in the restart chain by hand and clears the cached database so a "new process" opens it.
 * Session counts are read straight from the SQLite file, so the app's own database object does not
 * affect them.
 */
package com.britetix.sport.core.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.ui.NavigationDrawerFragment;
import com.britetix.sport.core.ui.SplashActivity;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.headset.SupportSection.SUPPORTITEM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Support > backup/restore: a backup zip of database and preferences shared; restored from the zip, app restarted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void backupShareAndRestore() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        runWorkout();
        runWorkout();
        // Each runWorkout() adds one row to the session table.
        assertEquals(2, sessions());

        Activity support = Screens.drawerItem(home, NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_SUPPORT);
        // Opens the backup/restore row from the support list.
        row(support, SUPPORTITEM.BACKUP_RESTORE);
        assertTrue(Screens.visibleText(support).contains(app.getString(R.string.manual_backup_no_last_backup)));
        Screens.tap(support.findViewById(R.id.btnManBackup));
        // Gives the backup screen time to appear before it is read and saved.
        Host.run(Duration.ofMillis(300));
        Screens.savePng(support, "j29-backup");
        // The backup button says what it does; the progress bar waits for a backup.
        assertEquals(app.getString(R.string.manual_backup_create_backup_button), ((TextView) support.findViewById(R.id.button)).getText().toString());
        // The progress bar stays hidden until a backup is running.
        assertFalse(support.findViewById(R.id.progress).isShown());

        // The user leaves the share sheet without sharing: no backup counts as made.
        Intent chooser = backup(support);
        // A cancelled chooser yields the "no backup made" toast and leaves the timestamp at -1.
        shadowOf(support).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.manual_backup_no_backup_made), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, BackupManager2.getLastBackupTimestamp());

        // Shared this time: the receiving app reads the zip through the app's file provider.
        chooser = backup(support);
        // The chooser wraps the real send intent, and that intent carries the file URI as its
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.britetix.sport.backup", uri.getAuthority());
        // Kept outside the app's own storage so that, after later workouts change the database, it
        // can be fed back as the restore source.
        File shared = new File(app.getExternalFilesDir(null), "shared.zip");
        // (The receiving app's stream is left to it: closing the descriptor needs reflection the JVM refuses here.)
        InputStream in = app.getContentResolver().openInputStream(uri);
        try (OutputStream out = new FileOutputStream(shared)) {
            in.transferTo(out);
        }
        // Only a RESULT_OK from the chooser counts as a backup: success toast and a positive
        // timestamp.
        shadowOf(support).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.manual_backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(BackupManager2.getLastBackupTimestamp() > 0);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(shared)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                names.add(e.getName());
            }
        }
        // The entry list is the failure message. The zip must hold a "DB" entry plus at least one
        // other entry.
        assertTrue(names.toString(), names.contains("DB") && names.size() > 1);

        // One more workout, then the backup is restored: the two workouts stand again.
        runWorkout();
        // A third session, so that going back to two shows that the restore replaced the database.
        assertEquals(3, sessions());
        Host.run(Duration.ofMillis(500));
        String text = Screens.visibleText(support);
        // After the backup, the screen shows the description of the last backup.
        assertTrue(text, text.contains(BackupManager2.describeLastBackup(app)));

        // A zip that holds no backup: the restore says so and nothing changes.
        File wrong = new File(app.getExternalFilesDir(null), "photos.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(wrong))) {
            zip.putNextEntry(new ZipEntry("photo.txt"));
            zip.write("not a backup".getBytes());
        }
        pickAndConfirm(support, wrong);
        // Polls for up to 20 × 250 ms = 5 s for the error toast. The assertion after it then
        // reports whatever toast was actually shown.
        for (int i = 0; i < 20 && !app.getString(R.string.manual_restore_error).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(Duration.ofMillis(250));
        }
        assertEquals(app.getString(R.string.manual_restore_error), ShadowToast.getTextOfLatestToast());
        // The failed restore left all three sessions.
        assertEquals(3, sessions());

        pickAndConfirm(support, shared);
        Intent restart = null;
        // Up to 40 × 250 ms = 10 s for the restore to start the restart helper. Each
        // getNextStartedActivity() call consumes one intent.
        for (int i = 0; i < 40 && restart == null; i++) {
            Host.run(Duration.ofMillis(250));
            restart = shadowOf(support).getNextStartedActivity();
        }
        assertNotNull(restart);
        assertEquals(RestartHelperActivity.class.getName(), restart.getComponent().getClassName());
        Activity helper = Screens.start(restart);
        // By the time the helper runs, no session is active.
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        Intent phoenix = shadowOf(helper).getNextStartedActivity();
        // The helper hands off to the process-restart library's activity, which carries the
        // intents for the next process.
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", phoenix.getComponent().getClassName());
        // ProcessPhoenix ends the old process and starts the intents it was given in a new one.
        ArrayList<Intent> next = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        // The first intent in the new process is the restore check.
        assertEquals(ManualRestoreCheckActivity.class.getName(), next.get(0).getComponent().getClassName());
        List<String> earlier = new ArrayList<>();
        // Drains whatever else the helper started. Their short names go into the failure messages
        // that follow.
        for (Intent left = shadowOf(helper).getNextStartedActivity(); left != null; left = shadowOf(helper).getNextStartedActivity()) {
            earlier.add(left.getComponent().getShortClassName());
        }
        // The new process opens its database afresh (a static the old process set is gone with it), which puts the
        // restored file in place.
        Field database = Database.class.getDeclaredField("instance");
        // Sets the static to null, so Database.getInstance() builds a new instance on the next
        // call instead of returning the one the test has used so far.
        database.setAccessible(true);
        database.set(null, null);
        Activity check = Screens.start(next.get(0));
        // The fresh open reports that the restore succeeded.
        assertEquals(RestoreStatus.SUCCESS, Database.getInstance(app).getRestoreStatus());
        Intent splash = shadowOf(check).getNextStartedActivity();
        assertEquals(earlier.toString(), SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The check screen finishes itself after handing off to the splash screen.
        assertTrue(check.isFinishing());
        // The splash screen routes on to the home screen (in a new process no workout is recent, so it stops there).
        Intent start = shadowOf(Screens.start(splash)).getNextStartedActivity();
        assertEquals(StartPagerActivity.class.getName(), start.getComponent().getClassName());
        Activity landed = Screens.start(start);
        // The restore-ok toast shows once the home screen is reached.
        assertEquals(app.getString(R.string.manual_restore_manual_restore_msg_db_restore_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(landed.getClass().getName() + " " + earlier, landed instanceof StartPagerActivity);
        // Back to two sessions: the workout added after the backup is gone.
        assertEquals(2, sessions());
    }

    /** Taps "make backup" and waits for the share sheet it opens. */
    private static Intent backup(Activity support) {
        // Taps the backup button and polls up to 40 × 250 ms = 10 s; the test fails if no chooser
        // is started by then.
        Screens.tap(support.findViewById(R.id.button));
        Intent chooser = null;
        for (int i = 0; i < 40 && chooser == null; i++) {
            Host.run(Duration.ofMillis(250));
            chooser = shadowOf(support).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** Taps restore, picks the file in the system picker and confirms. */
    private static void pickAndConfirm(Activity support, File zip) {
        // Expects the restore button to open the system picker at once, with no wait.
        Screens.tap(support.findViewById(R.id.btnManRestore));
        Intent pick = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with a file URI, as a document picker would return one.
        shadowOf(support).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        Host.run(Duration.ofMillis(300));
        // Assumes the latest dialog is the restore confirmation and presses its positive button.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(500));
    }

    private int sessions() {
        // Opens the file read-only by path on every call and closes it in finally, so the count
        // never depends on the app's open connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("WorkoutData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select count(*) from session", null)) {
            // count(*) always yields exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** Runs a short cardio workout through the session controller. */
    private static void runWorkout() {
        // A running activity with a just-track-me target.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        ModelRegistry.sessionController.requestStartSession();
        // Waits up to 30 s for ACTIVE but does not assert it; the stop later on must still reach
        // IDLE.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // Fifteen fixes, one second apart, with the first argument rising by 0.0002 each time, so
        // the session has a moving track.
        for (int i = 0; i < 15; i++) {
            Host.fix(60.1699 + i * 0.0002, 24.9384);
            Host.run(Duration.ofSeconds(1));
        }
        ModelRegistry.sessionController.requestStopSession();
        // Up to 60 s of host time for the stop to reach IDLE, which is then asserted.
        for (int i = 0; i < 60 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        Host.run(Duration.ofSeconds(2));
    }

    private static void row(Activity support, SUPPORTITEM item) {
        ListView list = support.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Compares with ==, since the list items are the enum constants themselves.
            if (list.getItemAtPosition(i) == item) {
                // Clicks with the view the adapter builds for that position, as a real tap would
                // deliver it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.run(Duration.ofMillis(300));
                return;
            }
        }
        // Fails when the list has no row for the item.
        throw new AssertionError("no " + item + " row");
    }
}
