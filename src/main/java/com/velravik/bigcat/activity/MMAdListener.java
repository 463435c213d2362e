/*
 * Relays Millennial Media ad request results to the owning AdActivity under the key "mm". A
 * completed request marks the network available and a failed one marks it unavailable. Overlay,
 * caching and tap callbacks are only logged with the ad's placement ID, and only in debug builds.
 */
package com.velravik.bigcat.activity;

import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;
import com.velravik.bigcat.AdConfig;

class MMAdListener implements RequestListener{
	
	private static final String TAG = "MMAdListener";
	final AdActivity activity;

	MMAdListener(AdActivity activity) {
		this.activity = activity;
	}

	public void MMAdOverlayClosed(MMAd ad) {
		if(AdConfig.debug)Log.e(TAG, "MM:MMAdOverlayClosed:"+ad.getApid());
	}

	public void MMAdOverlayLaunched(MMAd ad) {
		if(AdConfig.debug)Log.e(TAG, "MM:MMAdOverlayLaunched:"+ad.getApid());
	}

	public void MMAdRequestIsCaching(MMAd ad) {
		if(AdConfig.debug)Log.e(TAG, "MM:MMAdRequestIsCaching:"+ad.getApid());
	}

	public void onSingleTap(MMAd ad) {
		if(AdConfig.debug)Log.e(TAG, "MM:onSingleTap:"+ad.getApid());
	}

	public void requestCompleted(MMAd ad) {
		if(AdConfig.debug)Log.e(TAG, "MM:requestCompleted:"+ad.getApid());
		// Only requestCompleted and requestFailed change the network's status. All other callbacks
		// leave it as it is.
		activity.onAdStatusChanged("mm", true);
	}

	public void requestFailed(MMAd ad, MMException exception) {
		// The failure's code and message are formatted after the placement ID for the debug log.
		// The status update below runs whether logging is on or off.
		if(AdConfig.debug)Log.e(TAG, "MM:requestFailed:"+String.format(ad.getApid() + " request failed with error: %d %s.",
                exception.getCode(), exception.getMessage()));
		activity.onAdStatusChanged("mm", false);
	}
	
}
