/*
 * Wraps a Baidu Circle overlay behind the shared MarkerState interface, so callers work in LatLng2
 * values while every position passes through the BaiduMapAdapter converters: setPosition converts
 * into Baidu's frame and getPosition converts back out of it.
 */
package com.britetix.sport.core.ui.map.baidu;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Stroke;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerState;

public class BaiduCircle extends MarkerState {
	private Circle circle;
	
	public BaiduCircle(Circle circle) {
		this.circle = circle;
	}
	
	@Override
	public void setPosition(LatLng2 center) {
		circle.setCenter(BaiduMapAdapter.toBaiduPoint(center));
	}

	@Override
	public LatLng2 getPosition() {
		return BaiduMapAdapter.toGeoPoint(circle.getCenter());
	}

	@Override
	public void setRadius(double radius) {
		// The radius is truncated to a whole number, so setRadius(12.9) followed by getRadius
		// returns 12.0.
		circle.setRadius((int)radius);
	}

	@Override
	public double getRadius() {
		return circle.getRadius();
	}
	
	@Override
	public int getFillColor() {
		return circle.getFillColor();
	}

	@Override
	public void setColor(int color) {
		circle.setFillColor(color);
	}

	@Override
	public void setStrokeColor(int color) {
		// Color and width live in one Stroke object, so a new Stroke is built that keeps the
		// current width and takes only the new color.
		Stroke existing = circle.getStroke();
		Stroke s = new Stroke(existing.strokeWidth, color);
		circle.setStroke(s);
	}

	@Override
	public int getStrokeColor() {
		if (circle.getStroke() != null) {
			return circle.getStroke().color;
		} else {
			// 0 is reported when the circle has no stroke.
			return 0;
		}
	}

	@Override
	public boolean isVisible() {
		return circle.isVisible();
	}
	@Override
	public void setVisible(boolean visible) {
		circle.setVisible(visible);
	}

	@Override
	public void remove() {
		circle.remove();
		// Once the reference is cleared, any later call on this wrapper throws
		// NullPointerException.
		circle = null;
	}
}
