package com.britetix.sport.core.ui.permissions;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.britetix.sport.App;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

/**
 *
 * This class checks the {@link android.Manifest.permission#ACCESS_FINE_LOCATION},
 * {@link android.Manifest.permission#ACCESS_COARSE_LOCATION} and {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE}
 * permissions of the App. Permissions that are not granted are reported to the attached observers, and the results of
 * permission requests are passed on to the consumers waiting for them.
 *
 */

public final class RuntimePermissionManager extends ObservableBase implements PermissionHandler {
	/**
	 * Application context from App, so the manager outlives any single activity and holds no
	 * activity reference.
	 */
	private final Context context;
	//holds the listeners waiting for the results of the permission requests
    private final PermissionConsumers consumers;
	//holds the timestamp of the last request to ask for location permissions
	private long lastRequestTime = 0;

	//we hold a list of permissions to report once an observer is attached
    private final ArrayList<String> pendingPermissions = new ArrayList<String>();

	/**
	 * Only the factory creates this; a second instance would keep its own pending list and
	 * consumers.
	 */
	protected RuntimePermissionManager() {
        this.consumers = new PermissionConsumers();
        this.context = App.getAppContext();
	}

    /**
     * Request the location permissions for the app
     * @param observer {@link Observer} that should listen to the results
     */
	@Override
	public void requestLocationPermissions(Observer observer) {
		// requests that come less than 1s after the last one are ignored
		if (UptimeClock.uptimeMillis() > lastRequestTime + 1000L) {
			// Stamped before the request, so a repeat within the next 1000 ms is dropped even if
			// the first dispatch finds nothing missing.
			lastRequestTime = UptimeClock.uptimeMillis();
            String[] perms = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
            // Both location permissions are requested together; hasLocationPermission needs both
            // granted.
            this.requestPermissions(perms, observer);
		}
	}

    @Override
    public boolean hasLocationPermission() {
        // True only when fine and coarse are both granted.
        return (this.isPermissionGranted(ACCESS_FINE_LOCATION)) && this.isPermissionGranted(ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean hasStoragePermission() {
        return this.isPermissionGranted(WRITE_EXTERNAL_STORAGE);
    }

    /**
     * This method attach an observer to listen to the permission changes. In case there are pending requests they will be produced.
     * @param observer {@link Observer}
     */
	@Override
	public void registerObserver(Observer observer) {
        // Added first so the pending reports below reach this observer instead of being queued
        // again.
        this.addObserver(observer);
		//if there are pending reports - produce them
		if (!pendingPermissions.isEmpty()) {
            // Pending names are rechecked, so ones granted while queued are left out; the list may
            // hold duplicates from repeated dispatches.
            this.dispatchPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]));
			pendingPermissions.clear();
		}
	}

    /**
	 * Request the storage permission for the app
	 * @param observer {@link Observer} that should listen to the results
	 */
	@Override
	public void requestStoragePermission(Observer observer) {
		// Unlike location requests, storage requests have no 1 s throttle.
		this.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, observer);
    }

    @Override
    public ObservableBase.Observables getType() {
        return Observables.PERMISSIONS_MANAGER;
    }

    /**
     * Produces the permissions to all attached listeners (observers)
     * @param permissionsRequested allows to dispatch specific permissions to all attached {@link java.util.Observer}s.
     */
    private void dispatchPermissions(String[] permissionsRequested) {
        // May be empty when everything is granted; observers are still notified with the empty
        // array.
        String[] missingPermissions = filterUngranted(permissionsRequested);
        //only dispatch non-granted permissions - kept for later if no observer is attached.
        if (this.countObservers() > 0) {
            this.setChanged();
            // Observers receive a String[] of missing permissions, not a PermissionResult.
            this.notifyObservers(missingPermissions);
        } else {
            // With no observer attached the names wait here until registerObserver; nothing is
            // queued when the array is empty.
            Collections.addAll(pendingPermissions, missingPermissions);
        }
    }

    /**
     *
     * @param permission permission to be queried
     * @return TRUE if permission is granted, FALSE otherwise
     */
	private boolean isPermissionGranted(String permission) {
		boolean isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		Logger.debug(this, "Checking permission: " + permission + " and it was " + ((isGranted) ? "Granted" : "Denied") + ".");
		return isGranted;
	}

    /**
     * Allows to forcefully report location permissions.
     */
	@Override
	public void reportLocationPermissions() {
        // Same dispatch as a request but no consumer is added, so nobody waits on a result.
        this.dispatchPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION});
	}

    /**
     * This method allows to request permissions, specified in the permissions array. It also adds a listener be be notified upon the result
     * @param permissions to be checked
     * @param observer listener
     */
    private void requestPermissions(String[] permissions, Observer observer) {
        // The consumer is registered before dispatch so it is in place when the system result
        // arrives through onPermissionsResult.
        this.consumers.addObserver(observer);
        this.dispatchPermissions(permissions);
    }

	@Override
	public void unregisterObserver(Observer observer) {
		this.deleteObserver(observer);
	}

    private String[] filterUngranted(String[] permissions) {
        List<String> ungrantedPermission = new ArrayList<String>();
        for (String permission : permissions) {
            // Only PERMISSION_DENIED counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                ungrantedPermission.add(permission);
            }
        }
        return ungrantedPermission.toArray(new String[ungrantedPermission.size()]);
    }

    /**
     * This method populates the listeners with the {@link com.britetix.sport.core.ui.permissions.PermissionHandlerFactory.PermissionResult}.
     * @param permissions which were queried
     * @param grantResults for the requested permissions
     */
    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Results go only to consumers added by request calls, not to the observers registered
        // through registerObserver.
        this.consumers.deliverResults(permissions,grantResults);
    }

    /**
     * Container class to hold the listeners to the results of the requests
     */
    private class PermissionConsumers extends ObservableBase {
        /**
         * This method sets up the result of the permission request and notify all the consumers.
         * @param permissions which were queried
         * @param grantResults for the requested permissions
         */
        public void deliverResults(String[] permissions, int[] grantResults) {
            // setChanged is required or notifyObservers sends nothing.
            this.setChanged();
            PermissionHandlerFactory.PermissionResult result = new PermissionHandlerFactory.PermissionResult(permissions, grantResults);
            this.notifyObservers(result);
            // Consumers are one-shot: all are removed after one delivery, so each request must add
            // its observer again.
            this.deleteObservers();
        }

        @Override
        public Observables getType() {
            return Observables.PERMISSION_CONSUMERS;
        }
    }
}
