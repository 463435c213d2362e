// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): properties of a loaded ad.
package com.amazon.device.ads;

public class AdProperties {

    public enum AdType { IMAGE_BANNER, INTERSTITIAL }

    private final AdType adType;

    public AdProperties(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
