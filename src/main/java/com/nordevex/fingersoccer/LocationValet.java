package com.nordevex.fingersoccer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

// Acquires the user's location from the enabled providers and hands each better fix to its listener.
public class LocationValet implements LocationListener {

	public interface ILocationValetListener {
		void onBetterLocationFound(Location userLocation);
	}

	private static final long CLEARLY_NEWER_MILLIS = 2 * 60 * 1000; // A fix this much newer wins over a more accurate one.

	private final LocationManager locationManager;
	private final ILocationValetListener listener;
	private Location bestLocation; // The best fix so far.

	public LocationValet(Context context, ILocationValetListener listener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.listener = listener;
	}

	// Starts updates from every enabled provider, first offering their last known fixes when
	// useLastKnownLocation is set. Returns false when no provider could be started.
	public boolean startAquire(boolean useLastKnownLocation) {
		boolean started = false;
		for (String provider : locationManager.getProviders(true)) {
			try {
				if (useLastKnownLocation) {
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null) onLocationChanged(last);
				}
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				started = true;
			} catch (SecurityException | IllegalArgumentException e) {
				// This provider refused; try the others.
			}
		}
		return started;
	}

	public void stopAquire() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()
				|| location.getTime() - bestLocation.getTime() > CLEARLY_NEWER_MILLIS) {
			bestLocation = location;
			listener.onBetterLocationFound(location);
		}
	}
}
