/*
 * Decides when to raise firmware notifications for the connected headset and when to ask the
 * Headset layer to fetch or install an update. A single instance, created lazily, listens for
 * connection and identity changes from the data manager and for firmware info from the Headset.
 * Each event stores updateInfo or headsetIdentity and calls checkAndNotify, which acts only once
 * both are present and valid. It tries, in order, a missing-capability notice, a language offer,
 * an idle update request and then a delayed install reminder, with the stored counts and times
 * kept in ModelRegistry.versionChecker under the headset serial.
 */
package com.britetix.sport.core.model.versioncheck;

import com.britetix.sport.App;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetDataAdapter;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.PropertyTypes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Schedules repetition of firmware update.
 * <p>
 * Manages IHeadsetData registration independently.
 */
public class FirmwareUpdateScheduler {
    private static volatile FirmwareUpdateScheduler instance = null;
    /**
     * The minimum gap between install reminders: 3 days, or 259,200,000 ms. The comparison is
     * strict, so exactly three days is not yet enough.
     */
    private static final long reminderInterval = TimeUnit.DAYS.toMillis(3);
    /**
     * The same three-day gap, applied to language download offers.
     */
    private final static long downloadReminderInterval = TimeUnit.DAYS.toMillis(3);
    // LCID 1033 (English, United States)
    private static final FirmwareLanguage DEFAULT_LANGUAGE = new FirmwareLanguage(1033);

    /**
     * These three fields are written from listener callbacks with no synchronization, and the
     * connection listener does not ask for main-thread delivery.
     */
    private FirmwareUpdateInfo updateInfo;
    private HeadsetIdentity headsetIdentity;
    /**
     * Stays true until a check finds the update ready to install; a disconnect, reset or
     * allowNotification sets it back to true.
     */
    private boolean notifyPending = true;

    /**
     * New firmware info replaces the stored info and triggers an evaluation. If it arrives before
     * a valid identity, checkAndNotify does nothing until the identity is known.
     */
    private final IHeadsetData headsetDataListener = new HeadsetDataAdapter() {

        @Override
        public void onFirmwareUpdateInfo(final FirmwareUpdateInfo info) {
            updateInfo = info;
            checkAndNotify();
        }
    };

    private final ValueUpdateListener connectionListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            return false;
        }

        @Override
        public void onUpdate(SessionMetrics metrics) {
            // Both CONNECTING and CONNECTED count as connected. Any other state clears the
            // identity and info and re-arms notifyPending, so the next connection starts fresh.
            if (metrics.getHeadsetConnectionState() == IHeadsetData.STATE.CONNECTED
                    || metrics.getHeadsetConnectionState() == IHeadsetData.STATE.CONNECTING) {
                if (metrics.hasValue(ValueType.HEADSET_IDENTITY)) {
                    HeadsetIdentity newHeadsetIdentity = metrics.getHeadsetIdentity();
                    // Only a valid identity that differs from the stored one triggers work, so
                    // repeated metrics for the same headset do not ask for firmware info again.
                    if (newHeadsetIdentity != null && !newHeadsetIdentity.equals(headsetIdentity) &&
                            newHeadsetIdentity.valid) {
                        headsetIdentity = newHeadsetIdentity;
                        // The last-connected time is recorded only for headsets with the
                        // FIRMWARE_DELAY capability, the same ones for which isReminderDue asks
                        // versionChecker.
                        if (hasFirmwareDelayCapability(headsetIdentity)) {
                            ModelRegistry.versionChecker.setLastConnected(UptimeClock.wallTimeMillis());
                        }
                        // Asking for firmware info leads to a reply through onFirmwareUpdateInfo.
                        // The checkAndNotify call right after it works with whatever info is
                        // already stored, which may be null, and then returns at once.
                        Headset.getInstance().checkFirmwareInfo(headsetIdentity);
                        checkAndNotify();
                    }
                }
            } else {
                headsetIdentity = null;
                updateInfo = null;
                notifyPending = true;
            }
        }
    };

    /**
     * The first call runs the constructor, which registers both listeners; nothing in this class
     * removes them again.
     */
    public static synchronized FirmwareUpdateScheduler getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdateScheduler();
        }
        return instance;
    }

    private FirmwareUpdateScheduler() {
        Headset.getInstance().addDataListener(headsetDataListener);
        ModelRegistry.dataManager.subscribeWithValueTypes(connectionListener, new HashSet<>(Arrays.asList(
                ValueType.HEADSET_CONNECTION_STATUS,
                ValueType.HEADSET_IDENTITY)));
    }

    private void showNotification(FirmwareUpdateInfo info, HeadsetIdentity identity) {
        NotificationController.getInstance().showOutdatedHeadsetNotification(App.getAppContext(), info, identity);
    }

    /**
     * Headsets without the FIRMWARE_DELAY capability are always due; for the others,
     * versionChecker decides from data stored for the serial.
     */
    private boolean isReminderDue(HeadsetIdentity identity) {
        if (!hasFirmwareDelayCapability(identity)) {
            return true;
        }

        return ModelRegistry.versionChecker.isReminderDue(headsetIdentity.serial);
    }

    private int getNotificationCount(FirmwareUpdateInfo info, HeadsetIdentity identity) {
        return ModelRegistry.versionChecker.getVersionInstallCount(identity.serial, info, 0);
    }

    private void clearNotificationState(FirmwareUpdateInfo info, HeadsetIdentity identity) {
        ModelRegistry.versionChecker.clearInstalledVersion(identity.serial, info.version);
    }

    /**
     * When the stored language differs from the current selection, the stored count and time are
     * cleared, so a change of language restarts the reminder cycle from zero.
     */
    private int refreshNotificationCount(final FirmwareUpdateInfo info, final FirmwareLanguage selection, final HeadsetIdentity identity) {
        final FirmwareLanguage storedSelection = ModelRegistry.versionChecker.getVersionInstallLanguage(identity.serial, info);

        // If a different language was selected than last time, reset time and count
        if (storedSelection != null && !selection.equals(storedSelection)) {
            clearNotificationState(info, identity);
        }
        return getNotificationCount(info, identity);
    }

    /**
     * A missing stored time defaults to 0, so the elapsed time equals the whole wall clock and the
     * first reminder is due at once.
     */
    private long getElapsedSinceNotification(final FirmwareUpdateInfo info, final HeadsetIdentity identity) {
        return UptimeClock.wallTimeMillis() - ModelRegistry.versionChecker.getVersionInstallTime(identity.serial, info, 0L);
    }

    /**
     * Returns whether the update is ready to install. Along the way it may ask the headset to
     * fetch an update, or clear stored reminder state when notifyUpdate is false because the
     * headset is not behind.
     */
    private boolean notifyIfIdle(final FirmwareUpdateInfo info, final boolean notifyUpdate) {
        boolean readyToInstall = Headset.getInstance().getOtaProgress().isCompleted();

        // Non-OTA firmware is not staged by the app, so when it is newer it counts as ready at
        // once.
        if (!info.supportsOta) {
            if (notifyUpdate) readyToInstall = true;
            else if (!notifyUpdate) {
                clearNotificationState(info, headsetIdentity);
            }
        } else if (!readyToInstall && info.supportsOta) {
            // Here the OTA update is not yet completed. If a stored download matches the update's
            // version in another offered language, installing it is requested; otherwise, when the
            // headset is behind and a reminder is due, a fresh update is requested.
            final FirmwareLanguage language = new FirmwareLanguage(headsetIdentity.availableLanguages);
            final FirmwareDownload download = ModelRegistry.versionChecker.getDownload(headsetIdentity.serial);

            // Request the update install if a matching download exists
            if (isUpdateDownloadNeeded(info, download, language)) {
                final FirmwareLanguage downloadedVersion = download.getLanguage();
                final FirmwareUpdateSelection downloadSelection = new FirmwareUpdateSelection(info, downloadedVersion, headsetIdentity.serial);
                Headset.getInstance().requestFirmwareUpdate(downloadSelection);
            } else if (notifyUpdate && isReminderDue(headsetIdentity)) {
                // Uses the headset's current language when the update offers it, and otherwise
                // falls back to DEFAULT_LANGUAGE.
                final FirmwareLanguage downloadedVersion = isLanguageSupported(info, language) ? language : DEFAULT_LANGUAGE;
                final FirmwareUpdateSelection downloadSelection = new FirmwareUpdateSelection(info, downloadedVersion, headsetIdentity.serial);
                Headset.getInstance().requestFirmwareUpdate(downloadSelection);
            } else if (!notifyUpdate) {
                clearNotificationState(info, headsetIdentity);
            }

        }

        return readyToInstall;
    }

    /**
     * Shows the install reminder at most three times, at least reminderInterval apart, and flags
     * the third as expired. For example, a stored count of 2 and four days since the last one give
     * nextIteration 3, so the reminder is shown with isExpired true; a count of 3 shows nothing.
     */
    private boolean notifyDelayed(final FirmwareUpdateInfo info) {
        boolean readyToInstall;
        FirmwareLanguage installSelection;

        if (info.supportsOta) {
            final FirmwareOtaUpdateProgress progress = Headset.getInstance().getOtaProgress();
            readyToInstall = progress.isCompleted();
            installSelection = progress.getSelection().getLanguage();
        } else {
            installSelection = new FirmwareLanguage(headsetIdentity.availableLanguages);
            readyToInstall = true;
        }

        if (readyToInstall) {
            // Must come before the count is read, because a changed language clears the stored
            // count and time.
            refreshNotificationCount(info, installSelection, headsetIdentity);
            final int notifiedCount = getNotificationCount(info, headsetIdentity);
            final long sinceLastNotified = getElapsedSinceNotification(info, headsetIdentity);
            final boolean timeToNotify = sinceLastNotified > reminderInterval;
            final int notifyMax = 3;
            final int nextIteration = notifiedCount + 1;

            if (timeToNotify && nextIteration <= notifyMax) {
                showFirmwareNotification(info, installSelection, headsetIdentity, nextIteration == notifyMax);
                return true;
            } else return false;
        } else return false;
    }

    /**
     * Offers a single download of firmware in the phone's language when that language differs from
     * the headset's, unless an OTA update is running or completed. With notifyMax at 1, the only
     * offer is also the last, so it is always flagged as expired.
     */
    private boolean notifyLanguageUpdate(final FirmwareUpdateInfo info) {
        final FirmwareLanguage currentLanguage = new FirmwareLanguage(headsetIdentity.availableLanguages);
        final FirmwareLanguage resolvedLanguage = resolveLanguage(Locale.getDefault().getLanguage());

        if (!resolvedLanguage.equals(currentLanguage)) {
            final int notifiedCount = getLanguageNotificationCount(info, resolvedLanguage, headsetIdentity);
            final long sinceLastNotified = getElapsedSinceLanguageNotification(info, resolvedLanguage, headsetIdentity);
            final boolean timeToNotify = sinceLastNotified > downloadReminderInterval;
            final int notifyMax = 1;
            final int nextIteration = notifiedCount + 1;

            final FirmwareOtaUpdateProgress progress = Headset.getInstance().getOtaProgress();
            final boolean isInProgress = progress.isUpdating() || progress.isCompleted();

            // A recorded failure from onUpdateFailed raises the stored count, which makes
            // nextIteration greater than 1 and stops further offers for that language.
            if (!isInProgress && timeToNotify && nextIteration <= notifyMax) {
                showSelectionNotification(info, headsetIdentity, resolvedLanguage, nextIteration == notifyMax);
                return true;
            } else return false;
        } else return false;
    }

    private void showSelectionNotification(final FirmwareUpdateInfo info, final HeadsetIdentity identity,
                                           final FirmwareLanguage selection, final boolean isExpired) {
        final FirmwareUpdateSelection updateSelection = createSelection(info, identity, selection);
        NotificationController.getInstance().showFirmwareLanguageDownloadNotification(App.getAppContext(), updateSelection, isExpired);
    }

    private void showFirmwareNotification(final FirmwareUpdateInfo info, final FirmwareLanguage selection,
                                          final HeadsetIdentity identity, final boolean isExpired) {
        final FirmwareUpdateNotificationContent content = CapabilityManager.getInstance().getFirmwareUpdateNotification(
                info.pid, info.version.getVersionString(), identity.version);
        final FirmwareUpdateSelection updateSelection = new FirmwareUpdateSelection(info, selection, identity.serial);

        NotificationController.getInstance().showFirmwareUpdateInstallNotification(App.getAppContext(), updateSelection, identity, content, isExpired);
    }

    private FirmwareUpdateSelection createSelection(final FirmwareUpdateInfo info, final HeadsetIdentity identity, final FirmwareLanguage selection) {
        return new FirmwareUpdateSelection(info, selection, identity.serial);
    }

    /**
     * The guard also keeps the helpers below safe, since they read headsetIdentity and updateInfo
     * directly.
     */
    private void checkAndNotify() {
        if (notifyPending && updateInfo != null && headsetIdentity != null && updateInfo.isValid() && headsetIdentity.valid) {
            // Show outdated headset notification when the headset has no capability definition.
            boolean isNotified = notifyMissingCapability(updateInfo);

            // Each step runs only if no earlier step has notified, so at most one notification
            // comes from a pass.
            if (!isNotified) isNotified = notifyLanguageUpdate(updateInfo);
            boolean readyToInstall = false;

            if (!isNotified) {
                final boolean needsUpdate = isNewerVersion(updateInfo.version, headsetIdentity.version);
                readyToInstall = notifyIfIdle(updateInfo, needsUpdate);
            }

            // notifyPending is cleared only when the update is ready to install, so passes that
            // only requested a download leave it armed for the next firmware info.
            if (readyToInstall) {
                if (!isNotified) {
                    isNotified = notifyDelayed(updateInfo);
                }
                notifyPending = false;
            }
            Logger.debug("FirmwareUpdateScheduler", "Firmware notification raised: " + isNotified + ", readyToInstall="
                    + readyToInstall);
        }
    }

    /**
     * Reads the count before clearing every install record for the serial, then saves a single
     * record for this selection with count plus one, which notifyDelayed later reads.
     */
    public void onUpdateDeferred(final FirmwareUpdateSelection selection) {
        final int previousNotifiedCount = ModelRegistry.versionChecker
                .getVersionInstallCount(selection.getRawHsSerial(), selection.getInfo(), 0);
        ModelRegistry.versionChecker.clearVersionInstalls(selection.getRawHsSerial());
        ModelRegistry.versionChecker.saveVersionInstall(selection.getRawHsSerial(), selection.getInfo(), selection.getLanguage(), previousNotifiedCount
                + 1);
        NotificationController.getInstance().dismissUpdateNotification(App.getAppContext(), true);
    }

    /**
     * Dismisses without changing any stored count, so the same reminder can come again on a later
     * evaluation.
     */
    public void onUpdateDismissed(final FirmwareUpdateSelection selection) {
        NotificationController.getInstance().dismissUpdateNotification(App.getAppContext(), true);
    }

    /**
     * Raises the counter for this language that notifyLanguageUpdate reads, after clearing the
     * older language records for the serial.
     */
    public void onUpdateFailed(final FirmwareUpdateSelection selection) {
        final int previousNotifiedCount = ModelRegistry.versionChecker
                .getLanguageUpdateCount(selection.getRawHsSerial(), selection.getInfo(), selection.getLanguage(), 0);
        ModelRegistry.versionChecker.clearLanguageUpdates(selection.getRawHsSerial(), selection.getLanguage());
        ModelRegistry.versionChecker.saveLanguageUpdate(selection.getRawHsSerial(), selection.getInfo(), selection.getLanguage(), previousNotifiedCount
                + 1);
        NotificationController.getInstance().dismissUpdateNotification(App.getAppContext(), true);
    }

    /**
     * Has the same effect as a disconnect; the next identity and firmware info start a fresh
     * evaluation.
     */
    public void reset() {
        updateInfo = null;
        headsetIdentity = null;
        notifyPending = true;
    }

    private boolean hasFirmwareDelayCapability(HeadsetIdentity identity) {
        return CapabilityManager.getInstance().hasProperties(identity.pid, identity.version, PropertyTypes.FIRMWARE_DELAY);
    }

    /**
     * A headset with no capability definition gets only the generic outdated-headset notice.
     * readyToInstall stays false, so notifyPending stays set and the notice can be shown again on
     * the next firmware info.
     */
    private boolean notifyMissingCapability(FirmwareUpdateInfo info) {
        if (CapabilityManager.getInstance().findDefinition(headsetIdentity.pid, headsetIdentity.version) == null) {
            showNotification(info, headsetIdentity);
            return true;
        }
        return false;
    }

    private boolean isLanguageSupported(final FirmwareUpdateInfo info, final FirmwareLanguage language) {
        for (FirmwareLanguage update : info.languages) {
            if (update.equals(language)) return true;
        }
        return false;
    }

    /**
     * True when the stored download has the update's version, is not in the headset's active
     * language, and is in one of the languages the update offers.
     */
    private boolean isUpdateDownloadNeeded(final FirmwareUpdateInfo updateInfo, final FirmwareDownload installableDownload,
                                           final FirmwareLanguage activeLanguage) {
        return installableDownload.matchesVersion(updateInfo.version) && !installableDownload.matchesLanguage(activeLanguage)
                && installableDownload.matchesAnyLanguage(updateInfo.languages);
    }

    /**
     * True when the first version compares greater than the version parsed from the headset's
     * version string.
     */
    private boolean isNewerVersion(final FirmwareVersion headsetFwVersion, final String headsetVersion) {
        return headsetFwVersion.compareTo(new FirmwareVersion(headsetVersion)) > 0;
    }

    /**
     * The public form of the download match, using the download stored for the given headset's
     * serial.
     */
    public boolean isUpdateAvailable(final FirmwareUpdateInfo updateInfo, final HeadsetIdentity headsetIdentity) {
        final FirmwareLanguage activeLanguage = new FirmwareLanguage(headsetIdentity.availableLanguages);
        final FirmwareDownload installableDownload = ModelRegistry.versionChecker.getDownload(headsetIdentity.serial);

        return isUpdateDownloadNeeded(updateInfo, installableDownload, activeLanguage);
    }

    /**
     * Returns the first offered language that is not the headset's own, by equality and ISO code,
     * and whose ISO code matches the phone's language. Failing that it returns the headset's
     * language if an offered entry shares its LCID, and otherwise DEFAULT_LANGUAGE. Example:
     * headset "en", phone "de", offered [en, de]: the en entry only sets the headset language,
     * then de matches, so de is returned.
     */
    private FirmwareLanguage resolveLanguage(final String defaultLanguage) {
        FirmwareLanguage resolvedLanguage = DEFAULT_LANGUAGE;
        FirmwareLanguage headsetLanguage = new FirmwareLanguage(headsetIdentity.availableLanguages);

        for (final FirmwareLanguage update : updateInfo.languages) {
            if (!headsetLanguage.equals(update) && !headsetLanguage.getIsoCode().equalsIgnoreCase(update.getIsoCode())
                    && update.getIsoCode().equalsIgnoreCase(defaultLanguage)) {
                resolvedLanguage = update;
                break;
            } else if (update.getLcid() == headsetLanguage.getLcid()) {
                resolvedLanguage = headsetLanguage;
            }
        }

        return resolvedLanguage;
    }

    private long getElapsedSinceLanguageNotification(final FirmwareUpdateInfo info, final FirmwareLanguage language,
                                                     final HeadsetIdentity identity) {
        return UptimeClock.wallTimeMillis() - ModelRegistry.versionChecker.getLanguageUpdateTime(identity.serial, info, language, 0L);
    }

    private int getLanguageNotificationCount(final FirmwareUpdateInfo info, final FirmwareLanguage resolvedLanguage,
                                             final HeadsetIdentity identity) {
        return ModelRegistry.versionChecker.getLanguageUpdateCount(identity.serial, info, resolvedLanguage, 0);
    }

    /**
     * Allows a new notification to be raised.
     */
    public void allowNotification() {
        notifyPending = true;
    }
}
