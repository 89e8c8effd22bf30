/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

/**
 * A marker image, kept as its drawable resource.
 */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
