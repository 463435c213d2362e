// Stand-in for Millennial Media's Android SDK (not served by any registry): SDK setup; nothing is contacted.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {

    private static final int DEFAULT_AD_ID = 0x4d4d0001;

    private MMSDK() {
    }

    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
