// Stand-in for the Flurry Analytics SDK (not served by any registry): sessions and events are not
// recorded or sent anywhere; every call is a no-op.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void setContinueSessionMillis(long millis) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}
