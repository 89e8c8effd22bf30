/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map centre and, if zoom is not null, of the zoom level.
 */
public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
