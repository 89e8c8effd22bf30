/*
 * Passes the activity's resume, pause and destroy on to the subclass's MapView, skipping each call
 * while getMapView() returns null.
 */
package cn.taldeno.core.activity;

import com.baidu.mapapi.map.MapView;

/**
 * 含百度地图的页面: 把页面的生命周期转给 {@link #getMapView()}
 */
public abstract class BaseBaiduMapActivity extends BaseCommonActivity {

	public abstract MapView getMapView();

	@Override
	protected void onResume() {
		super.onResume();
		if (getMapView() != null) {
			getMapView().onResume();
		}
	}

	@Override
	protected void onPause() {
		// The map is paused and destroyed before super, while the activity is still valid;
		// onResume uses the reverse order.
		if (getMapView() != null) {
			getMapView().onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (getMapView() != null) {
			getMapView().onDestroy();
		}
		super.onDestroy();
	}
}
