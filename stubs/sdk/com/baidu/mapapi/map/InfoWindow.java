/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view shown above a point; yOffset moves its bottom edge (negative = up).
 */
public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
