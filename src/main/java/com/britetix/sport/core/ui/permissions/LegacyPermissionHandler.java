/*
 * Reports location and storage permissions as always held and ignores every request, report,
 * result and observer call, so any observer passed in is never notified. PermissionHandlerFactory
 * picks this handler on Android versions before Marshmallow.
 */
package com.britetix.sport.core.ui.permissions;

import java.util.Observer;

final class LegacyPermissionHandler implements PermissionHandler {

	@Override
	public void onPermissionsResult(String[] permissions, int[] grantResults) {
		//do nothing
	}

	@Override
	public boolean hasLocationPermission() {
		return true;
	}

    @Override
    public boolean hasStoragePermission() {
        return true;
    }

	@Override
	public void requestLocationPermissions(Observer observer) {
		//do nothing
	}

	@Override
	public void reportLocationPermissions() {
		//do nothing
	}

    @Override
    public void requestStoragePermission(Observer observer) {
        //do nothing
    }

	@Override
	public void registerObserver(Observer observer) {
		//do nothing
	}

	@Override
	public void unregisterObserver(Observer observer) {
		// do nothing
	}
}
