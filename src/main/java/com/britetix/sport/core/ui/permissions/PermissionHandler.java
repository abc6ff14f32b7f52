/*
 * Contract for checking and requesting location and storage permissions: callers pass an Observer
 * to hear a request's outcome and forward the system's grant results through onPermissionsResult.
 */
package com.britetix.sport.core.ui.permissions;

import java.util.Observer;

public interface PermissionHandler {
    public void onPermissionsResult(String[] permissions, int[] grantResults);
    public boolean hasLocationPermission();
    public boolean hasStoragePermission();
    public void requestLocationPermissions(Observer observer);
    public void reportLocationPermissions();
    public void requestStoragePermission(Observer observer);
    public void registerObserver(Observer observer);
    public void unregisterObserver(Observer observer);
}
