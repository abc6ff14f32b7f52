/*
 * Wraps a Baidu Polyline that is already on the map, and replaces its whole point list from a
 * Polyline2.
 */
package com.britetix.sport.core.ui.map.baidu;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Polyline2;
import com.britetix.sport.core.ui.map.PolylineHolder;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolyline extends PolylineHolder {
	private Polyline polyline;

	public BaiduPolyline(Polyline poly) {
		polyline = poly;
	}
	
	@Override
	public void attachPolyline(Polyline2 polylineOptions) {
		// BaiduPolylineOptions.getPoints returns the caller's unconverted points, so each one is
		// converted here. The resulting list then replaces all existing points of the line.
		List<LatLng2> points = polylineOptions.getPoints();
		ArrayList<LatLng> pts = new ArrayList<LatLng>(points.size());
		for (LatLng2 pt : points) {
			pts.add(BaiduMapAdapter.toBaiduPoint(pt));
		}
		polyline.setPoints(pts);
	}
}
