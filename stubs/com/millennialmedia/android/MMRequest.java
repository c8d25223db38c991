// Stand-in for the ad SDK's MMRequest, which is not served: the ad service is not rebuilt here.
package com.millennialmedia.android;

import android.location.Location;
import android.util.Log;

public class MMRequest {

	// Set statically, so it applies to every request made after it.
	static Location userLocation;

	public static void setUserLocation(Location location) {
		userLocation = location;
		Log.i(MMSDK.TAG, "setUserLocation: " + location);
	}
}
