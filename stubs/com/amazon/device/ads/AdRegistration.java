// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): app registration; nothing is sent.
package com.amazon.device.ads;

public final class AdRegistration {

    private AdRegistration() {
    }

    /**
     * Does nothing in this stub, while the SDK keeps the key to identify the app in ad requests.
     */
    public static void setAppKey(String appKey) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }
}
