/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view: a FrameLayout holding the overlays of its BaiduMap.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context) {
		super(context);
		map = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.layoutOverlays(right - left, bottom - top);
	}

	public void onResume() {
		setVisibility(VISIBLE);
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
