/*
 * Prompts the user, through a system notification, to register each newly connected headset, and
 * records which headset serials are registered. A single instance subscribes to headset identity
 * and connection updates. When a serial differs from the last one seen, maybePrompt reads that
 * serial's prompt count and last prompt time from default preferences, writes the new state back,
 * and may post the notification to the main thread. Registered serials live in one string set, and
 * prompt state uses two keys per serial.
 */
package com.britetix.sport.core.ui.productreg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ProductRegistration {

    /**
     * Minimum gap between notifications. maybePrompt compares it with a strict greater-than, so a
     * prompt needs more than three full days since the last one.
     */
    private static int promptIntervalDays = 3;
    /**
     * Cap on the stored prompt count. With 3, at most three notifications appear per serial, and
     * the third is flagged as the last.
     */
    private static int maxPrompts = 3;
    private static volatile ProductRegistration instance;

    private ProductRegistration() {
        ModelRegistry.dataManager.subscribeWithValueTypes(new ValueUpdateListener() {
            // Serial already handled in the current connection. Clearing it on disconnect lets a
            // reconnect of the same headset be evaluated again, while repeated identity updates
            // during one connection are ignored.
            private String lastSerial = "";

            @Override
            public void onUpdate(SessionMetrics metrics) {
                if (metrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS) && metrics.getHeadsetConnectionState() != IHeadsetData.STATE.CONNECTED) {
                    lastSerial = "";
                }

                if (metrics.hasValue(ValueType.HEADSET_IDENTITY)) {
                    final HeadsetIdentity identity = metrics.getHeadsetIdentity();
                    if (!identity.normalizedSerial.equals(lastSerial)) {
                        lastSerial = identity.normalizedSerial;
                        maybePrompt(identity);
                    }
                }
            }

            @Override
            public boolean callBackOnMainThread() {
                // Returning false keeps onUpdate off the main thread, which is why maybePrompt
                // posts the notification through a main-looper Handler.
                return false;
            }
        }, new HashSet<>(Arrays.asList(ValueType.HEADSET_IDENTITY, ValueType.HEADSET_CONNECTION_STATUS)));
    }


    public static synchronized ProductRegistration getInstance() {
        if (instance == null) {
            instance = new ProductRegistration();
        }
        return instance;
    }


    /**
     * Worked sequence for an unregistered serial: the first sighting only stores the current time
     * with count 0. Each later sighting more than three days after the last stored time raises the
     * count to 1, then 2, then 3, and shows a notification each time. At 3 nothing more happens.
     * For an invalid identity the stored time always reads 0 and saving is skipped, so the first
     * branch repeats and no notification appears.
     */
    private void maybePrompt(final HeadsetIdentity headsetIdentity) {
        final long lastPromptTime;
        final int promptCount;
        final boolean isLastPrompt;

        if (!this.isRegistered(headsetIdentity)) {
            promptCount = getPromptCount(headsetIdentity);
            lastPromptTime = getPromptTime(headsetIdentity);
            long currentTime = UptimeClock.wallTimeMillis();
            // Computed from the count before it is incremented, so it is true for the notification
            // that raises the count to maxPrompts.
            isLastPrompt = promptCount == maxPrompts - 1;

            if (lastPromptTime == 0L) {
                savePromptState(headsetIdentity, currentTime, 0);
            } else if (promptCount < maxPrompts && TimeUnit.DAYS.toMillis(promptIntervalDays) < currentTime - lastPromptTime) {
                savePromptState(headsetIdentity, currentTime, promptCount + 1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showRegistrationNotification(headsetIdentity, isLastPrompt);
                    }
                });
            }
        }
    }

    public boolean isRegistered(HeadsetIdentity headsetIdentity) {
        if (headsetIdentity != null) {
            return isProductRegistered(headsetIdentity.normalizedSerial);
        }
        return false;
    }

    /**
     * Android forbids modifying the set returned by getStringSet, so the serial is added to a copy
     * that is then written back. Invalid identities are not recorded.
     */
    public void markRegistered(HeadsetIdentity headsetIdentity) {
        if (headsetIdentity.valid) {
            Set<String> productSet = PreferencesHelper.getDefaultPreferences().getStringSet("PREG_PRODUCTS", new HashSet<String>());
            Set<String> productSetCopy = new HashSet<>(productSet);
            productSetCopy.add(headsetIdentity.normalizedSerial);
            PreferencesHelper.getDefaultPreferences().edit().putStringSet("PREG_PRODUCTS", productSetCopy).apply();
        }
    }

    public boolean isProductRegistered(String normalizedSerial) {
        Set<String> productSet = PreferencesHelper.getDefaultPreferences().getStringSet("PREG_PRODUCTS", new HashSet<String>());
        return productSet.contains(normalizedSerial);
    }

    public long getPromptTime(HeadsetIdentity headsetIdentity) {
        return headsetIdentity.valid ? PreferencesHelper.getDefaultPreferences().getLong("PREG_PROMPTTIME_" + headsetIdentity.normalizedSerial, 0L) : 0L;
    }

    public int getPromptCount(HeadsetIdentity headsetIdentity) {
        return headsetIdentity.valid ? PreferencesHelper.getDefaultPreferences().getInt("PREG_PROMPTS_" + headsetIdentity.normalizedSerial, 0) : 0;
    }

    /**
     * Only the registered set is removed. Per-serial prompt counts and times stay, so cleared
     * serials resume from their earlier prompt state.
     */
    public void clearRegisteredProducts() {
        PreferencesHelper.getDefaultPreferences().edit().remove("PREG_PRODUCTS").apply();
    }

    private void savePromptState(HeadsetIdentity headsetIdentity, long time, int promptCount) {
        if (headsetIdentity.valid) {
            PreferencesHelper.getDefaultPreferences().edit().putInt("PREG_PROMPTS_" + headsetIdentity.normalizedSerial, promptCount).putLong("PREG_PROMPTTIME_" + headsetIdentity.normalizedSerial, time).apply();
        }
    }

    private void showRegistrationNotification(HeadsetIdentity headsetIdentity, boolean isLastPrompt) {
        Context context = App.getAppContext();

        Intent dismissIntent = new Intent(context, ProductRegistrationActivity.class);
        dismissIntent.setAction("dismiss");
        // Distinct request codes keep the two PendingIntents separate. FLAG_UPDATE_CURRENT makes
        // an existing one take the latest extras, so the register intent carries the current
        // headset.
        PendingIntent dismissPendingIntent = PendingIntent.getActivity(context, 100, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent registerIntent = new Intent(context, ProductRegistrationActivity.class);
        registerIntent.setAction("register");
        registerIntent.putExtra("EXTRA_HEADSET_ID", headsetIdentity);
        PendingIntent registerPendingIntent = PendingIntent.getActivity(context, 101, registerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setSmallIcon(R.drawable.app_notification);
        b.setContentTitle(context.getString(R.string.reg_register_product));
        b.setTicker(context.getString(R.string.reg_register_product));
        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
        big.bigText(context.getString(R.string.reg_prompt));
        b.setStyle(big);
        b.setContentText(context.getString(R.string.reg_prompt));
        b.setContentIntent(registerPendingIntent);
        // On the last prompt the close action reads as a final dismissal, and otherwise as a
        // postponement.
        b.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(isLastPrompt ? R.string.dialog_button_dismiss : R.string.dialog_button_later),
                dismissPendingIntent);
        b.addAction(android.R.drawable.ic_menu_view, context.getString(R.string.reg_register), registerPendingIntent);
        b.setPriority(0);
        b.setOngoing(false);
        b.setAutoCancel(true);
        // The fixed id makes a new prompt replace any earlier one still shown instead of stacking.
        NotificationManagerCompat.from(context).notify(105, b.build());
    }
}
