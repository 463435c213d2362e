// Stand-in for Millennial Media's Android SDK (not served by any registry): a blank banner View whose
// every getAd() is answered as completed on the main looper.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestListener listener;
    private String apid;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    @Override
    public String getApid() {
        return apid;
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void getAd() {
        handler.post(() -> {
            if (listener != null)
                listener.requestCompleted(this);
        });
    }
}
