// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
package com.google.android.gms.maps.model;

public final class Marker {
    final MapLayer layer;
    final BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;
    private LatLng position;
    private String title;
    private String snippet;
    private Object tag;

    Marker(MapLayer layer, MarkerOptions options) {
        this.layer = layer;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        layer.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        layer.remove(this);
    }

    public void showInfoWindow() {
        layer.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            layer.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return layer.infoMarker == this;
    }
}
