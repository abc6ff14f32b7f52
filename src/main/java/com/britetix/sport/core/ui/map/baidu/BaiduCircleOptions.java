/*
 * Builds a Baidu CircleOptions through the shared MarkerBuilder interface, and build hands back
 * that object for BaiduMapAdapter.addMarker to cast and add to the map. The defaults are an opaque
 * black stroke of width 10, a fill color of 0 and a radius of 0.
 */
package com.britetix.sport.core.ui.map.baidu;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerBuilder;

public class BaiduCircleOptions extends MarkerBuilder {
	private CircleOptions options;

	public BaiduCircleOptions() {
		options = new CircleOptions();
		// withStrokeColor runs while there is no stroke yet, so it creates one of width 1.
		// withStrokeWidth then replaces it with width 10 and keeps the black color.
		withStrokeColor(0xff000000);
		withStrokeWidth(10.0f);
		options.fillColor(0);
		options.radius(0);
	}

	@Override
	public MarkerBuilder withPosition(LatLng2 center) {
		options.center(BaiduMapAdapter.toBaiduPoint(center));
		return this;
	}

	@Override
	public MarkerBuilder withRadius(double radius) {
		options.radius((int)radius);
		return this;
	}

	@Override
	public MarkerBuilder withStrokeColor(int color) {
		// Each stroke setter rebuilds the shared Stroke from the other setter's current value, so
		// color and width can be set in either order.
		Stroke existing = options.getStroke();
		Stroke s;
		if (existing == null) {
			s = new Stroke(1, color);
		} else {
			s = new Stroke(existing.strokeWidth, color);
		}
		options.stroke(s);
		return this;
	}

	@Override
	public MarkerBuilder withStrokeWidth(float width) {
		Stroke existing = options.getStroke();
		Stroke s;
		if (existing == null) {
			// The width is truncated, so 2.7 becomes 2.
			s = new Stroke((int)width, 0xff000000);
		} else {
			s = new Stroke((int)width, existing.color);
		}
		options.stroke(s);
		return this;
	}

	@Override
	public MarkerBuilder withColor(int color) {
		options.fillColor(color);
		return this;
	}

	@Override
	public MarkerBuilder withVisible(boolean visible) {
		options.visible(visible);
		return this;
	}

	@Override
	public Object build() {
		return options;
	}
}
