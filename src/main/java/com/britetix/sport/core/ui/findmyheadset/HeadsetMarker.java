/*
 * Pairs a headset record group with its map marker, accuracy circle and display label, and records
 * what changed when a newer group replaces the current one. The differ calls update with a matched
 * group, and the map controller then reads isPositionChanged and needsRedraw to decide what to
 * move or redraw. describe builds the multi-line info window text from the group's first record
 * and an address lookup.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.map.MarkerState;
import com.britetix.sport.util.AppLocale;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HeadsetMarker  {
    private final MapMarker marker;
    private final MarkerState circle;
    /**
     * Both flags start true, so a marker that has never been updated counts as changed.
     */
    private boolean positionChanged = true;
    private boolean stateChanged = true;

    private HeadsetRecordGroup group;
    private String label;

    HeadsetMarker(HeadsetRecordGroup group, String label, MapMarker marker, MarkerState circle) {
        this.group = group;
        this.label = label;
        this.marker = marker;
        this.circle = circle;
    }

    /**
     * Compares against the old group before replacing it. positionChanged is set when the
     * first-record coordinates differ. stateChanged is set when sameDevice is false, and that
     * method compares the first-record accuracy.
     */
    public void update(HeadsetRecordGroup newGroup) {
        positionChanged = !group.samePosition(newGroup);
        stateChanged = !group.sameDevice(newGroup);
        group = newGroup;
    }

    public boolean isPositionChanged() {
        return positionChanged;
    }

    public MarkerState getCircle() {
        return circle;
    }

    public HeadsetRecordGroup getGroup() {
        return group;
    }

    public LatLng2 getPosition() {
        HeadsetPositionRecord p = group.getFirstRecord();
        return new LatLng2(p.getLatitude(), p.getLongitude());
    }

    public MapMarker getMarker() {
        return marker;
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    /**
     * Text layout: the last-seen label and a newline, then the address and a newline when the
     * lookup has one, the formatted record time, a newline, and last the connection state text,
     * which may be empty.
     */
    public String describe(AddressLookup resolver, Context context) {
        StringBuilder builder = new StringBuilder(200);
        HeadsetPositionRecord position = group.getFirstRecord();

        // Last seen label
        builder.append(context.getResources().getString(R.string.find_my_hs_detail_info_last_seen));
        builder.append("\n");

        // Append formatted address
        appendAddress(builder, position.getLatitude(), position.getLongitude(), resolver);

        // Last seen date
        builder.append(formatLastSeen(context));

        builder.append("\n");
        builder.append(stateText(position, context));
        return builder.toString();
    }

    private void appendAddress(StringBuilder builder, double lat, double lng, AddressLookup resolver) {
        String address = resolver.getAddress(lat, lng);
        if(address != null) {
            builder.append(address);
            builder.append("\n");
        }
    }

    /**
     * Treats the first record's time as epoch milliseconds in a calendar built for the app locale,
     * then formats the resulting date.
     */
    private String formatLastSeen(Context context) {
        HeadsetPositionRecord position = group.getFirstRecord();
        Calendar calendar = new GregorianCalendar(AppLocale.getLocale());
        calendar.setTimeInMillis(position.getTime());
        return ValueFormatter.formatDateTime(calendar.getTime());
    }

    /**
     * APP_ACTIVE and HS_CONNECT both read as connected, HS_DISCONNECT as disconnected, and any
     * other trigger event gives an empty string.
     */
    private String stateText(HeadsetPositionRecord record, Context context) {
        String message;
        switch (record.getTriggerEvent()) {
            case APP_ACTIVE:
            case HS_CONNECT:
                message = context.getString(R.string.find_my_hs_detail_info_connected);
                break;
            case HS_DISCONNECT:
                message = context.getString(R.string.find_my_hs_detail_info_disconnected);
                break;
            default:
                message = "";
        }
        return message;
    }

    public boolean needsRedraw() {
        return positionChanged || stateChanged;
    }

}
