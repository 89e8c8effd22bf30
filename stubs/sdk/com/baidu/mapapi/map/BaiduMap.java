/*
 * Stand-in for the Baidu Map SDK v3 / Location SDK v4 (BaiduLBS_Android.jar + native libraries,
 * not on Maven Central, needs a key and Baidu servers). It keeps the members the app calls:
 * a map without tiles that places markers and info windows around its centre.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its centre, zoom, overlays and info window.
 */
public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	MapView getMapView() {
		return mapView;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void onMarkerClick(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		mapView.addView(overlay.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			mapView.removeView(overlay.view);
		}
	}

	public void clear() {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			removeOverlay(overlay);
		}
		hideInfoWindow();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/**
	 * Places each marker (bottom centre on its point) and the info window (bottom centre on its
	 * point plus yOffset) on a plain projection around the centre: 256 * 2^zoom pixels for 360 degrees.
	 */
	void layoutOverlays(int width, int height) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				place(overlay.view, ((Marker) overlay).getPosition(), 0, width, height);
			}
		}
		if (infoWindow != null) {
			place(infoWindow.view, infoWindow.position, infoWindow.yOffset, width, height);
		}
	}

	private void place(View view, LatLng point, int yOffset, int width, int height) {
		double scale = 256 * Math.pow(2, zoom) / 360;
		int x = (int) (width / 2 + (point.longitude - center.longitude) * scale);
		int y = (int) (height / 2 - (point.latitude - center.latitude) * scale) + yOffset;
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		view.layout(x - w / 2, y - h, x - w / 2 + w, y);
	}
}
