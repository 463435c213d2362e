// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): a full-screen ad that loads on the
// main looper and, when shown, is dismissed at once (nothing is displayed).
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DefaultAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        handler.post(() -> {
            if (listener != null)
                listener.onAdLoaded(this, new AdProperties(AdProperties.AdType.INTERSTITIAL));
        });
        return true;
    }

    public boolean showAd() {
        handler.post(() -> {
            if (listener != null)
                listener.onAdDismissed(this);
        });
        return true;
    }
}
