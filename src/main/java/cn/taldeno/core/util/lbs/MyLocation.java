/*
 * Gets the device location in two stages. It first takes the newest last-known fix across enabled
 * providers. If there is none, it requests updates from the network and GPS providers and blocks
 * the calling thread on a latch until a fix arrives or the timeout passes. Callbacks run on the
 * main looper, so calling from the main thread would block the thread that delivers the fix. A
 * missing location permission is logged and gives null.
 */
package cn.taldeno.core.util.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.taldeno.core.constant.CorePreferences;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 通过系统的 LocationManager 获取当前位置
 */
public class MyLocation {

	private final LocationManager locationManager;

	public MyLocation(Context context) {
		// Uses the application context so the manager does not keep the caller alive.
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 取得当前位置, 最多等待 timeoutSeconds 秒; 不要在主线程调用
	 * 
	 * @return 位置, 未能定位时为 null
	 */
	public Location getLocation(int timeoutSeconds) {
		if (locationManager == null) {
			return null;
		}
		try {
			Location last = getLastKnownLocation();
			if (last != null) {
				return last;
			}
			return requestLocation(timeoutSeconds);
		} catch (SecurityException e) {
			CorePreferences.ERROR(e);
			return null;
		}
	}

	private Location getLastKnownLocation() {
		Location best = null;
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			// Keeps the fix with the latest timestamp, regardless of its accuracy or provider.
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	private Location requestLocation(int timeoutSeconds) {
		// One-element array so the anonymous listener can hand back the fix.
		final Location[] result = new Location[1];
		final CountDownLatch latch = new CountDownLatch(1);
		LocationListener listener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				result[0] = location;
				// The first fix from either provider releases the latch; later ones only overwrite
				// result.
				latch.countDown();
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = false;
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				// A minimum time of 0 and distance of 0 ask for updates as soon as possible.
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				requested = true;
			}
		}
		if (!requested) {
			// With both providers disabled there is nothing to wait for.
			return null;
		}
		try {
			latch.await(timeoutSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can see it; any fix that already arrived
			// is still returned.
			Thread.currentThread().interrupt();
		} finally {
			// Removes updates on every exit path, so the listener stops receiving fixes after the
			// wait.
			locationManager.removeUpdates(listener);
		}
		return result[0];
	}
}
