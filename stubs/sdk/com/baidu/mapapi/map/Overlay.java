/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Something drawn on the map: a view placed by BaiduMap.
 */
public abstract class Overlay {
	final BaiduMap map;
	final View view;

	Overlay(BaiduMap map, View view) {
		this.map = map;
		this.view = view;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
