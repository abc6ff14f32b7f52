/*
 * Accumulates a line's points for the Baidu map in two lists. The Baidu-frame points go into a
 * PolylineOptions, which build returns for BaiduMapAdapter.addPolyline. The caller's original
 * LatLng2 points are kept for getPointCount and getPoints. Color defaults to opaque black and
 * width to 10.
 */
package com.britetix.sport.core.ui.map.baidu;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Polyline2;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolylineOptions extends Polyline2 {
	private ArrayList<Object> pendingPoints = new ArrayList<Object>(0); // must have at least two points to add to MapView
	/**
	 * Keeps the caller's GPS points unconverted; getColor (the point count) and getPoints read this list.
	 */
	private ArrayList<LatLng2> points = new ArrayList<LatLng2>(0);
	private final PolylineOptions options;

	public BaiduPolylineOptions() {
		options = new PolylineOptions();
		options.color(0xff000000);
		options.width(10);
	}
	
	@Override
	public void setColor(int color) {
		options.color(color);
	}

	@Override
	public void setWidth(float width) {
		// The width is truncated, so 3.9 becomes 3.
		options.width((int)width);
	}

	@Override
	public int getPointCount() {
		return points.size();
	}

	@Override
	public void addPoint(LatLng2 point) {
		// Until options holds points, converted points wait in pendingPoints. The second point
		// moves both into options, and after that each new point is appended to the list options
		// returns, which is then set back.
		List<LatLng> pts = options.getPoints();
		if (pts != null) {
			pts.add(BaiduMapAdapter.toBaiduPoint(point));
			options.points(pts);
		} else {
			pendingPoints.add(BaiduMapAdapter.toBaiduPoint(point));
			// With only one point, build still returns options with no points set.
			if (pendingPoints.size() == 2) {
				List<Object> temp = pendingPoints;
				List<LatLng> pts2 = new ArrayList<LatLng>(temp.size());
				pts2.add((LatLng)temp.get(0));
				pts2.add((LatLng)temp.get(1));
				options.points(pts2);
			}
		}
		// The unconverted point is recorded in every branch, so getPointCount also counts a lone
		// pending point.
		points.add(point);
	}

	@Override
	public List<LatLng2> getPoints() {
		return points;
	}

	@Override
	public Object build() {
		return options;
	}
}
