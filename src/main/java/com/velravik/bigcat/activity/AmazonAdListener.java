/*
 * Relays Amazon banner ad results to the owning AdActivity under the network key "amazon". A
 * successful load reports the network as available and a failed load reports it unavailable.
 * Collapse and expand events are only logged, and only when AdConfig.debug is set.
 */
package com.velravik.bigcat.activity;

import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.velravik.bigcat.AdConfig;

class AmazonAdListener extends DefaultAdListener{

	private static final String TAG = "AmazonAdListener";
	/**
	 * The activity that receives every status report. It is fixed at construction, so one listener
	 * serves a single activity.
	 */
	final AdActivity activity;

	AmazonAdListener(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdCollapsed(Ad ad) {
		if(AdConfig.debug)Log.e(TAG, "Amazon:onAdCollapsed");
	}
	
	@Override
	public void onAdExpanded(Ad ad) {
		if(AdConfig.debug)Log.e(TAG, "Amazon:onAdExpanded");
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		if(AdConfig.debug)Log.e(TAG, "Amazon:onAdFailedToLoad:"+error.getCode()+", Message: "+error.getMessage());
		activity.onAdStatusChanged("amazon", false);
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		if(AdConfig.debug)Log.e(TAG, "Amazon:onAdLoaded:"+adProperties.getAdType().toString());
		activity.onAdStatusChanged("amazon", true);
	}

}
