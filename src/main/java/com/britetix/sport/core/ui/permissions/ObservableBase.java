package com.britetix.sport.core.ui.permissions;

import java.util.Observable;

/**
 *
 * This class is deriving from {@link java.util.Observable} to allow it to
 * notify {@link java.util.Observer} classes. Note that there is a {@link #getType()} method which
 * basically helps the observers to understand what has been updated.
 *
 */

public abstract class ObservableBase extends Observable {
	/**
	 * Observers receive the notifying Observable and can use getType to tell the permissions
	 * manager's missing-permission arrays apart from the consumers' PermissionResult.
	 */
	public enum Observables {
		PERMISSIONS_MANAGER, PERMISSION_CONSUMERS
	}

	/**
	 * Abstract method to return information about the {@link com.britetix.sport.core.ui.permissions.ObservableBase.Observables}
	 * @return the {@link com.britetix.sport.core.ui.permissions.ObservableBase.Observables}
	 */
	public abstract Observables getType();
}
