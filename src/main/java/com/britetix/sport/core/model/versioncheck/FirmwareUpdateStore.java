/*
 * Keeps firmware update bookkeeping in shared preferences. For each pid it records downloads,
 * version installs and language updates with counts, language ids and wall-clock times, under keys
 * built from a prefix, the pid and a version string or ISO code. The clear methods scan every
 * stored key and delete those matching a regular expression. setContext must first be called with
 * a non-null context, because every other method reads or writes preferences. A global
 * last-connected time and a per-serial first time drive isReminderDue.
 */
package com.britetix.sport.core.model.versioncheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.util.UptimeClock;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareUpdateStore {

    /**
     * Null until setContext receives a non-null context.
     */
    private SharedPreferences preferences;
    private Context context;

    public FirmwareUpdateStore() {
    }

    /**
     * A null context is ignored and the previous preferences stay in use.
     */
    public void setContext(final Context context) {
        if (context != null) {
            this.context = context;
            preferences = PreferencesHelper.getPreferences(this.context);
            final Editor editor = preferences.edit();
        }
    }

    /**
     * Writes the count and the current wall time under keys made of the pid and the language's ISO
     * code; apply writes asynchronously.
     */
    public void saveLanguageUpdate(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final FirmwareLanguage language, final int updateCount) {
        final String countKey =  "FW_LANGUAGE_UPD_COUNT_" + pid + "_" + language.getIsoCode();
        final String timeKey =  "FW_LANGUAGE_UPD_TIME_" + pid + "_" + language.getIsoCode();
        preferences.edit()
                .putInt(countKey, updateCount)
                .putLong(timeKey, UptimeClock.wallTimeMillis())
                .apply();
    }

    /**
     * Returns a download with null version and language unless both keys exist; -1 marks a missing
     * language id.
     */
    public FirmwareDownload getDownload(final String pid) {
        final String versionCode = "FW_VERSION_DOWNLOAD_UPD_VERSION_" + pid;
        final String langCode = "FW_VERSION_DOWNLOAD_UPD_LANG_" + pid;
        final String versionString = preferences.getString(versionCode, null);
        final int lcid = preferences.getInt(langCode, -1);
        if (versionString != null && lcid >= 0) {
            return new FirmwareDownload(pid, new FirmwareVersion(versionString), new FirmwareLanguage(lcid));
        } else {
            return new FirmwareDownload(pid, null, null);
        }
    }

    public long getLanguageUpdateTime(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final FirmwareLanguage language, final long defaultValue) {
        final String timeKey =  "FW_LANGUAGE_UPD_TIME_" + pid + "_" + language.getIsoCode();
        return preferences.getLong(timeKey, defaultValue);
    }


    public long getVersionInstallTime(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final long defaultValue) {
        final String timeKey =  "FW_VERSION_INSTALL_UPD_TIME_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        return preferences.getLong(timeKey, defaultValue);
    }

    /**
     * Matches the VERSION, LANG and TIME download keys of this pid, including time keys that carry
     * a version suffix.
     */
    public void clearDownloadUpdates(String pid) {
        String regex = "^FW_VERSION_DOWNLOAD_UPD_.*" + pid + "(_.*)?$";
        removeMatching(Pattern.compile(regex));
    }

    /**
     * All three keys end in pid_version, which lets clearInstalledVersion remove them together.
     */
    public void saveVersionInstall(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final FirmwareLanguage language, final int updateCount) {
        final String countKey =  "FW_VERSION_INSTALL_UPD_COUNT_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        final String langKey =  "FW_VERSION_INSTALL_UPD_LANG_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        final String timeKey =  "FW_VERSION_INSTALL_UPD_TIME_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        preferences.edit()
                .putInt(countKey, updateCount)
                .putInt(langKey, language.getLcid())
                .putLong(timeKey, UptimeClock.wallTimeMillis())
                .apply();
    }

    public int getLanguageUpdateCount(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final FirmwareLanguage language, final int defaultValue) {
        final String countKey =  "FW_LANGUAGE_UPD_COUNT_" + pid + "_" + language.getIsoCode();
        return preferences.getInt(countKey, defaultValue);
    }
    
    /**
     * Returns null when no language id is stored for this pid and version.
     */
    public FirmwareLanguage getVersionInstallLanguage(
            final String pid, final FirmwareUpdateInfo fwUpdateInfo) {

        final String langKey =  "FW_VERSION_INSTALL_UPD_LANG_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        final int lcid = preferences.getInt(langKey, -1);
        if (lcid >= 0) {
            return new FirmwareLanguage(lcid);
        } else {
            return null;
        }
    }

    public int getVersionInstallCount(final String pid, final FirmwareUpdateInfo fwUpdateInfo, final int defaultValue) {
        final String countKey =  "FW_VERSION_INSTALL_UPD_COUNT_" + pid + "_" + fwUpdateInfo.version.getVersionString();
        return preferences.getInt(countKey, defaultValue);
    }

    /**
     * Version and language keys depend only on the pid, so a new download replaces the previous
     * one, while the time key is kept per version.
     */
    public void saveDownload(String pid, FirmwareUpdateSelection fwUpdateSelection) {
        final FirmwareUpdateInfo fwUpdateInfo = fwUpdateSelection.getInfo();
        final FirmwareVersion firmwareVersion = fwUpdateInfo.version;
        final String versionCode = "FW_VERSION_DOWNLOAD_UPD_VERSION_" + pid;
        final String langCode = "FW_VERSION_DOWNLOAD_UPD_LANG_" + pid;
        final String timeKey = "FW_VERSION_DOWNLOAD_UPD_TIME_" + pid + "_" + firmwareVersion.getVersionString();
        final Editor editor = preferences.edit()
         .putString(versionCode, firmwareVersion.getVersionString())
         .putInt(langCode, fwUpdateSelection.getLanguage().getLcid())
         .putLong(timeKey, UptimeClock.wallTimeMillis());
        editor.apply();
    }

    public void clearInstalledVersion(final String pid, final FirmwareVersion firmwareVersion) {
        // matches() needs the whole key to match, so only install keys ending exactly in
        // pid_version are removed despite the missing end anchor.
        String regex = "^FW_VERSION_INSTALL_UPD_.*" + pid + "_" + firmwareVersion.getVersionString();
        removeMatching(Pattern.compile(regex));
    }

    public void clearVersionInstalls(final String pid) {
        // Removes the install keys of every version for this pid.
        String regex = "^FW_VERSION_INSTALL_UPD_.*" + pid + "_.*$";
        removeMatching(Pattern.compile(regex));
    }

    public void clearLanguageUpdates(final String pid, final FirmwareLanguage language) {
        String regex = "^FW_LANGUAGE_UPD_.*" + pid + "_" + language.getIsoCode() + "(_.*)?$";
        removeMatching(Pattern.compile(regex));
    }

    public void setLastConnected(final long wallTimeMillis) {
        // One key for all headsets, not per serial.
        preferences.edit().putLong("FW_REMINDER_LAST_CONNECTED", wallTimeMillis).apply();
    }

    /**
     * Reminders for a headset with the firmware delay property start once it has been in use
     * with the app for three days, counted from its first check up to its last connection.
     */
    public boolean isReminderDue(final String serial) {
        // Falls back to the current time when no connection time has been stored.
        final long lastConnected = preferences.getLong("FW_REMINDER_LAST_CONNECTED", UptimeClock.wallTimeMillis());
        final String firstKey = "FW_REMINDER_FIRST_" + serial;
        // The first call for a serial stores the last-connected time as its start, so that call
        // returns false; due once the last connection is at least 3 days after that start.
        if (!preferences.contains(firstKey)) {
            preferences.edit().putLong(firstKey, lastConnected).apply();
        }
        return lastConnected - preferences.getLong(firstKey, lastConnected) >= TimeUnit.DAYS.toMillis(3);
    }

    /**
     * Collects removals in one editor over a snapshot of all keys and applies them once at the
     * end.
     */
    private void removeMatching(Pattern regex) {

        final Editor preferencesEditor = preferences.edit();

        final Map<String, ?> allLines = preferences.getAll();
        final Set<String> keys = allLines.keySet();
        for (String key : keys) {
            Matcher matcher = regex.matcher(key);
            if (matcher.matches()) {
                preferencesEditor.remove(key);
            }
        }

        preferencesEditor.apply();
    }
}
