/*
 * Styling rule that gives a point's colour and width and tells whether two points differ in style.
 */
package com.britetix.sport.core.ui.map;

public interface MarkerStyle {
    int getColor(MapPoint mapPoint);

    int getWidth(MapPoint mapPoint);

    boolean hasChanged(MapPoint prev, MapPoint curr);
}
