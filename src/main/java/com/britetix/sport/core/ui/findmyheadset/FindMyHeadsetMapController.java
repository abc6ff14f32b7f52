/*
 * Draws the user's own position and one marker per headset group on a Map, each with an accuracy
 * circle, and keeps them in step with new data. updateLocation stores the latest phone fix.
 * updateHeadsets passes incoming records and the current markers to a HeadsetPositionDiffer, then
 * builds markers for new groups, moves matched ones and removes stale ones. A marker click looks
 * the headset up by the identifier stored in the marker's extras, fills the info window through
 * the adapter installed by setupMap, and reports the group's records to the
 * HeadsetPositionCallback; a map click clears them. setupMap must run before clicks or the info
 * window can work.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.findmyheadset.HeadsetAsset;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.findmyheadset.PositionEvent;
import com.britetix.sport.core.ui.map.CameraPosition2;
import com.britetix.sport.core.ui.map.InfoWindowAdapter;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.LatLngList;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.map.MarkerBuilder;
import com.britetix.sport.core.ui.map.MarkerOptions2;
import com.britetix.sport.core.ui.map.MarkerState;
import com.britetix.sport.core.ui.view.DividedDrawable;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.FindMyHeadsetMapAssets;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class FindMyHeadsetMapController {
    /**
     * Largest gap between the phone's last fix time and a headset record's time for an APP_ACTIVE
     * record to be drawn at the phone's location: 10 seconds, which is 10000 ms.
     */
    public static final long UPDATE_WINDOW_MS = TimeUnit.SECONDS.toMillis(10);

    private MapMarker locationMarker;
    private MarkerState accuracyCircle;

    /**
     * Markers now on the map. updateHeadsets replaces the whole list, and it is passed back to the
     * differ as the existing set on the next update.
     */
    private List<HeadsetMarker> headsetMarkers = new ArrayList<>(2);
    private Context context;
    private Map map;
    private HeadsetPositionDiffer groupTracker;
    private AddressLookup addressResolver;
    private HeadsetPositionCallback infoWindowUpdater;
    private AccuracyCircleStyle circleStyle;

    /**
     * Most recent phone fix, null until updateLocation runs; used for the camera fit and to place
     * APP_ACTIVE headsets.
     */
    private Location lastLocation;

    FindMyHeadsetMapController(Context context,
                               Map map,
                               HeadsetPositionDiffer groupTracker,
                               AddressLookup addressResolver,
                               HeadsetPositionCallback infoWindowUpdater) {
        this.context = context;
        this.map = map;
        circleStyle = createCircleStyle(context);
        this.groupTracker = groupTracker;
        this.addressResolver = addressResolver;
        this.infoWindowUpdater = infoWindowUpdater;
    }

    public boolean hasLocation() {
        return lastLocation != null;
    }

    /**
     * Reads the differ's result from the last updateHeadsets call, so before any update both lists
     * are empty and this returns true.
     */
    public boolean hasNoHeadsets() {
        return groupTracker.getMatchedMarkers().isEmpty() && groupTracker.getNewGroups().isEmpty();
    }

    /**
     * True when the last diff found a group whose serial number matched no existing marker.
     */
    public boolean hasUnmatchedRecords() {
        return groupTracker.hasChanges();
    }

    public void refreshMarkers() {
        fitCameraToMarkers(headsetMarkers, lastLocation);
    }

    /**
     * Linear scan for the marker whose group identifier (serial number plus asset id) equals the
     * extras value. Returns null when the key is absent, the value is null or nothing matches.
     */
    private HeadsetMarker findMarkerByHeadset(Bundle extras) {
        if(extras.containsKey("headset_identifier")) {
            final String headset = extras.getString("headset_identifier");

            for (int i = 0; i < headsetMarkers.size(); i++) {
                HeadsetMarker headsetMarker = headsetMarkers.get(i);
                if(headset != null && headset.equals(headsetMarker.getGroup().getIdentifier())) {
                    return headsetMarker;
                }
            }

        }
        return null;
    }

    private Map.MarkerClickListener markerClickListener = new Map.MarkerClickListener() {
        @Override
        public boolean onMarkerClick(MapMarker marker) {
            // Markers that carry no extras get no info window; headset markers get their extras in
            // createHeadsetMarker.
            if(marker.getExtras() == null) {
                return true;
            }
            HeadsetMarker m = findMarkerByHeadset(marker.getExtras());
            if(m != null) {
                infoWindowUpdater.onPositionsUpdated(m.getGroup().getRecords());
                // The label goes into the snippet and the address description into the title; the
                // adapter in setupMap shows the snippet in the title view and the title in the
                // description view.
                marker.setSnippet(m.getLabel());
                marker.setTitle(m.describe(addressResolver, context));
                map.showInfoWindow(marker);
                // Recentres on the headset and keeps the current bearing, tilt and zoom, so only
                // the target moves.
                CameraPosition2 cameraPosition = map.getCameraPosition();
                CameraPosition2 newPosition = new CameraPosition2();
                newPosition.target = m.getPosition();
                newPosition.bearing = cameraPosition.bearing;
                newPosition.tilt = cameraPosition.tilt;
                newPosition.zoom = cameraPosition.zoom;
                map.animateCamera(newPosition, null);
            }
            return true;
        }

    };

    /**
     * A click on empty map clears the info window data and calls hideInfoWindow on each headset
     * marker.
     */
    private Map.MapClickListener mapClickListener = new Map.MapClickListener() {
        @Override
        public void onMapClick(LatLng2 latLng2) {
            infoWindowUpdater.onPositionsCleared();
            for (int i = 0; i < headsetMarkers.size(); i++) {
                map.hideInfoWindow(headsetMarkers.get(i).getMarker());
            }
        }
    };

    public void setupMap(final View view) {

        map.setOnMapClickListener(mapClickListener);
        map.setOnMarkerClickListener(markerClickListener);

        // The one view passed in is reused for every info window, and bindMarker rewrites its two
        // text views from the clicked marker each time.
        InfoWindowAdapter adapter = new InfoWindowAdapter() {

            @Override
            public View getView() {
                return view;
            }

            @Override
            public void bindMarker(MapMarker marker) {
                TextView title = (TextView)view.findViewById(R.id.find_my_headset_info_window_title);
                TextView desc = (TextView)view.findViewById(R.id.find_my_headset_info_window_description);
                title.setText(marker.getSnippet());
                desc.setText(marker.getTitle());
            }
        };
        map.setInfoWindowAdapter(adapter);
    }

    /**
     * The style holds the valid-range fill and stroke colours and a size of 60 dp in pixels; on a
     * display with density 2.0, radiusPx is 120.
     */
    private AccuracyCircleStyle createCircleStyle(Context context) {
        AccuracyCircleStyle s = new AccuracyCircleStyle();
        s.fillColor = ContextCompat.getColor(context, R.color.map_accuracy_valid_fill);
        ContextCompat.getColor(context, R.color.map_accuracy_invalid_fill);
        s.strokeColor = ContextCompat.getColor(context, R.color.map_accuracy_valid_stroke);
        ContextCompat.getColor(context, R.color.map_accuracy_invalid_stroke);
        context.getResources().getInteger(R.integer.min_location_accuracy);
        s.radiusPx = (int)(context.getResources().getDisplayMetrics().density * 60);
        return s;
    }

    /**
     * The first fix always creates the position marker and its accuracy circle. Later fixes move
     * them unless the coordinates are exactly (0, 0). Every fix is stored as lastLocation, so a
     * (0, 0) fix still affects updateHeadsetMarker and the camera fit.
     */
    void updateLocation(Location location) {
        if(locationMarker == null) {
            Bitmap icon = AppUtils.getDrawableBitmap(context, R.drawable.icon_position_marker);
            locationMarker = addMarker(location.getLatitude(), location.getLongitude(), 0, icon);
            accuracyCircle = addAccuracyCircle(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        } else if (location.getLatitude() != 0 || location.getLongitude() != 0) {
            moveMarker(location.getLatitude(), location.getLongitude(), locationMarker);
            updateAccuracyCircle(location.getLatitude(), location.getLongitude(), location.getAccuracy(), accuracyCircle);
        }

        lastLocation = location;
    }

    /**
     * groupTracker.update must see the current headsetMarkers before the list is replaced at the
     * end. New markers come first in the result, followed by matched ones. Stale markers lose
     * their info window, marker and circle and drop out of the list.
     */
    void updateHeadsets(List<HeadsetPositionRecord> records) {
        // Combine headset data to show a single marker for multiple headsets.
        List<HeadsetMarker> updatedMarkers = new ArrayList<>(2);

        // Diff input from headsets with existing markers
        groupTracker.update(records, headsetMarkers);

        // Draw new markers
        for (HeadsetRecordGroup g : groupTracker.getNewGroups()) {
            updatedMarkers.add(buildHeadsetMarker(g));
        }

        // Update existing matched markers
        for (HeadsetMarker m : groupTracker.getMatchedMarkers()) {
            updateHeadsetMarker(m);
            updatedMarkers.add(m);
        }

        // Remove stale markers
        for (HeadsetMarker m : groupTracker.getStaleMarkers()) {
            map.hideInfoWindow(m.getMarker());
            m.getMarker().remove();
            m.getCircle().remove();
        }

        headsetMarkers = updatedMarkers;
    }

    /**
     * Removes every headset marker and circle from the map and empties the list; the differ keeps
     * its last result until the next updateHeadsets call.
     */
    public void clearHeadsetMarkers() {
        for (int i = 0; i < headsetMarkers.size(); i++) {
            HeadsetMarker m = headsetMarkers.get(i);
            map.hideInfoWindow(m.getMarker());
            m.getMarker().remove();
            m.getCircle().remove();
        }
        headsetMarkers.clear();
    }

    /**
     * Assets are looked up by the first record's pid. A merged group (several records at one spot)
     * gets a split drawable from the icon and colour resources and just the title. A single
     * primary earbud gets the title plus extra text and the colour drawable. Any other single
     * record gets the title plus subtitle and the icon drawable.
     */
    private HeadsetMarker buildHeadsetMarker(HeadsetRecordGroup records) {
        HeadsetPositionRecord firstRecord = records.getFirstRecord();
        FindMyHeadsetMapAssets assets = CapabilityManager.getInstance().getFindMyHeadsetMapAssets(firstRecord.getPid());

        // if we have multiple headsets, draw them as one
        if(records.isMerged()) {
            DividedDrawable dd = new DividedDrawable(context, assets.getIconResId(), assets.getColorResId());
            return createHeadsetMarker(records, records.getFirstRecord(), context.getString(assets.getTitleResId()), createIcon(dd));
        } else if (firstRecord.getAsset() == HeadsetAsset.PRIMARY_EARBUD) {
            return createHeadsetMarker(records, records.getFirstRecord(), context.getString(assets.getTitleResId()) + " " + context.getString(assets.getExtraResId())
                    , createIcon(android.support.v7.content.res.AppCompatResources.getDrawable(context, assets.getColorResId())));
        } else {
            return createHeadsetMarker(records, records.getFirstRecord(), context.getString(assets.getTitleResId()) + " " + context.getString(assets.getSubtitleResId())
                    , createIcon(android.support.v7.content.res.AppCompatResources.getDrawable(context, assets.getIconResId())));
        }
    }

    /**
     * Layers the given drawable over a circular background and renders both into one bitmap for
     * the marker icon.
     */
    private Bitmap createIcon(Drawable drawable) {
        Drawable background = android.support.v7.content.res.AppCompatResources.getDrawable(context, R.drawable.view_bg_circle_empty);

        LayerDrawable iconAndButton = new LayerDrawable(new Drawable[] { background, drawable });
        return AppUtils.drawableToBitmap(iconAndButton);
    }

    /**
     * The extras carry the group identifier that findMarkerByHeadset matches on a click. An
     * address request starts here so describe can show the address once it resolves; until then
     * appendAddress gets null and leaves it out.
     */
    private HeadsetMarker createHeadsetMarker(HeadsetRecordGroup group, HeadsetPositionRecord record, String label, Bitmap icon) {

        MapMarker marker = addMarker(record.getLatitude(), record.getLongitude(), 0, icon);
        Bundle extras = new Bundle();
        extras.putString("headset_identifier", group.getIdentifier());
        marker.setExtras(extras);
        MarkerState circle = addAccuracyCircle(record.getLatitude(), record.getLongitude(), record.getAccuracy());
        addressResolver.requestAddress(record.getLatitude(), record.getLongitude());
        return new HeadsetMarker(group, label, marker, circle);
    }

    /**
     * For an APP_ACTIVE record timed within UPDATE_WINDOW_MS of the phone fix, the marker and
     * circle follow the phone's location. With a fix time of 100000 ms and a record time of 95000
     * ms, the gap is 5000 ms, under 10000, so the phone's coordinates are used. Otherwise the
     * marker moves only when the group's position changed, and the circle only when needsRedraw is
     * true. In both branches a position change clears and hides the info window, since its text
     * describes the old spot.
     */
    private void updateHeadsetMarker(HeadsetMarker groupMarker) {
        HeadsetPositionRecord position = groupMarker.getGroup().getFirstRecord();

        if(lastLocation != null
                && position.getTriggerEvent() == PositionEvent.APP_ACTIVE
                && Math.abs(lastLocation.getTime() - position.getTime()) < UPDATE_WINDOW_MS) {
            moveMarker(lastLocation.getLatitude(), lastLocation.getLongitude(), groupMarker.getMarker());
            updateAccuracyCircle(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAccuracy(), groupMarker.getCircle());

            if(groupMarker.isPositionChanged()) {
                infoWindowUpdater.onPositionsCleared();
                map.hideInfoWindow(groupMarker.getMarker());
            }
        } else {
            if(groupMarker.isPositionChanged()) {
                moveMarker(position.getLatitude(), position.getLongitude(), groupMarker.getMarker());
                infoWindowUpdater.onPositionsCleared();
                map.hideInfoWindow(groupMarker.getMarker());
            }
            if(groupMarker.needsRedraw()) {
                updateAccuracyCircle(position.getLatitude(), position.getLongitude(), position.getAccuracy(), groupMarker.getCircle());
            }
        }
    }

    /**
     * Collects each marker's first-record position, plus the phone fix when there is one, and
     * passes circleStyle.radiusPx with them to the map's camera fit.
     */
    private void fitCameraToMarkers(List<HeadsetMarker> markers, Location location) {
        LatLngList list = new LatLngList();
        for (HeadsetMarker m : markers) {
            HeadsetPositionRecord p = m.getGroup().getFirstRecord();
            list.add(new LatLng2(p.getLatitude(), p.getLongitude()));
        }
        if(location != null) {
            list.add(new LatLng2(location.getLatitude(), location.getLongitude()));
        }
        map.fitCameraToPathWithCallback(list, circleStyle.radiusPx, null);
    }

    /**
     * A non-null bitmap takes precedence; iconResId is used only when icon is null. The anchor of
     * (0.5, 0.5) centres the icon on the coordinate.
     */
    private MapMarker addMarker(double latitude, double longitude, int iconResId, Bitmap icon) {
        LatLng2 latLng2 = new LatLng2(latitude, longitude);
        MarkerOptions2 options = null;
        if (icon == null) {
            options = map.createMarkerIcon(context, iconResId);
        } else {
            options = map.createIconFromBitmap(icon);
        }
        options.setPosition(latLng2);
        options.setAnchor(0.5f, 0.5f);
        return map.addMarkerFromOptions(options);
    }

    private void moveMarker(double latitude, double longitude, MapMarker marker) {
        LatLng2 latLng2 = new LatLng2(latitude, longitude);
        marker.setPosition(latLng2);
    }

    private MarkerState addAccuracyCircle(double latitude, double longitude, float accuracy) {
        LatLng2 position = new LatLng2(latitude, longitude);

        // The accuracy is rounded to a whole number, and the circle is hidden from 500 up. An
        // accuracy of 499.6 rounds to 500 and is hidden, while 499.4 rounds to 499 and stays
        // visible.
        float radius = Math.round(accuracy);
        boolean inValidRange =  radius < 500.0f;

        MarkerBuilder builder = map.newMarkerBuilder();
        builder.withPosition(position);
        builder.withStrokeWidth(1.0f);
        builder.withStrokeColor(circleStyle.strokeColor);
        builder.withColor(circleStyle.fillColor);
        builder.withRadius((double) radius);
        builder.withVisible(inValidRange);
        return map.addMarker(builder);
    }

    /**
     * Does nothing when the circle already sits at exactly these coordinates, so a new accuracy at
     * an unchanged position leaves radius and visibility as they were. Otherwise it applies the
     * same rounding and 500 cut-off as addAccuracyCircle.
     */
    private void updateAccuracyCircle(double latitude, double longitude, float accuracy, MarkerState circle) {
        LatLng2 position = circle.getPosition();
        if (position.latitude != latitude || position.longitude != longitude) {
            LatLng2 newPosition = new LatLng2(latitude, longitude);

            float radius = Math.round(accuracy);
            boolean inValidRange =  radius < 500.0f;

            circle.setPosition(newPosition);
            circle.setRadius(radius);
            circle.setStrokeColor(circleStyle.strokeColor);
            circle.setColor(circleStyle.fillColor);
            circle.setVisible(inValidRange);
        }
    }

    /**
     * Colours as resolved int values plus the pixel size computed in createCircleStyle.
     */
    private static class AccuracyCircleStyle {
        int strokeColor;
        int fillColor;
        int radiusPx;
    }
}
