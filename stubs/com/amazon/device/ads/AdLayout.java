// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): a blank banner View whose every
// load is answered as loaded on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DefaultAdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    // A banner is 50 dp high, as wide as it is offered
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        handler.post(() -> {
            if (listener != null)
                listener.onAdLoaded(this, new AdProperties(AdProperties.AdType.IMAGE_BANNER));
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
