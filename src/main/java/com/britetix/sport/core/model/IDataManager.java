package com.britetix.sport.core.model;

import android.content.Context;

import com.britetix.sport.core.model.datasources.LocationDataSource;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;

import java.util.Set;

/**
 * Source of live measurement values. Listeners subscribe to receive updates, or a one-time request
 * can be made instead.
 */
public interface IDataManager {
	/**
	 * Each constant selects a single origin for values. enableSources accepts several of them
	 * together.
	 */
	public enum Source {
		PHONE, // Only use the phone for values
		HEADSET, // Only use the HEADSET for values
		SIMULATOR // Only use the simulator for values
	}

	/**
	 * this method is used for retrieval of the valueTypes the datamanager
	 * measures in a specific data context
	 * 
	 * @param context
	 *            the data context for which the valuetypes are requested
	 * @return list of valuetypes
	 */
	public Set<ValueType> getValueTypes(int context);

	/**
	 * @param includePrivatePositions
	 *            if true, returns also position valuetypes for private
	 *            positions
	 * @return list of valuetypes
	 */
	public Set<ValueType> getValueTypesFor(boolean includePrivatePositions);

	/**
	 * initializes the DataManager
	 * 
	 * @param ctx
	 *            the context to initialize with
	 */
	public void initialize(Context ctx);

	/**
	 * Ends the updates that refreshValues started for the listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void stopRefreshing(ValueUpdateListener listener);

	/**
	 * adds a listener and assigns it to a set of valueTypes, allowing the
	 * listener to only receive valueTypes by the dataManager.
	 * 
	 * @param listener
	 *            The listener
	 * @param assignedTypes
	 *            the valuetypes which the listener wishes to subscribe for.
	 */
	public void subscribeWithValueTypes(ValueUpdateListener listener,
			Set<ValueType> assignedTypes);

	/**
	 * Call this methods to receive values. Note this is a one time call.
	 * 
	 * @param requestedTypes
	 *            the valuetypes being requested
	 */
	public void requestValues(Set<ValueType> requestedTypes);

	/**
	 * This method is used to change the current value source.
	 * 
	 * @param sources
	 *            The sources that should be enabled
	 */
	public void enableSources(Source... sources);

	/**
	 * Returns true, if the given type is supported
	 * 
	 * @param type
	 *            type to check.
	 */
	public boolean isSupportedActivityType(IActivityType type);

	/**
	 * Returns true if values needed by the given target type can be provided.
	 */
	public boolean isSupportedTargetType(ITargetType targetType);

	/**
	 * Builds a SessionMetrics from the given value types.
	 */
	public SessionMetrics aggregateValues(Set<ValueType> values);

	/**
	 * Starts data acquisition
	 */
	public void start();

	/**
	 * Refreshes the values for a given ValueUpdateListener, by sending an
	 * update to the provided listener
	 * 
	 * @param requestor
	 *            The ValueUpdateListener
	 * @param valueTypes
	 *            The values that should be included in the update
	 */
	public void refreshValues(ValueUpdateListener requestor,
			Set<ValueType> valueTypes);

	/**
	 * Stops data acquisition
	 */
	public void stop();

	/**
	 * Returns the location data source in use by this manager.
	 */
	public LocationDataSource getDataSource();

	/**
	 * Releases the manager. It is separate from stop(), which only ends data acquisition.
	 */
	public void close();

	/**
	 * Hands the current session definition (and with it the settings and calibration) to every
	 * source again.
	 */
	public void updateSourceDefinitions();

	/**
	 * Removes a previously added client listener.
	 * 
	 * @param dataChangeListener
	 *            the listener to remove
	 */
	public void unsubscribe(ValueUpdateListener dataChangeListener);
}
