/*
 * Extends the base application so each new location is stored and then reverse-geocoded on a
 * background thread. The locality of the first result becomes the city name that getCityName
 * returns.
 */
package cn.taldeno.core.application;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.HttpAPIAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 带定位服务的应用基类: 记录最近的位置, 并由位置解析出所在城市
 */
public abstract class BaseApplicationWithMapService<T extends HttpAPIAdapter> extends BaseApplication<T> {

	/**
	 * volatile because the geocoding thread writes it and other threads read it. It keeps the last
	 * known city when a lookup fails or finds no locality.
	 */
	private volatile String cityName;

	@Override
	public void setLocation(final Location location) {
		super.setLocation(location);
		// With a null location or no geocoder backend, the location is still stored but the city
		// stays as it was.
		if (location == null || !Geocoder.isPresent()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> addresses = new Geocoder(BaseApplicationWithMapService.this, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
						cityName = addresses.get(0).getLocality();
					}
				} catch (Exception e) {
					CorePreferences.ERROR("geocode", e);
				}
			}
		}.start();
	}

	@Override
	public String getCityName() {
		return cityName;
	}
}
