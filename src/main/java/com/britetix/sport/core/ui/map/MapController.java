/*
 * Drives a Map's camera and overlays for a recorded session. It keeps the camera on the latest
 * location in one of two modes, places start, current-position, accuracy, waypoint, finish,
 * kilometer and summary markers, and draws the route as polylines. Marker fields are created on
 * their first call and only moved afterwards; clear() drops them all, so the next calls create
 * fresh ones. updateRoute (a whole list) and updatePolyline (one index) share polylineOptions,
 * polyline, lastPoint and lastDrawnPoint, so either can continue a line the other left open. The
 * map mode survives recreation through saveState and the Bundle constructor, and applyMapMode then
 * re-applies it to the camera.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Controller for a {@link Map}.
 * Map modes: 1 keeps north up, 2 follows the course (bearing of the location).
 */
public class MapController {

    /**
     * Bundle keys. The saved flag lets the restoring constructor tell a stored mode apart from a
     * Bundle that never held one.
     */
    private static final String KEY_MAP_MODE_SAVED = "mapModeSaved";
    private static final String KEY_MAP_MODE = "mapMode";
    /**
     * Zoom that moveCameraTo uses when the current camera zoom lies outside 16 to 19.
     */
    private static final float DEF_ZOOM_DYNAMIC = 17;
    private final Context context;
    private final Map map;
    /**
     * Keyed by list index, so repeated addWaypointMarkers calls on a growing list skip indexes
     * that already have a marker.
     */
    private final SparseArrayCompat<MapMarker> waypointMarkers = new SparseArrayCompat<>(10);
    private final SparseArrayCompat<MapMarker> finishMarkers = new SparseArrayCompat<>(10);
    private boolean mapVisible;
    private int mapMode;
    private MapMarker currentMarker;
    private MapMarker startMarker;
    /**
     * A circle whose radius is the location accuracy, with accuracyMarker as the icon drawn at its
     * centre.
     */
    private MarkerState accuracyCircle;
    private MapMarker accuracyMarker;
    private MapMarker infoMarker;
    /**
     * lastPoint is the last point the route code handled, selected or not. lastDrawnPoint is the
     * last point added as a vertex; it anchors the grey pause bridge and is used to drop duplicate
     * vertices.
     */
    private MapPoint lastPoint;
    private MapPoint lastDrawnPoint;
    /**
     * polyline is the map handle for the open segment, or null. polylineOptions is the segment
     * being built, and null means no segment is open.
     */
    private PolylineHolder polyline;
    private Polyline2 polylineOptions;
    /**
     * Starts visible and north-up. The camera is not touched until applyMapMode or setMapMode is
     * called.
     */
    public MapController(Context context, Map map) {
        mapVisible = true;
        mapMode = 1;
        this.context = context;
        this.map = map;
    }

    public MapController(Context context, Map map, Bundle state) {
        mapVisible = true;
        mapMode = 1;
        this.context = context;
        this.map = map;
        // The mode is read only when saveState wrote the flag, falling back to 1 if the mode key
        // is absent; otherwise the default 1 stays.
        if (state != null && state.getBoolean(KEY_MAP_MODE_SAVED)) {
            mapMode = state.getInt(KEY_MAP_MODE, 1);
        }
    }

    /**
     * Writes the flag together with the mode so the restoring constructor accepts it; a null
     * Bundle is ignored.
     */
    public void saveState(Bundle state) {
        if (state != null) {
            state.putBoolean(KEY_MAP_MODE_SAVED, true);
            state.putInt(KEY_MAP_MODE, mapMode);
        }
    }

    /**
     * Re-applies a restored mode to the camera. Mode 1 is the constructor default, so no camera
     * change is made for it.
     */
    public void applyMapMode() {
        int mode = mapMode;
        if (mode != 1) {
            setMapMode(context, mode);
        }
    }

    public void clear() {
        if (map != null) {
            map.clear();
        }
        currentMarker = null;
        startMarker = null;
        accuracyCircle = null;
        accuracyMarker = null;
        waypointMarkers.clear();
        finishMarkers.clear();
        polylineOptions = null;
        polyline = null;
        lastPoint = null;
        lastDrawnPoint = null;
    }

    public void updateLocation(Location location) {
        // The camera is read before the null check, so map must be non-null even when location is
        // null.
        CameraPosition2 currentPosition = map.getCameraPosition();
        if (location == null) {
            return;
        }

        LatLng2 newPosition = new LatLng2(location.getLatitude(), location
                .getLongitude());
        LatLng2 currentTarget = currentPosition.target;
        // Without a current camera target the camera is left where it is.
        if (currentTarget == null) {
            return;
        }

        // Mode 1 forces bearing and tilt to 0; mode 2 takes the bearing from the location fix and
        // keeps the current tilt.
        float newBearing = 0;
        float newTilt = 0;
        if (getMapMode() == 2) {
            newBearing = location.getBearing();
            newTilt = currentPosition.tilt;
        }

        // The camera is updated only when target, bearing or tilt differ. For example, in mode 1 a
        // fix at the same coordinates with bearing 0 and tilt 0 changes nothing.
        if (newPosition.latitude != currentTarget.latitude
                || newPosition.longitude != currentTarget.longitude
                || currentPosition.bearing != newBearing
                || currentPosition.tilt != newTilt) {
            CameraPosition2 newCameraPosition = new CameraPosition2();
            newCameraPosition.target = new LatLng2(location.getLatitude(), location
                    .getLongitude());
            // The current zoom is carried over so a zoom the user chose survives the follow.
            newCameraPosition.zoom = currentPosition.zoom;
            newCameraPosition.bearing = newBearing;
            newCameraPosition.tilt = newTilt;
            map.setCameraPosition(newCameraPosition);
        }
    }

    public boolean isMapVisible() {
        return mapVisible;
    }

    public int getMapMode() {
        return mapMode;
    }

    /**
     * Mode 2 keeps target, zoom and bearing and applies the map's course-up tilt; mode 1 resets
     * bearing and tilt to 0. Any other value leaves both mapMode and the camera unchanged.
     */
    public void setMapMode(Context context, int mode) {
        CameraPosition2 prevCamera;
        CameraPosition2 newCamera;
        switch (mode) {
            case 2:
                mapMode = 2;
                prevCamera = map.getCameraPosition();
                newCamera = new CameraPosition2();
                newCamera.target = prevCamera.target;
                newCamera.zoom = prevCamera.zoom;
                newCamera.bearing = prevCamera.bearing;
                newCamera.tilt = map.getCourseUpTilt();
                map.animateCameraTo(newCamera);
                break;
            case 1:
                mapMode = 1;
                prevCamera = map.getCameraPosition();
                newCamera = new CameraPosition2();
                newCamera.target = prevCamera.target;
                newCamera.zoom = prevCamera.zoom;
                newCamera.bearing = 0;
                newCamera.tilt = 0;
                map.animateCameraTo(newCamera);
                break;
            default:
                break;
        }
    }

    /**
     * While the map is visible this swaps mode 1 and mode 2, and other mode values do nothing.
     * While it is hidden, it shows the container and animates to position instead, leaving the
     * mode as it is.
     */
    public void toggleMapMode(Context context, View mapContainer, MapPoint position) {
        if (isMapVisible()) {
            int mode = getMapMode();
            if (mode == 1) {
                setMapMode(context, 2);
            } else if (mode == 2) {
                setMapMode(context, 1);
            }
        } else {
            showMapView(context, mapContainer);
            moveCameraTo(position, true, null);
        }
    }

    /**
     * The flag is set even when no container is given.
     */
    public void showMapView(Context context, View mapContainer) {
        mapVisible = true;
        if (mapContainer != null) {
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideMapView(Context context, View mapContainer) {
        mapVisible = false;
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the current zoom, bearing and tilt and changes only the target. When zoomFixed is true
     * the move is animated and listener is passed on; when it is false the camera jumps and
     * listener is not used. A null position does nothing.
     */
    public void moveCamera(LatLng2 position, boolean zoomFixed, Map.MapLoadedListener listener) {
        if (position != null) {
            CameraPosition2 prevCamera = map.getCameraPosition();
            CameraPosition2 newCamera = new CameraPosition2();
            newCamera.target = position;
            newCamera.zoom = prevCamera.zoom;
            newCamera.bearing = prevCamera.bearing;
            newCamera.tilt = prevCamera.tilt;
            if (zoomFixed) {
                map.animateCamera(newCamera, listener);
            } else {
                map.setCameraPosition(newCamera);
            }
        }
    }

    /**
     * Like moveCamera, but the zoom is clamped to a street-level range: a current zoom of 15 or 20
     * becomes 17, while 18 is kept.
     */
    public void moveCameraTo(MapPoint point, boolean zoomFixed, Map.MapLoadedListener listener) {
        if (point != null) {
            CameraPosition2 prevCamera = map.getCameraPosition();
            float tmpZoom = prevCamera.zoom;
            if (tmpZoom < 16 || tmpZoom > 19) {
                tmpZoom = DEF_ZOOM_DYNAMIC;
            }
            CameraPosition2 newCamera = new CameraPosition2();
            newCamera.target = point.position;
            newCamera.zoom = tmpZoom;
            newCamera.bearing = prevCamera.bearing;
            newCamera.tilt = prevCamera.tilt;
            if (zoomFixed) {
                map.animateCamera(newCamera, listener);
            } else {
                map.setCameraPosition(newCamera);
            }
        }
    }

    /**
     * Points without a position are skipped; the camera is not moved if none remain.
     */
    public void fitCameraToPath(List<MapPoint> list, int padding) {
        // An empty list returns at once; a null list would throw here.
        if (list.size() == 0) {
            return;
        }
        LatLngList points = new LatLngList();
        int n = 0;
        MapPoint mapPoint;
        for (Iterator<MapPoint> iterator = list.iterator(); iterator.hasNext(); ) {
            mapPoint = iterator.next();
            // Points without a position are left out, and n counts the ones kept.
            if (mapPoint.position != null) {
                points.add(mapPoint.position);
                ++n;
            }
        }

        if (n == 0) {
            return;
        }
        map.fitCameraToPath(points, padding);
    }

    /**
     * Copies each position into a new LatLng2. When animate is true the callback form is used so
     * listener hears when the fit is done; when it is false, listener is not used.
     */
    public void fitCameraToPath(List<MapPoint> list, int padding, boolean animate, Map.MapLoadedListener listener) {
        if (list.size() == 0) {
            return;
        }
        LatLngList points = new LatLngList();
        int n = 0;
        MapPoint mapPoint;
        for (Iterator<MapPoint> iterator = list.iterator(); iterator.hasNext(); ) {
            mapPoint = iterator.next();
            if (mapPoint.position != null) {
                points.add(new LatLng2(mapPoint.position.latitude, mapPoint.position.longitude));
                ++n;
            }
        }

        if (n == 0) {
            return;
        }
        if (animate) {
            map.fitCameraToPathWithCallback(points, padding, listener);
        } else {
            map.fitCameraToPath(points, padding);
        }
    }

    /**
     * distances must line up with list by index (distances.get(i) belongs to list.get(i)). At most
     * one numbered marker is placed per point, and the threshold advances by one step each time.
     * Example: step 1000 and distances 400, 1000, 2600, 2900 give marker 1 at index 1 (next
     * threshold 2000), marker 2 at index 2 (next 3000), and none at index 3.
     */
    public void addKilometerMarkers(Context context, List<MapPoint> list, List<Float> distances, float distanceStep) {
        MarkerOptions2 options;
        int m = 1;
        float nextDistance = distanceStep;
        int n = list.size();

        for (int i = 0; i < n; ++i) {
            MapPoint mapPoint = list.get(i);
            if (mapPoint.position != null) {
                float distance = distances.get(i);
                if (distance >= nextDistance) {
                    // The running count m is drawn centred on the waypoint drawable.
                    Bitmap icon = createLabelBitmap(context, R.drawable.waypoint, String.valueOf(m));
                    options = map.createIconFromBitmap(icon);
                    options.setPosition(mapPoint.position);
                    options.setAnchor(0.5f, 0.5f);
                    map.addMarkerFromOptions(options);
                    ++m;
                    nextDistance += distanceStep;
                }
            }
        }
    }

    /**
     * Skips points with a null position or with both coordinates 0. A selected point that follows
     * an unselected valid point gets a finish pin. An unselected point that follows a selected one
     * gets a pause pin, placed at the previous selected point's position but stored under the
     * current index.
     */
    public void addWaypointMarkers(List<MapPoint> list) {
        MarkerOptions2 options;
        MapPoint mapPoint;
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            mapPoint = list.get(i);
            if (mapPoint.position != null && (mapPoint.position.latitude != 0 || mapPoint.position.longitude != 0)) {
                if (mapPoint.selected) {
                    // findPreviousValidIndex ignores selection and returns -1 for the first valid
                    // point, so that point never gets a finish pin.
                    int previousPointIndex = findPreviousValidIndex(list, i);
                    if (previousPointIndex > -1 && list.size() > 1) {
                        MapPoint prevMapPoint = list.get(previousPointIndex);
                        if (!prevMapPoint.selected && finishMarkers.indexOfKey(i) < 0) {
                            options = map.createMarkerIcon(context, R.drawable.finish_pin);
                            options.setAnchor(0.5f, 0.5f);
                            options.setPosition(mapPoint.position);
                            MapMarker marker = map.addMarkerFromOptions(options);
                            finishMarkers.put(i, marker);
                        }
                    }
                } else {
                    int previousPointIndex = findPreviousValidIndex(list, i);
                    if (previousPointIndex > -1) {
                        MapPoint prevMapPoint = list.get(previousPointIndex);
                        // A pause pin is also withheld where a finish pin is already recorded for
                        // the same index.
                        if (prevMapPoint != null && prevMapPoint.selected && waypointMarkers.indexOfKey(i) < 0 && finishMarkers.indexOfKey(i) < 0) {
                            options = map.createMarkerIcon(context, R.drawable.waypoint_pause);
                            options.setAnchor(0.5f, 0.5f);
                            options.setPosition(prevMapPoint.position);
                            MapMarker marker = map.addMarkerFromOptions(options);
                            waypointMarkers.put(i, marker);
                        }
                    }
                }
            }
        }
    }

    /**
     * The first call creates the marker; later calls only move it. A null position is ignored.
     */
    public void setStartMarker(LatLng2 position) {
        if (position == null) {
            return;
        }
        if (startMarker == null) {
            MarkerOptions2 options = map.createMarkerIcon(context, R.drawable.record);
            options.setPosition(position);
            options.setAnchor(0.5f, 0.5f);
            startMarker = map.addMarkerFromOptions(options);
        } else {
            startMarker.setPosition(position);
        }
    }

    /**
     * Same create-once, then move pattern as the start marker, using the location icon.
     */
    public void updateCurrentMarker(LatLng2 position) {
        if (position == null) {
            return;
        }
        if (currentMarker == null) {
            MarkerOptions2 options = map.createMarkerIcon(context, R.drawable.location);
            options.setPosition(position);
            options.setAnchor(0.5f, 0.5f);
            currentMarker = map.addMarkerFromOptions(options);
        } else {
            currentMarker.setPosition(position);
        }
    }

    /**
     * The accuracy is rounded, coloured with the invalid colours above threshold and the valid
     * ones otherwise, and hidden at 500 or more. Example: 12.4 with threshold 20 becomes 12, valid
     * and visible; 620 is invalid and hidden.
     */
    public void drawAccuracyCircle(LatLng2 position, float accuracy, float threshold) {
        if (position == null) {
            return;
        }
        accuracy = Math.round(accuracy);
        int strokeColor;
        if (accuracy > threshold) {
            strokeColor = ContextCompat.getColor(context, R.color.map_accuracy_invalid_stroke);
        } else {
            strokeColor = ContextCompat.getColor(context, R.color.map_accuracy_valid_stroke);
        }
        int color;
        if (accuracy > threshold) {
            color = ContextCompat.getColor(context, R.color.map_accuracy_invalid_fill);
        } else {
            color = ContextCompat.getColor(context, R.color.map_accuracy_valid_fill);
        }
        boolean visible = accuracy < 500.0f;
        // The circle is built on the first call. Later calls compare every property and write all
        // of them only if at least one differs.
        if (accuracyCircle == null) {
            MarkerBuilder options = map.newMarkerBuilder();
            options.withPosition(position);
            options.withStrokeWidth(1f);
            options.withStrokeColor(strokeColor);
            options.withColor(color);
            options.withRadius(accuracy);
            options.withVisible(visible);
            accuracyCircle = map.addMarker(options);
        } else {
            LatLng2 markerPosition = accuracyCircle.getPosition();
            double markerAccuracy = accuracyCircle.getRadius();
            int markerStrokeColor = accuracyCircle.getStrokeColor();
            int markerColor = accuracyCircle.getFillColor();
            boolean markerVisible = accuracyCircle.isVisible();
            if (markerPosition.latitude != position.latitude || markerPosition.longitude != position.longitude || markerAccuracy != accuracy || markerStrokeColor != strokeColor || markerColor != color || markerVisible != visible) {
                accuracyCircle.setPosition(position);
                accuracyCircle.setRadius(accuracy);
                accuracyCircle.setStrokeColor(strokeColor);
                accuracyCircle.setColor(color);
                accuracyCircle.setVisible(visible);
            }
        }

        // The centre icon follows the circle on every call, created once and then moved.
        if (accuracyMarker == null) {
            MarkerOptions2 options = map.createMarkerIcon(context, R.drawable.accuracy);
            options.setPosition(position);
            options.setAnchor(0.5f, 0.5f);
            accuracyMarker = map.addMarkerFromOptions(options);
        } else {
            accuracyMarker.setPosition(position);
        }
    }

    /**
     * Returns unless both a filtered location and a duration exist; distance is optional and
     * defaults to 0. Distance in km, its unit label and the formatted duration fill the map_info
     * string, which is rendered to a bitmap and placed at the filtered location.
     */
    public void showSummaryMarker(Context context, SessionMetrics metrics) {
        if (!metrics.hasValue(ValueType.LOCATION_FILTERED) || !metrics.hasValue(ValueType.DURATION)) {
            return;
        }
        double distance = 0;
        if (metrics.hasValue(ValueType.DISTANCE)) {
            distance = metrics.getDistance();
        }
        Location location = metrics.getFilteredLocation();
        long duration = metrics.getDuration();

        InfoWindowRenderer renderer = new InfoWindowRenderer(context);
        String infoText = String.format(
                AppLocale.getLocale(),
                context.getResources().getString(R.string.map_info),
                ValueFormatter.formatDistanceKm(distance),
                context.getResources().getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE)),
                ValueFormatter.formatDuration(duration));
        Bitmap icon = renderer.renderText(infoText);

        MarkerOptions2 options = map.createIconFromBitmap(icon);
        options.setPosition(new LatLng2(location.getLatitude(), location.getLongitude()));
        // The earlier summary marker is removed so only one is shown at a time.
        if (infoMarker != null) {
            infoMarker.remove();
        }
        infoMarker = map.addMarkerFromOptions(options);
    }

    /**
     * Copies the drawable into a new ARGB bitmap of the same size and centres the label on it.
     * Labels shorter than 3 characters use 11dp text and longer ones use 8dp, each scaled by the
     * screen density.
     */
    public Bitmap createLabelBitmap(Context context, int resId, String label) {
        Bitmap bitmap = AppUtils.getDrawableBitmap(context, resId);

        int w = bitmap.getWidth(), h = bitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float fontSizeDp = 8f;
        if (label.length() < 3) {
            fontSizeDp = 11f;
        }
        paint.setTextSize((int) (fontSizeDp * context.getResources().getDisplayMetrics().density));
        canvas.drawBitmap(bitmap, 0, 0, null);

        Rect bounds = new Rect(0, 0, w, h);
        RectF boundsF = new RectF(bounds);
        // right and bottom first hold the text width and height; left and top then become offsets
        // that centre that box. For example, a 48-wide bitmap and 20-wide text give left 14.
        boundsF.right = paint.measureText(label, 0, label.length());
        boundsF.bottom = paint.descent() - paint.ascent();
        boundsF.left += (bounds.width() - boundsF.right) / 2.0f;
        boundsF.top += (bounds.height() - boundsF.bottom) / 2.0f;
        // The baseline is top minus ascent, because ascent is negative, which puts the text's top
        // edge at boundsF.top.
        canvas.drawText(label, boundsF.left, boundsF.top - paint.ascent(), paint);

        return result;
    }

    /**
     * Builds the route from the whole list and starts a new segment wherever, compared with
     * lastPoint, a point's position presence, its selection or its style changes. Only selected
     * points with a position become vertices. When selection resumes after unselected points, a
     * two-point pause-coloured bridge joins the last drawn point to the new one.
     */
    public void updateRoute(List<MapPoint> list, MarkerStyle style) {
        MapPoint nextPoint;
        boolean changedPosition;
        boolean changedSelection;
        boolean changedSpeed;
        int paused = -3355444; // light grey for paused segments

        for (int i = 0, n = list.size(); i < n; ++i) {
            nextPoint = list.get(i);
            // With no open segment, a point only moves lastPoint forward, and only when it has a
            // position.
            if (polylineOptions == null) {
                if (nextPoint.position != null) {
                    if (nextPoint.selected) {
                        // The bridge runs from the last point drawn before the pause to the
                        // current point; the second drawSegment adds the current point unless it
                        // has the same coordinates.
                        if (lastDrawnPoint != null && lastPoint != null && !lastPoint.selected) {
                            polylineOptions = map.newPolyline();
                            polylineOptions.setColor(paused);
                            polylineOptions.setWidth((float) style.getWidth(nextPoint));
                            drawSegment(lastDrawnPoint, nextPoint);
                            drawSegment(nextPoint, lastDrawnPoint);
                            polyline = map.addPolyline(polylineOptions);
                            polyline = null;
                        }
                        polylineOptions = map.newPolyline();
                        polylineOptions.setColor(style.getColor(nextPoint));
                        polylineOptions.setWidth((float) style.getWidth(nextPoint));
                        // Opens the new segment with this point as its first vertex.
                        drawSegment(nextPoint, lastDrawnPoint);
                        lastDrawnPoint = nextPoint;
                        polyline = null;
                    }
                    lastPoint = nextPoint;
                }
                continue;
            }
            // Compares whether a position exists, not the coordinates themselves.
            changedPosition = (lastPoint.position == null) != (nextPoint.position == null);
            changedSelection = lastPoint.selected != nextPoint.selected;
            changedSpeed = style.hasChanged(lastPoint, nextPoint);
            if (changedPosition || changedSelection || changedSpeed) {
                // The boundary point closes the old segment and also opens the next one, so
                // adjacent segments share a vertex and a colour change leaves no gap.
                if (nextPoint.position != null && nextPoint.selected) {
                    drawSegment(nextPoint, lastDrawnPoint);
                }
                // A segment with a single vertex is not added to the map.
                if (polylineOptions.getPointCount() > 1) {
                    polyline = map.addPolyline(polylineOptions);
                }
                polylineOptions = null;
                polyline = null;
                if (nextPoint.position != null && nextPoint.selected) {
                    polylineOptions = map.newPolyline();
                    polylineOptions.setColor(style.getColor(nextPoint));
                    polylineOptions.setWidth((float) style.getWidth(nextPoint));
                    drawSegment(nextPoint, lastDrawnPoint);
                    lastDrawnPoint = nextPoint;
                    polyline = null;
                } else {
                    polylineOptions = null;
                }
                lastPoint = nextPoint;
                continue;
            }
            if (nextPoint.position != null && nextPoint.selected) {
                // At 499 vertices the point is added, the segment is handed to the map, and a new
                // segment starts at the same point. Each polyline stays near 500 points while the
                // line stays joined.
                if (polylineOptions.getPointCount() >= 499) {
                    drawSegment(nextPoint, lastDrawnPoint);
                    if (polyline != null) {
                        polyline.attachPolyline(polylineOptions);
                    } else {
                        polyline = map.addPolyline(polylineOptions);
                    }
                    polylineOptions = map.newPolyline();
                    polylineOptions.setColor(style.getColor(nextPoint));
                    polylineOptions.setWidth((float) style.getWidth(nextPoint));
                    drawSegment(nextPoint, lastDrawnPoint);
                    lastDrawnPoint = nextPoint;
                    polyline = null;
                } else {
                    drawSegment(nextPoint, lastDrawnPoint);
                    lastDrawnPoint = nextPoint;
                }
            }
            lastPoint = nextPoint;
        }

        // Flushes the segment still open when the loop ends.
        if (polylineOptions != null && polylineOptions.getPointCount() > 1) {
            polyline = map.addPolyline(polylineOptions);
        }
    }

    /**
     * Adds p0's position unless it equals p1's, which drops repeated consecutive vertices. p1 may
     * be null, as it is for the first drawn point. Nothing happens when no segment is open.
     */
    private void drawSegment(MapPoint p0, MapPoint p1) {
        if (polylineOptions == null) {
            return;
        }
        LatLng2 thisPoint = p0.position;
        LatLng2 lastPoint = null;
        if (p1 != null) {
            lastPoint = p1.position;
        }
        if (lastPoint != null && thisPoint.latitude == lastPoint.latitude && thisPoint.longitude == lastPoint.longitude) {
            return;
        }
        polylineOptions.addPoint(thisPoint);
    }

    /**
     * Handles the single point at index i, continuing from the state left by updateRoute or the
     * previous call. Unlike updateRoute, the open segment is pushed to the map after each added
     * vertex once it has at least two, so the visible line grows as points arrive.
     */
    public void updatePolyline(List<MapPoint> list, MarkerStyle style, int i) {
        MapPoint thisPoint = list.get(i);
        // A point without a position is ignored entirely and leaves lastPoint unchanged.
        if (thisPoint.position == null) {
            return;
        }
        if (polylineOptions == null) {
            int paused = -3355444; // light grey for paused segments
            if (thisPoint.selected) {
                if (lastDrawnPoint != null && lastPoint != null && !lastPoint.selected) {
                    polylineOptions = map.newPolyline();
                    polylineOptions.setColor(paused);
                    polylineOptions.setWidth((float) style.getWidth(thisPoint));
                    drawSegment(lastDrawnPoint, thisPoint);
                    drawSegment(thisPoint, lastDrawnPoint);
                    polyline = map.addPolyline(polylineOptions);
                    polyline = null;
                }
                polylineOptions = map.newPolyline();
                polylineOptions.setColor(style.getColor(thisPoint));
                polylineOptions.setWidth((float) style.getWidth(thisPoint));
                drawSegment(thisPoint, lastDrawnPoint);
                lastDrawnPoint = thisPoint;
            }
            lastPoint = thisPoint;
        } else {
            boolean changedPosition = (lastPoint == null) != (thisPoint == null);
            boolean changedSelection = lastPoint.selected != thisPoint.selected;
            boolean changedSpeed = style.hasChanged(lastPoint, thisPoint);
            if (changedPosition || changedSelection || changedSpeed) {
                if (thisPoint != null && thisPoint.selected) {
                    drawSegment(thisPoint, lastDrawnPoint);
                }
                // When a handle from an earlier push exists the segment is attached to it;
                // otherwise it is added as a new polyline.
                if (polylineOptions.getPointCount() > 1) {
                    if (polyline != null) {
                        polyline.attachPolyline(polylineOptions);
                    } else {
                        polyline = map.addPolyline(polylineOptions);
                    }
                }
                polylineOptions = null;
                polyline = null;
                if (thisPoint != null && thisPoint.selected) {
                    polylineOptions = map.newPolyline();
                    polylineOptions.setColor(style.getColor(thisPoint));
                    polylineOptions.setWidth((float) style.getWidth(thisPoint));
                    drawSegment(thisPoint, lastDrawnPoint);
                    lastDrawnPoint = thisPoint;
                    polyline = null;
                } else {
                    polylineOptions = null;
                }
                lastPoint = thisPoint;
            } else {
                if (thisPoint != null && thisPoint.selected) {
                    if (polylineOptions.getPointCount() >= 499) {
                        drawSegment(thisPoint, lastDrawnPoint);
                        if (polyline != null) {
                            polyline.attachPolyline(polylineOptions);
                        } else {
                            polyline = map.addPolyline(polylineOptions);
                        }
                        polylineOptions = map.newPolyline();
                        polylineOptions.setColor(style.getColor(thisPoint));
                        polylineOptions.setWidth((float) style.getWidth(thisPoint));
                        drawSegment(thisPoint, lastDrawnPoint);
                        lastDrawnPoint = thisPoint;
                        polyline = null;
                    } else {
                        drawSegment(thisPoint, lastDrawnPoint);
                        lastDrawnPoint = thisPoint;
                        // Pushing here after every vertex keeps the on-screen line current during
                        // recording.
                        if (polylineOptions.getPointCount() > 1) {
                            if (polyline != null) {
                                polyline.attachPolyline(polylineOptions);
                            } else {
                                polyline = map.addPolyline(polylineOptions);
                            }
                        }
                    }
                } else {
                    // An unselected point with no detected change drops the open segment without
                    // adding it to the map.
                    polylineOptions = null;
                }
                lastPoint = thisPoint;
            }
        }
    }

    /**
     * Walks backwards and returns the last point that has a position, selected or not. Returns
     * null for an empty list or when no point has a position.
     */
    public MapPoint findLastValidPoint(List<MapPoint> list) {
        int n = list.size();
        if (n < 1) {
            return null;
        }
        for (int i = n - 1; i >= 0; --i) {
            MapPoint mapPoint = list.get(i);
            if (mapPoint.position != null) {
                return mapPoint;
            }
        }
        return null;
    }

    /**
     * Returns the first point that is both selected and has a position, or null.
     */
    public MapPoint findFirstVisiblePoint(List<MapPoint> list) {
        if (list.size() == 0) {
            return null;
        }
        for (int i = 0, n = list.size(); i < n; ++i) {
            MapPoint mapPoint = list.get(i);
            if (mapPoint.position != null && mapPoint.selected) {
                return mapPoint;
            }
        }
        return null;
    }

    /**
     * The backward counterpart of findFirstVisiblePoint.
     */
    public MapPoint findLastVisiblePoint(List<MapPoint> list) {
        if (list.isEmpty()) {
            return null;
        }
        for (int i = list.size() - 1; i >= 0; --i) {
            MapPoint mapPoint = list.get(i);
            if (mapPoint.position != null && mapPoint.selected) {
                return mapPoint;
            }
        }
        return null;
    }

    /**
     * Includes startPosition itself, which must be below the list size, and walks back to a
     * selected point whose coordinates are not both 0. Returns -1 if there is none.
     */
    public int findLastMovingIndex(List<MapPoint> list, int startPosition) {
        int index = -1;
        int i = startPosition;
        while (i >= 0) {
            MapPoint p = list.get(i);
            if (p.position!=null && p.selected) {
                if (p.position.latitude!=0 || p.position.longitude!=0) {
                    return i;
                }
            }
            --i;
        }
        return index;
    }

    /**
     * Starts at startPosition - 1, ignores selection, and skips null entries, null positions and
     * (0,0). Example: for [A at 0,0; B valid; C] with startPosition 2 the result is 1;
     * startPosition 0 returns -1.
     */
    public int findPreviousValidIndex(List<MapPoint> list, int startPosition) {
        int index = -1;
        int i = startPosition-1;
        if (i < 0) {
            return index;
        }
        while (i >= 0) {
            MapPoint p = list.get(i);
            if (p!=null && p.position!=null) {
                if (p.position.latitude!=0 || p.position.longitude!=0) {
                    return i;
                }
            }
            --i;
        }
        return index;
    }

}
