/*
 * Turns Android location callbacks into SessionMetrics samples that are published to subscribers.
 * Each fix is kept raw and also passed through a LocationFilter to get a filtered position.
 * buildSample then packs the GPS state, the raw and filtered positions, speed and the running
 * distance into one sample. Location updates start when a listener subscribes and stop when none
 * remain, and permission results that reach update() restart or stop collection. A
 * SatelliteFixMonitor reads lastUpdateTime and the LocationManager through a host object and calls
 * back into publishFallback. Only onSessionStart resets the distance total, previousLocation and
 * filteredLocation.
 */
package com.britetix.sport.core.model.datasources;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.ui.permissions.ObservableBase;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.util.Clock;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Location datasource
 */
public class LocationDataSource extends AbstractDataSource implements LocationListener,
        Observer {
    /**
     * Values offered when the device lists at least one location provider; see getValues.
     */
    private static final Set<ValueType> locationValueTypes;

    static {
        Set<ValueType> values = new HashSet<ValueType>(Arrays.asList(new ValueType[]{
                ValueType.LOCATION_FILTERED, ValueType.LOCATION_RAW, ValueType.GPS_STATE
        }));

        locationValueTypes = values;
    }

    /**
     * Values offered when no location provider exists, so only the GPS on/off state can be
     * reported.
     */
    private static final Set<ValueType> gpsStateValueTypes = new HashSet<ValueType>(
            Collections.singletonList(ValueType.GPS_STATE)
    );
    private final Context context;
    private double totalDistance; // In meters
    private Location previousLocation; // Used to calculate distance
    private Location lastLocation; // Current position, raw
    private Location filteredLocation; // Current position, filtered
    /**
     * Created on the first fix, because its limits are read from resources through the context.
     */
    private LocationFilter paceFilter;
    private LocationManager locationManager;
    private SatelliteFixMonitor locationHelper;
    /**
     * Wall-clock time of the last fix, which the satellite monitor reads through
     * LocationHost.getTimeMillis.
     */
    private long lastUpdateTime;
    /**
     * Stays true when start ran without permission, so a later grant seen in update() can resume
     * collection.
     */
    private boolean collecting = false;

    /**
     * Passes a null context, so initLocationManager does nothing and locationManager and
     * locationHelper stay null.
     */
    private LocationDataSource() {
        this(null);
    }

    public LocationDataSource(Context context) {
        this.context = context;
        initLocationManager();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Two clocks are used: wall time for the fix monitor and uptime for the stored locations'
        // timestamps.
        lastUpdateTime = Clock.currentTime();
        long time = UptimeClock.uptimeMillis();

        // The altitude is changed on the incoming object before any copy is made, so the raw copy
        // and the filter's copy both carry -5000.
        if (!locationHelper.hasFix()) {
            // No fix, set bad altitude
            location.setAltitude(-5000);
        }

        lastLocation = new Location(location);
        lastLocation.setTime(time);

        if (paceFilter == null) {
            paceFilter = new LocationFilter(
                    context.getResources().getInteger(R.integer.maximum_pace_in_secs_per_km),
                    context.getResources().getInteger(R.integer.minimum_pace_in_secs_per_km),
                    context.getResources().getInteger(R.integer.min_location_accuracy));
        }

        // The filter gets its own copy, so its work cannot change lastLocation. filteredLocation
        // changes only when the fix is accepted; otherwise the previous filtered point stays.
        if (paceFilter.accept(new Location(location), time)) {
            filteredLocation = paceFilter.getLastLocation();
            filteredLocation.setTime(time);
        }

        // Accuracy shouldn't improve for raw location
        lastLocation.setAccuracy(Math.max(lastLocation.getAccuracy(), paceFilter.getDistanceThreshold()));

        // The raw accuracy was just raised to at least the filter's distance threshold. If that
        // value exceeds min_location_accuracy, the filtered point is dropped and buildSample emits
        // no filtered location, speed or distance. Example: accuracy 8 with threshold 20 becomes
        // 20, and against a limit of 15 this clears the filtered point.
        if (lastLocation.getAccuracy() > context.getResources().getInteger(R.integer.min_location_accuracy)) {
            filteredLocation = null;
        }

        publish(buildSample());
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Without a live fix, the cached position is published instead, GPS first and network
        // second, so subscribers also see the changed GPS state.
        loadLastKnownLocation();
        publish(buildSample());
    }

    @Override
    public void onProviderEnabled(String provider) {
        loadLastKnownLocation();
        publish(buildSample());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void subscribe(ValueUpdateListener listener, Set<ValueType> values) {
        super.subscribe(listener, values);
        // Starts or stops collection depending on whether any subscriber remains after super has
        // updated the subscription.
        refreshLocationUpdates();
    }

    @Override
    public void unsubscribe(ValueUpdateListener listener) {
        super.unsubscribe(listener);
        refreshLocationUpdates();
    }

    @Override
    public void onSessionStart(SessionDefinition sessionDefinition) {
        // After this reset, the first filtered point of the session only sets previousLocation and
        // adds no distance; lastLocation is kept.
        totalDistance = 0;
        filteredLocation = null;
        previousLocation = null;
    }

    @Override
    public void onSessionProgress(SessionDefinition sessionDefinition, SessionState sessionState, SessionProgress newSessionProgress) {
    }

    @Override
    public Set<ValueType> getValues() {
        Set<ValueType> result = gpsStateValueTypes;

        // getProviders(false) also lists disabled providers, so a device with GPS switched off
        // still offers location values.
        if (locationManager != null && locationManager.getProviders(false).size() > 0) {
            result = locationValueTypes;
        }

        return result;
    }

    @Override
    public Set<ValueType> getValuesFor(IActivityType activityType) {
        Set<ValueType> result = getValues();
        Logger.verbose("CAPS", result.toString() + ":" + activityType);
        return result;
    }

    private SessionMetrics buildSample() {
        SessionMetrics sample = new SessionMetrics();

        boolean gpsEnabled = isGpsEnabled();

        // Each field is filled only when the matching type is absent from the inherited values
        // set. lastLocation and filteredLocation can be null before the first fix or after a stop.
        if (!values.contains(ValueType.GPS_STATE)) {
            sample.setGpsState(gpsEnabled ? 1 : 0);
        }

        if (!values.contains(ValueType.LOCATION_RAW) && lastLocation != null) {
            sample.setTimestamp(lastLocation.getTime());
            sample.setRawLocation(lastLocation);
        }

        if (!values.contains(ValueType.LOCATION_FILTERED) && filteredLocation != null) {
            sample.setFilteredLocation(filteredLocation);
            sample.setSpeed(filteredLocation.getSpeed());

            // The reference check stops repeated builds from counting one point twice, because
            // publishFallback and provider callbacks rebuild samples without a new filtered
            // location. Example: a new point 100 m from the previous one adds 100 to
            // totalDistance, and a second build with the same object adds nothing.
            if (previousLocation != null && filteredLocation != previousLocation) {
                // Calculate distance
                totalDistance += filteredLocation.distanceTo(previousLocation);
                sample.setDistance(totalDistance);
            }

            // Remembered even for the first point, when no distance is added.
            previousLocation = filteredLocation;
        }

        return sample;
    }

    private void initLocationManager() {
        // The guard means repeated calls from startLocationUpdates create the manager and monitor
        // only once.
        if (locationManager == null && context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            locationHelper = new SatelliteFixMonitor(new SatelliteFixMonitor.LocationHost() {
                @Override
                public void requestUpdate() {
                    // The monitor requests an update through this callback, which republishes the
                    // last raw location marked as unreliable.
                    publishFallback();
                }

                @Override
                public long getTimeMillis() {
                    return lastUpdateTime;
                }

                @Override
                public LocationManager getLocationManager() {
                    return locationManager;
                }
            });
        }
    }

    private void loadLastKnownLocation() {
        // Prefers the cached GPS fix and falls back to the network provider's; the result can
        // still be null.
        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        lastLocation = lastLocation == null
                ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                : lastLocation;
    }

    private boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void publishFallback() {
        if (lastLocation != null) {
            // Changes the stored object itself, so later samples keep the unusable accuracy and
            // zero speed until the next fix replaces lastLocation.
            lastLocation.setAccuracy(Float.MAX_VALUE);
            lastLocation.setSpeed(0f);
        }

        publish(buildSample());
    }

    private void startLocationUpdates() {
        collecting = true;

        if (PermissionHandlerFactory.getInstance().hasLocationPermission()) {
            initLocationManager();

            if (locationManager != null) {
                String provider = LocationManager.GPS_PROVIDER;

                // Provider choice: GPS if the device has it, otherwise network, otherwise whatever
                // getBestProvider picks for an empty Criteria, disabled providers included.
                if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    // No gps: fall back to network, then to the best available provider
                    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    } else {
                        provider = locationManager.getBestProvider(new Criteria(), false);
                    }
                }

                // Requests a fix every 1000 ms with no minimum distance. This overload delivers
                // callbacks on the calling thread's Looper, which the log below records.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
                locationHelper.start();
                // Seeds lastLocation from the cache, so samples have a position before the first
                // fix arrives.
                loadLastKnownLocation();
            }
            Logger.debug(this, "Start location collection, Main thread="
                    + (Looper.getMainLooper() == Looper.myLooper()));
        }
    }

    private void stopLocationUpdates() {
        Logger.debug(this, "Stop location collection");
        // Cleared even without permission, so a later grant will not restart collection.
        collecting = false;

        if (PermissionHandlerFactory.getInstance().hasLocationPermission()
                && locationManager != null) {
            locationHelper.stop();
            locationManager.removeUpdates(this);
            lastLocation = null;
        }
    }

    private void refreshLocationUpdates() {
        if (isSubscribed()) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to permission results from the permission-consumer observable and ignores
        // other notifications.
        if (observable instanceof ObservableBase
                && ((ObservableBase) observable).getType()
                == ObservableBase.Observables.PERMISSION_CONSUMERS) {
            if (data instanceof PermissionHandlerFactory.PermissionResult) {
                PermissionHandlerFactory.PermissionResult permissionResult =
                        (PermissionHandlerFactory.PermissionResult) data;

                // A grant resumes only collection that was requested. A denial stops collection
                // and clears collecting. A grant with nothing requested does nothing.
                if (collecting && permissionResult.isLocationGranted()) {
                    startLocationUpdates();
                } else if (!permissionResult.isLocationGranted()) {
                    stopLocationUpdates();
                }

                Logger.debug(this, "Handler permission: " + permissionResult.toString());
            }
        }
    }
}
