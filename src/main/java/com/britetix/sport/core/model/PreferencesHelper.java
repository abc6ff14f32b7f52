/*
 * Opens the app's two SharedPreferences files, the package-named default file and
 * "PanelSelections", once per process. Before the first open it installs any "_restored.xml" copy
 * that restorePreferences unpacked from a backup zip, and keeps the outcome in restoreStatus.
 * backupPreferences and restorePreferences move the same two files, named by getPreferenceNames,
 * into and out of a zip. A restore therefore takes effect only when a getter next loads the file,
 * and in a running process that happens only if the file hasn't been loaded yet.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetix.sport.App;
import com.britetix.sport.core.ui.backup.RestoreStatus;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class PreferencesHelper {

    /**
     * Cached after the first load and never reset in this class.
     */
    private static SharedPreferences preferences = null;
    private static SharedPreferences panelPreferences = null;
    /**
     * Shared by both files: once set to FAILURE, it stays FAILURE for the process.
     */
    private static RestoreStatus restoreStatus = RestoreStatus.NO_RESTORE_ATTEMPTED;

    public static SharedPreferences getPreferences(Context context) {
        // Double-checked: the second null test inside the lock keeps two threads from both
        // restoring and opening the file.
        if (preferences == null) {
            synchronized ("_preferences") {
                if (preferences == null) {
                    String name = context.getPackageName() + "_preferences";

                    // Must run before getSharedPreferences, because Android caches a loaded
                    // preferences file and would not see a later rename.
                    restorePreferenceFile(context, name);
                    preferences = null;

                    preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = preferences.edit();
                    // Writing a marker makes the XML file exist and be non-empty even with no
                    // settings. backupPreferences then finds it, and restorePreferenceFile's
                    // emptiness check accepts a restored copy.
                    editor.putBoolean("dummy_marker", true);
                    editor.apply();
                }
            }
        }

        return preferences;
    }

    public static RestoreStatus getRestoreStatus() {
        return restoreStatus;
    }

    public static String[] getPreferenceNames(Context context) {
        // These names serve as both the zip entry names and the base names of the files.
        return new String[]{ "PanelSelections", context.getPackageName() + "_preferences"};
    }

    public static SharedPreferences getPanelPreferences(Context context) {
        if (panelPreferences == null) {
            synchronized ("PanelSelections") {
                if (panelPreferences == null) {
                    String name = "PanelSelections";
                    restorePreferenceFile(context, name);
                    panelPreferences = null;


                    panelPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = panelPreferences.edit();
                    editor.putBoolean("dummy_marker", true);
                    editor.apply();
                }
            }
        }

        return panelPreferences;
    }

    public static SharedPreferences getDefaultPreferences(  ) {
        return getPreferences(App.getAppContext());
    }

    public static boolean backupPreferences(Context context, ZipOutputStream zipStream) {
        // shared_prefs is reached as a sibling of the files directory.
        File baseLocation = new File(context.getFilesDir(), "../shared_prefs");
        boolean allSuccess = true;

        // A missing file is skipped without counting as a failure; an IOException marks failure,
        // but the remaining file is still tried.
        for (String prefName : getPreferenceNames(context)) {
            try {
                File prefFile = new File(baseLocation, prefName + ".xml");
                if (prefFile.exists()) {
                    // The entry is named without ".xml", and restorePreferences looks it up by the
                    // same name.
                    ZipEntry zipEntry = new ZipEntry(prefName);
                    zipStream.putNextEntry(zipEntry);
                    InputStream pfs = new FileInputStream(prefFile);
                    byte[] buffer = new byte[4 * 1024];
                    int read = 0;
                    while ((read = pfs.read(buffer)) > 0) {
                        zipStream.write(buffer, 0, read);
                    }
                    pfs.close();
                    zipStream.closeEntry();
                }
            } catch (IOException e) {
                Logger.error("BACKUP", "Failed to output preferences to zip file, " + prefName + ", " + baseLocation, e);
                allSuccess = false;
            }
        }

        return allSuccess;
    }

    /**
     * Only unpacks each entry to name_restored.xml; restorePreferenceFile installs it on the next
     * load. Returns false if any entry is missing or fails, though the others are still unpacked.
     */
    public static boolean restorePreferences(Context context, ZipFile zipFile) {
        File baseLocation = new File(context.getFilesDir(), "../shared_prefs");
        boolean allSuccess = true;

        for (String prefName : getPreferenceNames(context)) {
            File destFile = new File(baseLocation, prefName + "_restored.xml");
            // Clears a leftover from an earlier attempt so a stale copy isn't installed when this
            // entry is missing or fails.
            destFile.delete();
            ZipEntry zipEntry = zipFile.getEntry(prefName);
            if (zipEntry != null) {
                try {
                    InputStream fis = zipFile.getInputStream(zipEntry);
                    FileOutputStream fos = new FileOutputStream(destFile);

                    byte[] buffer = new byte[4 * 1024];
                    int read = 0;
                    while ((read = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                } catch (IOException e) {
                    Logger.error("RESTORE",
                            "Failed to unpack preferences from zip file, " + prefName + ", " + destFile, e);
                    // Removes a partly written file so it is never installed.
                    destFile.delete();
                    allSuccess = false;
                }
            } else {
                Logger.info("RESTORE", "Expected preference in zip file, " + prefName);
                allSuccess = false;
            }
        }

        return allSuccess;
    }

    /**
     * Loads the restored file through SharedPreferences under its own name to check that it parses
     * to at least one entry. If it does, the current file is renamed to ".xml.safe" and the
     * restored file takes its place. Either way, the ".safe" and "_restored" files are deleted at
     * the end.
     */
    private static void restorePreferenceFile(Context context, String name) {
        File baseLocation = new File(context.getFilesDir(), "../shared_prefs");
        File targetName = new File(baseLocation, name + ".xml");
        File restoredName = new File(baseLocation, name + "_restored.xml");
        File backupName = new File(baseLocation, name + ".xml.safe");

        if (restoredName.exists()) {
            boolean isValid = true;
            SharedPreferences restoredPreferences = context.getSharedPreferences(name + "_restored", Context.MODE_PRIVATE);
            if (restoredPreferences.getAll().isEmpty()) {
                isValid = false;
                Logger.error("RESTORE",
                        "Failed to verify content of preference file (empty), " + name + ", " + restoredName);
            } else {
                // Move current preferences to safe location (for rollback)
                backupName.delete(); // ensure there's no leftover
                targetName.renameTo(backupName);
                // Put restored preferences in place
                restoredName.renameTo(targetName);
            }

            if (isValid) {
                // Example: if the default file succeeds and then PanelSelections is empty, the
                // status goes from SUCCESS to FAILURE. In the reverse order it stays FAILURE, so
                // SUCCESS means every restored file in the process was valid.
                switch (restoreStatus) {
                case SUCCESS:
                case NO_RESTORE_ATTEMPTED:
                    restoreStatus = RestoreStatus.SUCCESS;
                    break;
                case FAILURE:
                    break;
                }
            } else {
                restoreStatus = RestoreStatus.FAILURE;
            }
            backupName.delete();
            restoredName.delete();
        }
    }
}
