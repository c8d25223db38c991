// Stand-in for the ad SDK's MMAdView, which is not served: the ad service is not rebuilt here.
// It is a plain empty banner that keeps its request; getAd fetches nothing.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MMAdView extends View {

	private MMRequest request;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void getAd() {
		Log.i(MMSDK.TAG, "getAd: request " + (request != null) + ", user location " + MMRequest.userLocation
				+ "; no ad is fetched");
	}
}
