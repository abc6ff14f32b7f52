/*
 * Adapter handed to Map.setInfoWindowAdapter that binds a marker and supplies the view to show for
 * it.
 */
package com.britetix.sport.core.ui.map;

import android.view.View;

public interface InfoWindowAdapter {
    void bindMarker(MapMarker mapMarker);

    View getView();
}
