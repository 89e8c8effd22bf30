/*
 * Keeps a single location marker for the overlay manager to draw on a map. Each setLocation call
 * clears the options list and puts in one marker at the new position, and getOverlayOptions hands
 * that same list to the base class.
 */
package com.priviza.client.tools;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.priviza.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyPositionOverlayManager extends OverlayManager {
	/**
	 * Shared with the base class through getOverlayOptions; setLocation keeps it at one entry.
	 */
	private List<OverlayOptions> mOverlayOptions = new ArrayList<OverlayOptions>();

	public MyPositionOverlayManager(Context context, BaiduMap map) {
		super(map);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks unhandled here.
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return mOverlayOptions;
	}

	public void setLocation(double lat, double lng) {
		setLocation(new LatLng(lat, lng));
	}

	public void setLocation(LatLng position) {
		// Cleared first so repeated calls move the marker instead of stacking markers.
		mOverlayOptions.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ico_location_marker);
		OverlayOptions oo = new MarkerOptions().position(position).icon(bitmap);
		mOverlayOptions.add(oo);
	}

}
