/*
 * Wraps a Baidu Marker for the shared MapMarker interface. The snippet is kept only in this
 * wrapper and starts as an empty string, while title and extras go straight to the native marker.
 * getExtras returns the same Bundle in which BaiduMapAdapter records whether an info window is
 * shown.
 */
package com.britetix.sport.core.ui.map.baidu;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MapMarker;

public class BaiduMarker extends MapMarker {
	private Marker marker;
	private String label;

	public BaiduMarker(Marker marker) {
		this.marker = marker;
		this.label = ""; //$NON-NLS-1$
	}
	
	@Override
	public void setSnippet(String label) {
		this.label = label;
	}

	@Override
	public String getSnippet() {
		return label;
	}

	// Common
	@Override
	public void setPosition(LatLng2 position) {
		// The position is converted from GPS into Baidu's frame.
		marker.setPosition(BaiduMapAdapter.toBaiduPoint(position));
	}

	// Map-specific
	@Override
	public Object getNativeMarker() {
		return marker;
	}

	@Override
	public void setTitle(String title) {
		// Marker title
		marker.setTitle(title);
	}

	@Override
	public Bundle getExtras() {
		return marker.getExtraInfo();
	}
	@Override
	public void setExtras(Bundle extras) {
		marker.setExtraInfo(extras);
	}

	@Override
	public String getTitle() {
		return marker.getTitle();
	}

	@Override
	public void remove() {
		marker.remove();
		// After remove, every method that touches the marker throws NullPointerException, but
		// getSnippet and setSnippet still work.
		marker = null;
	}
}
