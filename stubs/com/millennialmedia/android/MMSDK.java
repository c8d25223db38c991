// Stand-in for the ad SDK's MMSDK, which is not served: the ad service is not rebuilt here.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public final class MMSDK {

	static final String TAG = "MMSDK";

	private MMSDK() {
	}

	// The real SDK sets itself up here; the stand-in has nothing to set up.
	public static void initialize(Context context) {
		Log.i(TAG, "initialize: ad stand-in, no ad service is reached");
	}
}
