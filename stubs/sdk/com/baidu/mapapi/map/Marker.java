/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker: its icon is an ImageView on the MapView; a click goes to the map's marker listener.
 */
public class Marker extends Overlay {
	private final LatLng position;

	Marker(final BaiduMap map, LatLng position, BitmapDescriptor icon) {
		super(map, new ImageView(map.getMapView().getContext()));
		this.position = position;
		if (icon != null) {
			((ImageView) view).setImageResource(icon.resId);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMarkerClick(Marker.this);
			}
		});
	}

	public LatLng getPosition() {
		return position;
	}
}
