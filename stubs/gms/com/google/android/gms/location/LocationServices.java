// Stand-in for Google Play services (its client needs the Play services app on the device):
// only the members GeodeRotorService calls.
// Location requests are handed on to android.location.LocationManager's GPS provider and
// delivered on the given looper, or else on the calling thread's, as the real client does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> requests =
				new HashMap<LocationListener, android.location.LocationListener>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				LocationListener listener) {
			requestLocationUpdates(client, request, listener, Looper.myLooper());
		}

		// A new request with the same listener replaces the earlier one.
		public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener, Looper looper) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			android.location.LocationListener previous = requests.remove(listener);
			if (previous != null) {
				manager.removeUpdates(previous);
			}
			android.location.LocationListener forward = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			requests.put(listener, forward);
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
					request.getSmallestDisplacement(), forward, looper);
		}
	}
}
