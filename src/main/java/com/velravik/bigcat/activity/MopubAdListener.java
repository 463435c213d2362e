/*
 * Relays MoPub banner results to the owning AdActivity under the key "mopub". A loaded banner
 * marks the network available and a failed one marks it unavailable, whatever the error code.
 * Clicks, expansion and collapse are only logged in debug builds.
 */
package com.velravik.bigcat.activity;

import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.velravik.bigcat.AdConfig;

class MopubAdListener implements MoPubView.BannerAdListener{
	private static final String TAG = "MopubAdListener";
	final AdActivity activity;

	MopubAdListener(AdActivity activity) {
		this.activity = activity;
	}

	public void onBannerClicked(MoPubView banner) {
		if(AdConfig.debug)Log.e(TAG, "Mopub:onBannerClicked");
	}

	public void onBannerCollapsed(MoPubView banner) {
		if(AdConfig.debug)Log.e(TAG, "Mopub:onBannerCollapsed");
	}

	public void onBannerExpanded(MoPubView banner) {
		if(AdConfig.debug)Log.e(TAG, "Mopub:onBannerExpanded");
	}

	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		if(AdConfig.debug)Log.e(TAG, "Mopub:onBannerFailed");
		// The error code is ignored. Every kind of failure reports the same unavailable status.
		activity.onAdStatusChanged("mopub", false);
	}

	public void onBannerLoaded(MoPubView banner) {
		if(AdConfig.debug)Log.e(TAG, "Mopub:onBannerLoaded");
		activity.onAdStatusChanged("mopub", true);
	}
}
