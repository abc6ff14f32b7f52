/*
 * Growable list of points for fitting the camera; getPoints returns the live list, so edits
 * through it change this object.
 */
package com.britetix.sport.core.ui.map;

import java.util.ArrayList;

public class LatLngList {
    private final ArrayList<LatLng2> points = new ArrayList<>();

    public void add(LatLng2 position) {
        this.points.add(position);
    }

    public ArrayList<LatLng2> getPoints() {
        return this.points;
    }
}
