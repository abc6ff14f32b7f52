/*
 * Supplies one shared PermissionHandler chosen by the running Android version, and defines
 * PermissionResult, the map from permission name to grant code that consumers receive once a
 * request completes. getInstance builds the handler on its first call and returns that same object
 * on every later call.
 */
package com.britetix.sport.core.ui.permissions;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.ArrayMap;

import java.util.Map;

public final class PermissionHandlerFactory {
    private static PermissionHandler instance;

    public static PermissionHandler getInstance() {
        if (instance == null) {
            instance = PermissionHandlerFactory.createHandler();
        }
        return PermissionHandlerFactory.instance;
    }

    private static PermissionHandler createHandler() {
        // Below API 23 (Marshmallow) permissions are granted at install time, so the legacy
        // handler that reports everything as granted is enough; from API 23 on, runtime checks and
        // requests are needed.
        if (isPreMarshmallow()) {
            return new LegacyPermissionHandler();
        } else {
            return new RuntimePermissionManager();
        }
    }

    private static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

	/**
	 * This class holds the result of the permission query.
	 */
	public static final class PermissionResult {
		private final Map<String, Integer> grantedResults;

		/**
		 * Pairs permissions[i] with results[i], so results must be at least as long as permissions
		 * or indexing throws; a repeated name keeps its last code.
		 */
		public PermissionResult(String[] permissions, int[] results) {
			this.grantedResults = new ArrayMap<String, Integer>();
			for (int i = 0; i < permissions.length; i++) {
				this.grantedResults.put(permissions[i], results[i]);
			}
		}

		public boolean isLocationGranted() {
			Integer result = grantedResults.get(ACCESS_FINE_LOCATION);
			// A permission missing from the result counts as not granted; for example, a result
			// from a storage-only request gives false here.
			return (result != null && result == PackageManager.PERMISSION_GRANTED);
		}

		public boolean isStorageGranted() {
			Integer result = grantedResults.get(WRITE_EXTERNAL_STORAGE);
			return (result != null && result == PackageManager.PERMISSION_GRANTED);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			PermissionResult that = (PermissionResult) o;

			if (grantedResults != null ? !grantedResults.equals(that.grantedResults) : that.grantedResults != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return grantedResults != null ? grantedResults.hashCode() : 0;
		}
	}
}
