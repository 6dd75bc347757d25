/*
 * Delivers one location to a LocationResult. It uses a stored last-known fix if the GPS or network
 * provider has one, and otherwise the first fresh fix from either enabled provider. The return
 * value is false only when neither provider is enabled, and then the callback is never called.
 */
package com.dorvolia.defaultappmanager.adshelper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Gets a location from the GPS or network provider, last known first.
 */
public class MyLocationManager {

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	public boolean getLocation(Context context, final LocationResult result) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		boolean enabled = false;
		for (String provider : providers) {
			// GPS is tried before network, so a GPS fix wins whenever both have one.
			if (lm.isProviderEnabled(provider)) {
				enabled = true;
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					result.gotLocation(location);
					return true;
				}
			}
		}
		if (!enabled) {
			return false;
		}
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// removeUpdates drops this listener from every provider it was registered with, so
				// only the first fix is reported.
				lm.removeUpdates(this);
				result.gotLocation(location);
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
		for (String provider : providers) {
			if (lm.isProviderEnabled(provider)) {
				lm.requestLocationUpdates(provider, 0, 0, listener);
			}
		}
		return true;
	}
}
