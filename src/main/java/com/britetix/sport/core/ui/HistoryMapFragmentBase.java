/*
 * Loads a finished or running session through the hosting activity and draws its route on a map,
 * with a value graph and a slider that moves the camera to a chosen sample. Loading is a chain of
 * asynchronous callbacks: check for heart-rate data, load personal heart-rate limits only if it
 * exists, then request the session definition and the samples in parallel. Once both have arrived,
 * updateMapData rebuilds the shared mapPoints and routeValues lists, picks the graph type and
 * draws the route. Subclasses supply the map controller, overlays and graph adapter, and set
 * startRequested so that onStart begins the chain.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.core.model.HeartRateZones;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapPoint;
import com.britetix.sport.core.ui.map.MarkerStyle;
import com.britetix.sport.core.ui.format.ActivityValueTypes;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.view.HeartRateHistorySlider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract baseclass for showing a map with route during/after a session.
 *
 *  Markers will show:
 *      The current position
 *      Start marker and waypoints
 *      Km markers
 */
public abstract class HistoryMapFragmentBase extends TrackedFragment
{
    /**
     * Set in attachListener from the hosting context and cleared in onDetach; every data request
     * in the loading chain goes through it.
     */
    protected HistoryWorkoutListener listener;
    /**
     * Only read in onStart: loading begins there only when this is true and dataRequested is still
     * false.
     */
    protected boolean startRequested;
    /**
     * Set as soon as loadSamples runs, so a later onStart (for example after returning from
     * another screen) does not start the loading chain again.
     */
    protected boolean dataRequested;

    protected MapController mapController;
    protected Map map;

    /**
     * activeOverlay is the style passed to updateRoute; when the session has no heart-rate data it
     * is replaced by normalOverlay before the samples are loaded.
     */
    protected MarkerStyle normalOverlay;
    protected MarkerStyle secondaryOverlay;
    protected MarkerStyle activeOverlay;

    /**
     * Filled from personal data and passed to HeartRateZones.computeZone in addRouteSamples; they
     * stay 0 when the heart-rate branch is skipped.
     */
    private int maxHeartRate;
    private int restHeartRate;

    /** Cache points for HR path. */
    protected final ArrayList<MapPoint> mapPoints = new ArrayList<>(5000);
    /**
     * routeValues keeps one distance per location point, so it matches mapPoints index for index.
     * It is cleared together with mapPoints each time updateMapData runs.
     */
    protected final ArrayList<Float> routeValues = new ArrayList<>(5000);

    /**
     * Set only at the end of the route task; onResume redraws only while it is still false.
     */
    protected boolean routeDrawn;

    protected GraphAdapter graphAdapter;
    /**
     * Null until the samples callback runs; updateMapData and onSliderMoved both return early
     * while it is null.
     */
    protected List<SessionMetrics> sessionSamples;
    private SessionDefinition sessionDefinition;

    /**
     * Interface implemented by the hosting activity to supply (historical) session data.
     */
    public interface HistoryWorkoutListener
    {

        void requestSessionDefinition(ValueSupplier<SessionDefinition> callback);



        /**
         * Request Sessionsamples for the current Session
         * @param valueTypes the ValueTypes to fetch
         * @param callback the callback that will handle the returned samples
         */
        void requestSamples(Set<ValueType> valueTypes, long start, long end, ValueSupplier<List<SessionMetrics>> callback);

        void requestDataTypes(Set<ValueType> requested, ValueSupplier<Set<ValueType>> callback);

        void requestPersonalData(ValueSupplier<PersonalData> callback);
    }

    /**
     * Interface for showing graph regardless of the implementation
     */
    public interface GraphAdapter
    {
        /**
         * Sets the type of the graph.
         * @param valueType
         */
        void setGraphType(ValueType valueType);

        /**
         * Hides the graph.
         */
        void hideGraph();

        boolean isHeartRateGraph();
        void showSample(SessionMetrics sample);

        void setSamples(List<SessionMetrics> sessionSamples);
    }

    /**
     * First step of the loading chain: asks only whether HR data exists, and continues with
     * personal data or straight with the samples depending on the answer.
     */
    private void loadHeartRateData()
    {
        Set<ValueType> checkTypes = new HashSet<>(
                Collections.singletonList(ValueType.HR));

        listener.requestDataTypes(checkTypes, new ValueSupplier<Set<ValueType>>()
        {
            @Override
            public void supply(Set<ValueType> availableTypes)
            {
                // The callback can arrive after the fragment has left its activity; returning here
                // stops the chain so no views or resources are touched.
                if (getActivity() == null)
                {
                    return;
                }
                if (availableTypes.contains(ValueType.HR))
                {
                    loadPersonalData();
                }
                else
                {
                    // No HR data: draw the route with the normal overlay and hide the graph.
                    activeOverlay = normalOverlay;

                    getGraphAdapter().hideGraph();
                    loadSamples();
                }
            }
        });
    }

    /**
     * Second step, reached only when HR data exists: stores the heart-rate limits used for zone
     * colouring and then loads the samples.
     */
    private void loadPersonalData()
    {
        listener.requestPersonalData(new ValueSupplier<PersonalData>()
        {
            @Override
            public void supply(PersonalData personalData)
            {
                if (getActivity() == null)
                {
                    return;
                }
                maxHeartRate = personalData.getHeartRateMin();
                restHeartRate = personalData.getHeartRateMax();

                loadSamples();
            }
        });
    }

    /**
     * Final step: the definition and sample requests are independent and their callbacks may
     * arrive in either order, so each stores its result and calls updateMapData, which does
     * nothing until both are present.
     */
    private void loadSamples()
    {
        dataRequested = true;
        Set<ValueType> valueTypes = new HashSet<>(
                Arrays.asList(ValueType.HR,
                ValueType.PACE,
                ValueType.SPEED,
                ValueType.LOCATION_FILTERED,
                ValueType.DISTANCE,
                ValueType.DURATION,
                ValueType.STEPRATE,
                ValueType.SESSION_STATE));

        listener.requestSessionDefinition(new ValueSupplier<SessionDefinition>()
        {
            @Override
            public void supply(SessionDefinition value)
            {
                sessionDefinition = value;
                updateMapData();
            }
        });

        listener.requestSamples(valueTypes, -1, -1, new ValueSupplier<List<SessionMetrics>>()
        {
            @Override
            public void supply(List<SessionMetrics> samples)
            {

                sessionSamples = samples;
                updateMapData();
            }
        });

    }

    /**
     * Runs once for each of the two callbacks in loadSamples but only does work when both results
     * are stored. The lists are cleared first so a repeated call rebuilds the route instead of
     * appending to it.
     */
    private void updateMapData()
    {
        if (getActivity() == null || sessionDefinition == null || sessionSamples == null)
        {
            return;
        }
        mapPoints.clear();
        routeValues.clear();

        // The graph type must be set before addRouteSamples, which asks the adapter whether it is
        // a heart-rate graph to decide what each point stores.
        getGraphAdapter().setGraphType(pickGraphType(sessionDefinition, sessionSamples));
        // adds all location samples to the route
        addRouteSamples(sessionSamples);

        // With zero or one location point no route is drawn and the graph is given no samples.
        if (mapPoints.size() > 1)
        {
            drawRoute();
            getGraphAdapter().setSamples(sessionSamples);
        }
    }

    /**
     * Draws the route and markers. May be called multiple times.
     */
    protected void drawRoute()
    {

        // Returns without drawing while the fragment has no view or activity; routeDrawn stays
        // false, so onResume tries again later.
        if (getActivity() == null || isDetached() || getView() == null)
        {
            // fragment is not currently part of a activity, return early
            return;
        }

        // Order on the map: route line, camera fitted to it, distance markers, start marker at the
        // first visible point, waypoint markers, and the current-position marker at the last
        // visible point.
        Runnable updateRouteTask = new Runnable()
        {
            @Override
            public void run()
            {
                mapController.updateRoute(mapPoints, activeOverlay);
                // Converts 20 density-independent pixels to pixels; on a screen with density 2.0
                // the padding is 40 px.
                int path_padding = (int) (20 * getResources().getDisplayMetrics().density);
                mapController.fitCameraToPath(mapPoints, path_padding);
                if (canDrawRoute(mapPoints, routeValues))
                {
                    // Distance between markers in metres: 1609.344 for one mile in imperial units,
                    // 1000 for one kilometre otherwise.
                    float sessionKmValue = UnitSystem.isImperial() ? 1609.344f : 1000.0f;
                    mapController.addKilometerMarkers(getActivity(), mapPoints, routeValues, sessionKmValue);
                }

                MapPoint firstPoint = mapController.findFirstVisiblePoint(mapPoints);
                if (firstPoint != null)
                {
                    mapController.setStartMarker(firstPoint.position);
                }

                mapController.addWaypointMarkers(mapPoints);

                MapPoint lastPoint = mapController.findLastVisiblePoint(mapPoints);
                if (lastPoint != null)
                {
                    mapController.updateCurrentMarker(lastPoint.position);
                }
                routeDrawn = true;
            }
        };

        // A measured width of 0 means the view has not been laid out yet, so the task waits for
        // the first layout pass; the listener removes itself first so the task runs once.
        if(getView().getMeasuredWidth() == 0)
        {
            // Wait for layout to happen before adding the route.
            getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    getView().removeOnLayoutChangeListener(this);
                    updateRouteTask.run();
                }
            });
        }
        else
        {
            updateRouteTask.run();
        }
    }

    /**
     * Entry point for the loading chain; called from onStart.
     */
    protected  void requestData()
    {
        loadHeartRateData();
    }

    protected GraphAdapter getGraphAdapter()
    {
        return graphAdapter;
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    /**
     * If the route was never drawn, for example because drawRoute returned early without a view,
     * the map is cleared and the route drawn again from the cached points.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!routeDrawn)
        {
            mapController.clear();
            drawRoute();
        }
    }

    /**
     * Starts loading only once per fragment instance, and only after a subclass has set
     * startRequested.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (startRequested)
        {
            if (!dataRequested)
            {
                requestData();
            }
        }
    }

    /**
     * The hosting activity must implement HistoryWorkoutListener; any other context fails
     * immediately with a RuntimeException.
     */
    @Override
    protected void attachListener(Context activity)
    {
        super.attachListener(activity);
        if (activity instanceof HistoryWorkoutListener)
        {
            listener = (HistoryWorkoutListener) activity;
        }
        else
        {
            throw new RuntimeException("Fragment have to be inside an Activity that implements HistoryWorkoutListener");
        }
    }

    /**
     * Maps a slider value to a sample index in proportion to the list length: with 201 samples, 50
     * gives 50/100 × 200 = index 100 and 100 gives the last index 200. The graph shows that exact
     * sample, while the camera moves to the nearest sample that has a location.
     */
    protected void onSliderMoved(int sliderValue)
    {
        if (sessionSamples == null)
        {
            return;
        }

        // find sample based on slider position
        int samplePosition = (int) (sliderValue / 100f * (float) (sessionSamples.size() - 1));
        final SessionMetrics asdSessionSamples = sessionSamples.get(samplePosition);
        getGraphAdapter().showSample(asdSessionSamples);

        final SessionMetrics metrics = findNearestLocationSample(sessionSamples, samplePosition, asdSessionSamples);
        if (metrics.hasValue(ValueType.LOCATION_FILTERED))
        {
            Location location = metrics.getFilteredLocation();
            // A position of exactly (0, 0) is treated as no fix, as in addRouteSamples, and the
            // camera does not move.
            if (location != null  && (location.getLatitude() != 0 || location.getLongitude() != 0))
            {
                mapController.moveCamera(new LatLng2(
                                location.getLatitude(), location.getLongitude()),
                        true,
                                new Map.MapLoadedListener()
                                {
                                    @Override
                                    public void onMapLoaded()
                                    {
                                        mapController.showSummaryMarker(getActivity(),
                                                metrics);
                                    }
                                });
            }

        }
    }

    /**
     * When the given sample has no location, searches outward for up to 29 steps, checking the
     * earlier neighbour before the later one at each distance. For position 10 with locations only
     * at 8 and 12, it checks 9, 11, then 8 and returns 8. If nothing is found the original sample
     * is returned.
     */
    protected SessionMetrics findNearestLocationSample(List<SessionMetrics> sessionSamples, int samplePosition, SessionMetrics metrics)
    {
        // if we "jumped" to a metric sample with no location, try to find a nearby location sample
        if (!metrics.hasValue(ValueType.LOCATION_FILTERED))
        {
            for (int i = 1; i < 30; i++)
            {
                int nextIndex = samplePosition - i;
                if (nextIndex >= 0)
                {
                    SessionMetrics next = this.sessionSamples.get(nextIndex);
                    if (next.hasValue(ValueType.LOCATION_FILTERED))
                    {
                        metrics = next;
                        break;
                    }
                }
                nextIndex = samplePosition + i;
                if (nextIndex < this.sessionSamples.size())
                {
                    SessionMetrics next = this.sessionSamples.get(nextIndex);
                    if (next.hasValue(ValueType.LOCATION_FILTERED))
                    {
                        metrics = next;
                        break;
                    }
                }
            }
        }
        return metrics;
    }

    /**
     * Builds one MapPoint and one distance value for each sample that has a filtered location, so
     * both lists grow together and stay index-aligned.
     */
    private void addRouteSamples(List<SessionMetrics> samples)
    {
        for (SessionMetrics sample : samples)
        {
            if (sample.hasValue(ValueType.LOCATION_FILTERED))
            {
                Location filteredLocation = sample.getFilteredLocation();
                double lat = filteredLocation.getLatitude();
                double lon = filteredLocation.getLongitude();
                // Points at exactly (0, 0) are skipped and get no entry in routeValues either.
                if(lat == 0 && lon == 0)
                {
                    continue;
                }
                LatLng2 latLng = new LatLng2(lat, lon);
                boolean isActive = sample.getSessionState() == SessionState.ACTIVE;
                // Only a heart-rate graph stores HR and zone in each point, so the route can be
                // coloured by zone; other graph types store position and active state only.
                if (getGraphAdapter().isHeartRateGraph())
                {
                    short heartRate = (short) sample.getHr();
                    byte zoneNum = (byte) HeartRateZones.computeZone(heartRate, maxHeartRate, restHeartRate);
                    mapPoints.add(new MapPoint(latLng, isActive, heartRate, zoneNum));
                }
                else
                {
                    mapPoints.add(new MapPoint(latLng, isActive));
                }
                routeValues.add((float) sample.getDistance());
            }
        }
    }

    /**
     * Hook called before adding distance markers; returning false skips only those markers, while
     * the route, start, waypoint and current markers are still drawn.
     */
    protected boolean canDrawRoute(ArrayList<MapPoint> points, ArrayList<Float> values)
    {
        // default is that we can draw the route
        return true;
    }

    /**
     * Returns the first type in the activity's preferred list for which any sample has a value, or
     * NONE if there is none. LOCATION_FILTERED is chosen only when some sample carries a filtered
     * altitude, not just a position.
     */
    private ValueType pickGraphType(SessionDefinition definition, List<SessionMetrics> samples)
    {
        Class activityType = null;
        if (definition != null)
        {
            // The class of the activity type object is the lookup key; with no definition, null is
            // passed.
            activityType = definition.mActivityType.getClass();
        }

        List<ValueType> validTypes = ActivityValueTypes.getValueTypesFor(activityType);
        for (ValueType type : validTypes)
        {
            if (type == ValueType.LOCATION_FILTERED)
            {
                if (SessionMetrics.anyHasFilteredAltitude(samples))
                {
                    return ValueType.LOCATION_FILTERED;
                }
            }
            else
            {
                if (SessionMetrics.anyHasValue(type, samples))
                {
                    return type;
                }
            }
        }
        // we didn't find any values for the preferred types, select none
        return ValueType.NONE;
    }
    /**
     * Builds a GraphAdapter backed by the given HeartRateHistorySlider
     *
     * @param graphHolder the ViewGroup that holds the graph, hidden when the graph is hidden
     */
    protected GraphAdapter createGraphAdapter(final ViewGroup graphHolder, final HeartRateHistorySlider heartRateSlider)
    {

        // Slider moves are forwarded to onSliderMoved, which updates both the graph value and the
        // map camera.
        if (heartRateSlider != null)
        {
            heartRateSlider.setListener(new HeartRateHistorySlider.SeekListener()
            {
                @Override
                public void onProgressSelected(int position)
                {
                    onSliderMoved(position);
                }
            });
        }

        // Every slider call is guarded, so the adapter also works with no slider or holder.
        // isHeartRateGraph reflects only the last setGraphType call and is false before the first
        // one.
        return new GraphAdapter()
        {
            public ValueType graphType;

            @Override
            public void setSamples(List<SessionMetrics> sessionSamples)
            {
                if (heartRateSlider != null)
                {
                    heartRateSlider.updateGraph(sessionSamples);
                }
            }

            @Override
            public void hideGraph()
            {
                if (graphHolder != null)
                {
                    graphHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void setGraphType(ValueType valueType)
            {
                graphType =valueType;
                if (heartRateSlider != null)
                {
                    heartRateSlider.setGraphType(valueType);
                }
            }

            @Override
            public boolean isHeartRateGraph()
            {
                return graphType == ValueType.HR;
            }

            @Override
            public void showSample(SessionMetrics sample)
            {
                if (heartRateSlider != null)
                {
                    heartRateSlider.updateCurrentValue(sample);
                }
            }
        };
    }
}
