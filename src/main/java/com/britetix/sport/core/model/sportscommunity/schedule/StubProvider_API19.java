/*
 * A placeholder ContentProvider that holds no data and exists only so the sync adapter has an
 * authority to sync against. Every query, type, insert, update and delete call does nothing and
 * returns null or zero. onCreate reports success only below API 21, the only versions that use the
 * sync adapter path.
 */
package com.britetix.sport.core.model.sportscommunity.schedule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.britetix.sport.util.Logger;

public class StubProvider_API19 extends ContentProvider {
    /**
     * This is the authority SyncAdapterHelper passes to ContentResolver for setIsSyncable,
     * setSyncAutomatically, addPeriodicSync and requestSync.
     */
    public static final String AUTHORITY = "com.britetix.sport.sync.stubprovider";

    @Override
    public boolean onCreate() {
        // create stub provider only on <API21
        boolean isOnCreateSuccess = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        Logger.debug("StubProvider_API19", "onCreate() returned " + isOnCreateSuccess);
        // Returning false from onCreate tells Android the provider failed to load, which is what
        // happens on API 21 and later.
        return isOnCreateSuccess;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Not supported
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Not supported
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Not supported
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not supported
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Not supported
        return 0;
    }
}
