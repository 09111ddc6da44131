/*
 * getLocation records which providers are on, registers one listener for each enabled provider on
 * the main looper, and schedules a timeout on a main-thread Handler. Whichever comes first, a fix
 * or the timeout, unregisters both listeners and delivers a single result. The listeners and the
 * timeout share locationManager, locationResult and the enabled flags, all set by the latest
 * getLocation call.
 */
package com.obsatix.twgtea.MyMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device's position once. The first fix from the GPS or network provider is delivered;
 * if none comes within TIMEOUT ms, the newer of their last known positions is delivered (null if
 * neither has one). With both providers off, null is delivered at once. Delivery is on the main
 * thread.
 */
public class MyLocation {

	/**
	 * Twenty seconds before falling back to the last known positions.
	 */
	private static final long TIMEOUT = 20000;

	private LocationManager locationManager;
	private LocationResult locationResult;
	/**
	 * Recorded by getLocation so that the timeout asks only the enabled providers for a last known
	 * position.
	 */
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	/**
	 * Uses the main looper, so the timeout runs on the same thread as the listener callbacks and
	 * the two cannot interleave.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	// One listener a provider: both stop at the first fix from either.
	private final LocationListener gpsListener = new FirstFixListener();
	private final LocationListener networkListener = new FirstFixListener();

	private final Runnable lastKnownLocation = new Runnable() {
		public void run() {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			Location gpsLocation = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			Location networkLocation = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
			// The GPS position wins a tie on time: GPS and network both at 1000 deliver GPS, while
			// network at 1001 delivers network.
			if (gpsLocation != null && (networkLocation == null || gpsLocation.getTime() >= networkLocation.getTime())) {
				locationResult.gotLocation(gpsLocation);
			} else {
				locationResult.gotLocation(networkLocation);
			}
		}
	};

	/**
	 * Returns false, after delivering null, when no provider is on.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			result.gotLocation(null);
			return false;
		}
		if (gpsEnabled) {
			// Zero ms and zero metres ask for every update; the first update ends the search
			// anyway.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
		}
		// Scheduled after the listeners register; a fix that comes first removes it.
		handler.postDelayed(lastKnownLocation, TIMEOUT);
		return true;
	}

	private class FirstFixListener implements LocationListener {
		public void onLocationChanged(Location location) {
			// Cancels the pending timeout first, so no second result is delivered.
			handler.removeCallbacks(lastKnownLocation);
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
