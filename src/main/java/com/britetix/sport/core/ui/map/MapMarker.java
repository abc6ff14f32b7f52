/*
 * Provider-neutral handle to an icon marker on a Map, holding a title, snippet and Bundle of
 * extras; getNativeMarker gives the provider's own marker object and remove takes it off the map.
 */
package com.britetix.sport.core.ui.map;

import android.os.Bundle;

public abstract class MapMarker {
    public abstract Bundle getExtras();

    public abstract String getSnippet();

    public abstract Object getNativeMarker();

    public abstract String getTitle();

    public abstract void setExtras(Bundle extras);

    public abstract void setPosition(LatLng2 position);

    public abstract void setSnippet(String snippet);

    public abstract void setTitle(String title);

    public abstract void remove();
}
