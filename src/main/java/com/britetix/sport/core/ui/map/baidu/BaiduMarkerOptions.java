/*
 * Collects the icon, position and anchor of a Baidu MarkerOptions, and build hands back that
 * object for BaiduMapAdapter.addMarkerFromOptions to cast and add.
 */
package com.britetix.sport.core.ui.map.baidu;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerOptions2;

public class BaiduMarkerOptions extends MarkerOptions2 {
	private MarkerOptions options;

	public BaiduMarkerOptions(Bitmap bmp) {
		options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromBitmap(bmp));
	}

	@Override
	public MarkerOptions2 setPosition(LatLng2 position) {
		// The position is converted from GPS into Baidu's frame.
		options.position(BaiduMapAdapter.toBaiduPoint(position));
		return this;
	}

	@Override
	public MarkerOptions2 setAnchor(float x, float y) {
		// The anchor fractions are passed through unchanged.
		options.anchor(x, y);
		return this;
	}

	@Override
	public Object build() {
		return options;
	}
}
