/*
 * Builds a Google PolylineOptions behind the app's Polyline2 API and keeps its own list of LatLng2
 * points. GooglePolyline.attachPolyline and getPointCount read that list.
 * GoogleMapAdapter.addPolyline casts build() back to PolylineOptions.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Polyline2;

import java.util.ArrayList;
import java.util.List;

/**
 * Class GooglePolylineOptions wraps {@code com.google.android.gms.maps.model.PolylineOptions}
 * and implements {@link Polyline2}
 *
 */
public class GooglePolylineOptions extends Polyline2 {
    private final PolylineOptions polylineOptions;
    /**
     * Mirrors the points given to polylineOptions, with addPoint keeping both in step. getPoints
     * returns this list itself, not a copy.
     */
    private ArrayList<LatLng2> points;

    public GooglePolylineOptions() {
        points = new ArrayList<LatLng2>(0);
        polylineOptions = new PolylineOptions();
        // Defaults are black and 10 pixels wide.
        polylineOptions.color(Color.BLACK);
        polylineOptions.width(10.0f);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void setColor(int color) {
        polylineOptions.color(color);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public List<LatLng2> getPoints() {
        return points;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Object build() {
        return polylineOptions;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void setWidth(float width) {
        polylineOptions.width(width);
    }


    @Override
    /**
     * {@inheritDoc}
     */
    public void addPoint(LatLng2 position) {
        // Each point goes into both the native options and the mirror list, so getPointCount
        // matches what the line will draw.
        polylineOptions.add(new LatLng(position.latitude,position.longitude));
        points.add(position);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public int getPointCount() {
        return points.size();
    }
}
