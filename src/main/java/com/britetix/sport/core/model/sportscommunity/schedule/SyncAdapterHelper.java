package com.britetix.sport.core.model.sportscommunity.schedule;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.britetix.sport.core.model.PreferencesHelper;

import java.util.concurrent.TimeUnit;

class SyncAdapterHelper {
    /**
     * One day, that is 86400 seconds.
     */
    private static final long SYNC_INTERVAL_SECONDS = TimeUnit.DAYS.toSeconds(1);

    /**
     * Returns true only when this call requested a sync, either because the account was just
     * created or setup never finished before.
     */
    public static boolean setupSyncAccount(Context newSession) {
        ensureLegacyApi();
        SharedPreferences prefs = PreferencesHelper.getPreferences(newSession);
        // The flag tells a reinstall or wiped account apart from a first run.
        boolean setupCompleteBefore = prefs.getBoolean("pref_sync_adapter_setup_complete", false);

        // Create account, if it's missing. (Either first run, or user has deleted account.)
        boolean isAccountCreated = false;
        Account account = StubAccountService.GetAccount();
        AccountManager accountManager = AccountManager.get(newSession);
        // addAccountExplicitly returns false when the account already exists, so sync registration
        // runs only once per account.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            // Inform the system that this account supports sync
            ContentResolver.setIsSyncable(account, StubProvider_API19.AUTHORITY, 1);
            // Inform the system that this account is eligible for auto sync when the network is up
            ContentResolver.setSyncAutomatically(account, StubProvider_API19.AUTHORITY, true);
            // Recommend a schedule for automatic synchronization. The system may modify this based
            // on other scheduled syncs and network utilization.
            ContentResolver.addPeriodicSync(account, StubProvider_API19.AUTHORITY, new Bundle(), SYNC_INTERVAL_SECONDS);

            isAccountCreated = true;
        }

        if (isAccountCreated || !setupCompleteBefore) {
            requestSync();
            prefs.edit().putBoolean("pref_sync_adapter_setup_complete", true).apply();
            return true;
        }
        return false;
    }

    public static void requestSync() {
        ensureLegacyApi();
        Bundle settingsBundle = new Bundle();
        // Neither manual nor expedited, so the request respects the automatic-sync setting and
        // takes its normal queue position.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

        ContentResolver.requestSync(StubAccountService.GetAccount(), StubProvider_API19.AUTHORITY, settingsBundle);
    }

    /**
     * Guards every entry point so the legacy path can never run on Lollipop or later.
     */
    private static void ensureLegacyApi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            throw new IllegalStateException("Only use SyncAdapter for API lower than 21 (Lollipop). Use JobService instead");
    }
}
