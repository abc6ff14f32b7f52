package com.britetix.sport.core.model.sportscommunity.schedule;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.britetix.sport.util.Logger;

/**
 * Bound by the account manager to provide the authenticator that the sync framework needs for its
 * single fixed account.
 */
public class StubAccountService extends Service {

    public static final String ACCOUNT_NAME = "Cloud sync";
    private Authenticator authenticator;

    /**
     * Account type must match the type declared for the authenticator and used by the sync
     * adapter, or the system will not accept the account.
     */
    public static Account GetAccount() {
        // A fixed dummy account name is used, since sync is not tied to a user account.
        return new Account(ACCOUNT_NAME, "com.britetix.sport.syncaccount");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which the framework guarantees before binding.
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        Logger.info("StubAccountService", "Service created");
        // Create a new authenticator object
        authenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        Logger.info("StubAccountService", "Service destroyed");
    }

    /*
     * Implement AbstractAccountAuthenticator and stub out all its methods.
     */
    public class Authenticator extends AbstractAccountAuthenticator {

        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            // Accounts are added only through addAccountExplicitly in SyncAdapterHelper.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Editing properties is not supported
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            // Auth tokens are not supported
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // Auth token labels are not supported
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            // Updating credentials is not supported
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            // We don't support any extra features
            throw new UnsupportedOperationException();
        }
    }
}
