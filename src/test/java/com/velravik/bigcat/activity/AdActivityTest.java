package com.velravik.bigcat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.robolectric.RuntimeEnvironment.getApplication;

import java.time.Duration;

@Config(shadows = ImagePagerActivityTest.ShadowPackageMonitor.class)
public class AdActivityTest extends AppCase {

    static class CountingInterstitial extends InterstitialAd {
        int loads, shows;

        CountingInterstitial(Context context) {
            super(context);
        }

        @Override
        public boolean loadAd() {
            loads++;
            return super.loadAd();
        }

        @Override
        public boolean showAd() {
            shows++;
            return super.showAd();
        }
    }

    AdActivity reader() {
        return launch(ImagePager2Activity.class, new Intent().putExtra(ImagePager2Activity.EXTRA_ITEM_ID, "/nowhere"));
    }

    static Class<?> bannerAfter(AdActivity a, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ViewGroup ad = a.findViewById(R.id.ad);
        return ad.getChildCount() == 0 ? null : ad.getChildAt(0).getClass();
    }

    @Test
    public void bannersRotateBySlotRateAndDisplayTimeAndTheInterstitialShows() {
        getApplication().getSharedPreferences(AdConfig.ADS_STATUS_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(AdConfig.IAMZEN_TAG, true)
                .putInt(AdConfig.AMZRK_TAG, 2).putInt(AdConfig.adKeyMmrk, 0).putInt(AdConfig.adKeyMprk, 1)
                .putInt(AdConfig.adKeyAmzrr, 40).putInt(AdConfig.adKeyMmrr, 30).putInt(AdConfig.adKeyMprr, 50)
                .putInt(AdConfig.adKeyAmzdt, 40).putInt(AdConfig.adKeyMmdt, 60).putInt(AdConfig.adKeyMpdt, 50)
                .commit();
        AdActivity a = reader();
        CountingInterstitial interstitial = new CountingInterstitial(a);
        interstitial.setListener(new AmazonFullScreenAdListener(a));
        a.interstitialAd = interstitial;
        a.lastInterstitialShowTime = 0; // controls not shown for long: idleFor doesn't move System.currentTimeMillis

        assertEquals(null, bannerAfter(a, 0));
        assertEquals(MMAdView.class, bannerAfter(a, 1));   // slot 0: 60 s of display, 30 s a banner
        assertEquals(MMAdView.class, bannerAfter(a, 30));
        assertEquals(MoPubView.class, bannerAfter(a, 30)); // slot 1: 50 s
        assertEquals(1, interstitial.loads);
        assertEquals(0, interstitial.shows);
        assertEquals(MoPubView.class, bannerAfter(a, 49));
        assertEquals(AdLayout.class, bannerAfter(a, 1));   // slot 2: 40 s
        assertEquals(AdLayout.class, bannerAfter(a, 39));
        assertEquals(MMAdView.class, bannerAfter(a, 1));   // all spent: reset
        System.out.println("DBG " + a.lastInterstitialShowTime + " " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        assertEquals(1, interstitial.shows);                // 90 s after its load
    }

    @Test
    public void failedNetworksMoveOnAndRetry() {
        AdActivity a = reader(); // default slots: amazon 0, mopub 1, mm 2
        a.onAdStatusChanged("amazon", false);
        a.onAdStatusChanged("mm", false);
        a.onAdStatusChanged("mopub", false);
        assertEquals(null, bannerAfter(a, 59));            // none left, none shown: retry in 60 s
        assertEquals(AdLayout.class, bannerAfter(a, 1));   // slots reset
        a.onAdStatusChanged("amazon", false);
        assertEquals(MoPubView.class, bannerAfter(a, 1));  // the next slot
        a.onAdStatusChanged("mopub", false);
        a.onAdStatusChanged("mm", false);
        assertEquals(AdLayout.class, bannerAfter(a, 1));   // none left after a shown one: retry in 1 s

        getApplication().getSharedPreferences(AdConfig.ADS_STATUS_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(AdConfig.AMZEN_TAG, false).putBoolean(AdConfig.MMEN_TAG, false)
                .putBoolean(AdConfig.MPEN_TAG, false).commit();
        assertEquals(MoPubView.class, bannerAfter(reader(), 1)); // all off: MoPub's slot all the same
    }
}
