/*
 * Rotates banner ads from three ad networks through one container view and runs a timed Amazon
 * interstitial, all driven by a main-thread Handler. onCreate loads settings from the "ads_status"
 * preferences, builds the three banner views, fills the per-slot display budgets and posts the
 * first banner request. Each request picks the lowest-numbered slot that still has budget, charges
 * it one refresh interval and asks that network for an ad. The result comes back through
 * onAdStatusChanged, which either shows the ad and schedules the next request after that slot's
 * refresh rate, or drops the slot and retries. Interstitials follow a separate load, show and
 * retry cycle, and onDestroy cancels every pending task.
 */
package com.velravik.bigcat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.mopub.mobileads.MoPubView;
import com.velravik.bigcat.AdConfig;

import java.util.HashMap;
import java.util.Map;

//@formatter:off

abstract public class AdActivity extends Activity
{
    /**
     * Ad sizes in dp, converted to pixels with the display density before use; fitsScreen compares
     * their widths against the screen to pick the largest size that fits.
     */
    private static final int LEADERBOARD_WIDTH = 728;
    private static final int LEADERBOARD_HEIGHT = 90;
    private static final int LARGE_BANNER_WIDTH = 480;
    private static final int LARGE_BANNER_HEIGHT = 60;
    private static final int BANNER_WIDTH = 320;
    private static final int BANNER_HEIGHT = 50;
    private static final String TAG = "AdActivity"; 

    /**
     * One banner view per network, created once in setupAds and swapped in and out of adContainer
     * as the rotation picks a slot.
     */
    private AdLayout amazonAd;
    private MMAdView mmAd; 
    private MoPubView mopubAd;
    /**
     * Amazon full-screen ad, loaded and shown only through the handler tasks below.
     */
    InterstitialAd interstitialAd;

    /**
     * A disabled network gets no display budget in resetAdDisplayTimes, so the rotation skips its
     * slot.
     */
    public Boolean amazonEnabled            = AdConfig.DEFAULT_AMZ_ENABLED;
    public Boolean mmEnabled                = AdConfig.DEFAULT_MM_ENABLED;
    public Boolean mopubEnabled             = AdConfig.DEFAULT_MP_ENABLED;
    public Boolean amazonInterstitialEnabled= AdConfig.DEFAULT_IAMZ_ENABLED;

    /**
     * Slot numbers are both priority (a lower slot is tried first) and indexes into
     * slotDisplayTimes, so each must lie in 0..9. When two networks share a slot, the Amazon, MM,
     * MoPub order of the if-chains decides which network the slot means.
     */
    public int amazonSlot                   = AdConfig.DEFAULT_AMZ_RANK; 
    public int mmSlot                       = AdConfig.DEFAULT_MM_RANK; 
    public int mopubSlot                    = AdConfig.DEFAULT_MP_RANK; 

    /**
     * Seconds until the next banner request after this network's ad is shown, clamped to 1..180 by
     * scheduleBannerRequest; the same value is charged against the slot's budget on each pick.
     */
    public int amazonRefreshRate            = AdConfig.DEFAULT_AMZ_REFRESH_RATE; 
    public int mmRefreshRate                = AdConfig.DEFAULT_MM_REFRESH_RATE; 
    public int mopubRefreshRate             = AdConfig.DEFAULT_MP_REFRESH_RATE; 

    /**
     * Display budget in seconds per rotation cycle. With 420 and a refresh rate of 60, Amazon can
     * be picked seven times (420, 360, ... 60) before its budget reaches 0.
     */
    public int amazonDisplayTime            = 420;
    public int mmDisplayTime                = 60;
    public int mopubDisplayTime             = 180;

    /**
     * Network ids, overwritten by loadPreferences before any view is built.
     */
    public String amazonAppId               = "YOUR_AMAZON_APP_KEY";
    public String mmApid                    = "YOUR_MM_APID";
    public String mopubBannerAdUnitId       = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
    public String mopubLeaderAdUnitId       = "YOUR_MOPUB_LEADERBOARD_AD_UNIT_ID";

    /**
     * Remaining budget per slot; 0 or below means the slot is skipped, and -1 marks a disabled,
     * unused or failed slot until the next reset.
     */
    private int[] slotDisplayTimes          = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};  

    /**
     * Counts ads shown since the last reset; a non-zero count lets onAdStatusChanged retry after
     * one second once all budgets are spent, because that retry resets them.
     */
    private int pendingLoads = 0;

    /**
     * Created while the activity is constructed, so every task posted here runs on the main
     * thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Starting at 0 lets the first show pass the 60-second gap check in showInterstitialTask.
     */
    protected long lastInterstitialShowTime = 0;

    /**
     * Each show method clears and refills this, so a subclass must assign it before the first ad
     * is shown. The first request is posted one second after onCreate, so assigning it in the
     * subclass's onCreate after calling super comes first.
     */
    protected LinearLayout adContainer;

    /**
     * Each run picks and requests one banner; the next run is scheduled from onAdStatusChanged
     * once this request's result arrives.
     */
    private final Runnable requestBannerTask = new Runnable() 
    {
        @Override
        public void run() 
        {
            requestAd();
        }
    };

    /**
     * Posted by scheduleInterstitialLoad; the load result comes back through
     * onFullScreenStatusChanged.
     */
    private final Runnable loadInterstitialTask = new Runnable() 
    {
        @Override
        public void run() 
        {
            interstitialAd.loadAd();
        }
    };

    private final Runnable showInterstitialTask = new Runnable() 
    {
        @Override
        public void run() 
        {
            // Shows only when more than 60000 ms have passed since lastInterstitialShowTime;
            // otherwise checks again in 30 seconds, so a loaded ad waits rather than being
            // dropped.
            long now = System.currentTimeMillis();
            if(now > lastInterstitialShowTime + 60000) {
                interstitialAd.showAd();

            }
            else
            {
                scheduleInterstitialShow(30);
            }
        }
    };

    /**
     * Maps a provider name to its slot; any unknown name is treated as MoPub.
     */
    private int getAdSlotByProvider(String provider)
    {
        if(AdConfig.debug) Log.e(TAG,"getAdSlotbyProvider:" + provider);
        if (provider.equals("amazon"))
        {
            return amazonSlot;
        }
        else if (provider.equals("mm"))
        {
            return mmSlot;
        }
        else if (provider.equals("mopub"))
        {
            return mopubSlot;
        }
        else 
        {
            return mopubSlot;
        }
    }


    private void initAds()
    {
        if(AdConfig.debug) Log.e(TAG,"initAds");
        // Must come first, since setupAds reads the ids, slots and enabled flags set here.
        loadPreferences();
        setupAds();
    }

    /**
     * Handles the outcome of one banner request, reported by provider name, and keeps the rotation
     * going on both success and failure.
     */
    final void onAdStatusChanged(String provider, Boolean status)
    {
        if(AdConfig.debug) Log.e(TAG,"onEventMainThread:" + provider + ":status:"+ status);

        int slot = getAdSlotByProvider(provider);
        if(status)
        {
            // Shows the ad and counts it in pendingLoads, then schedules the next request at this
            // slot's refresh rate.
            loadAdSlot(slot);
            int interval = getAdRefreshRate(slot);
            scheduleBannerRequest(interval);

            final Map<String, String> params = new HashMap<String, String>();
            params.put("network", provider);
            // Event name is built from the provider, e.g. "_ad_mm" for provider "mm".
            FlurryAgent.logEvent("_ad_" + provider, params);
        }
        else
        {
            // Setting the slot to -1 takes it out of rotation until the next resetAdDisplayTimes.
            markSlotUnavailable(slot);
            if(hasAvailableAdSlot())
            {
                // Another slot still has budget, so the retry after one second picks it.
                scheduleBannerRequest(1);
            }
            else if(pendingLoads > 0)
            {
                // No budget left but an ad was shown since the last reset; the retry finds no slot
                // in getAvailableAdSlot, which then resets all budgets and clears pendingLoads.
                scheduleBannerRequest(1);
            }
            else 
            {
                // Nothing has been shown since the last reset and no slot has budget, so wait 60
                // seconds and record a failure event.
                scheduleBannerRequest(60);
                final Map<String, String> params = new HashMap<String, String>();
                params.put("network", "fail");
                FlurryAgent.logEvent("_ad_fail", params);
            }
        }
    }

    private void destroyAds() {
        if(AdConfig.debug) Log.e(TAG,"destroyAds");
        if(amazonAd != null) amazonAd.destroy();
        if(mopubAd != null) mopubAd.destroy();
        // Cancelling all three tasks keeps any of them from running against a destroyed activity.
        handler.removeCallbacks(requestBannerTask);
        handler.removeCallbacks(loadInterstitialTask);
        handler.removeCallbacks(showInterstitialTask);
    }

    private void scheduleBannerRequest(int duration) 
    {
        // Seconds, clamped to 1..180: 0 becomes 1, 300 becomes 180. Removing the pending task
        // first keeps at most one banner request queued.
        if(duration < 1) duration = 1;
        if(duration > 180) duration = 180;

        handler.removeCallbacks(requestBannerTask);
        handler.postDelayed(requestBannerTask, duration * 1000);
    }

    final void onFullScreenStatusChanged(String provider, Boolean status)
    {
        if(AdConfig.debug) Log.e(TAG,"onEventMainThread:FullScreen:" + provider + ":status:"+ status);
        // A loaded interstitial is shown 90 seconds later; a failed load is retried after 60
        // seconds.
        if(status)
        {
            scheduleInterstitialShow(90);
        }
        else
        {
            scheduleInterstitialLoad(60);
        }
    }

    /**
     * Reverse lookup from slot to refresh rate, checked Amazon, MM, MoPub in that order; a slot
     * with no network gets 55 seconds.
     */
    private int getAdRefreshRate(int slotId)
    {
        if(AdConfig.debug) Log.e(TAG,"getAdRRSlot:" + slotId);
        if(amazonSlot == slotId)
        {
            return amazonRefreshRate;
        }
        else if(mmSlot == slotId)
        {
            return mmRefreshRate;
        }
        else if(mopubSlot == slotId)
        {
            return mopubRefreshRate;
        }
        else 
        {
            return 55;
        }

    }

    private void loadPreferences(){

        // Each key that is absent falls back to the AdConfig default or the field's initial value.
        SharedPreferences adSettings = getSharedPreferences("ads_status", Context.MODE_PRIVATE);

        amazonEnabled           = adSettings.getBoolean("amzen",AdConfig.DEFAULT_AMZ_ENABLED);
        mmEnabled               = adSettings.getBoolean("mmen",AdConfig.DEFAULT_MM_ENABLED);
        mopubEnabled            = adSettings.getBoolean("mpen",AdConfig.DEFAULT_MP_ENABLED);
        amazonInterstitialEnabled=adSettings.getBoolean("iamzen",AdConfig.DEFAULT_IAMZ_ENABLED);

        amazonSlot              = adSettings.getInt("amzrk",AdConfig.DEFAULT_AMZ_RANK);
        mmSlot                  = adSettings.getInt("mmrk",AdConfig.DEFAULT_MM_RANK);
        mopubSlot               = adSettings.getInt("mprk",AdConfig.DEFAULT_MP_RANK);

        amazonRefreshRate       = adSettings.getInt("amzrr",AdConfig.DEFAULT_AMZ_REFRESH_RATE);
        mmRefreshRate           = adSettings.getInt("mmrr",AdConfig.DEFAULT_MM_REFRESH_RATE);
        mopubRefreshRate        = adSettings.getInt("mprr",AdConfig.DEFAULT_MP_REFRESH_RATE);

        amazonDisplayTime       = adSettings.getInt("amzdt",420);
        mmDisplayTime           = adSettings.getInt("mmdt",60);
        mopubDisplayTime        = adSettings.getInt("mpdt",180);

        amazonAppId             = adSettings.getString("amzaid","YOUR_AMAZON_APP_KEY");
        mmApid                  = adSettings.getString("mmaid","YOUR_MM_APID");
        mopubBannerAdUnitId     = adSettings.getString("mpbaid","YOUR_MOPUB_BANNER_AD_UNIT_ID");
        mopubLeaderAdUnitId     = adSettings.getString("mplaid","YOUR_MOPUB_LEADERBOARD_AD_UNIT_ID");

        // With every budget at 50 and a 60-second refresh rate, a slot is spent after a single
        // pick (50 - 60 = -10).
        if(AdConfig.debug) 
        {
            amazonDisplayTime               = 50;
            mmDisplayTime                   = 50;
            mopubDisplayTime                = 50;
        }

        if (AdConfig.debug) Log.e(TAG, "enable:" + amazonEnabled + mmEnabled + mopubEnabled + amazonInterstitialEnabled);
        if (AdConfig.debug) Log.e(TAG, "rank:" + amazonSlot + mmSlot + mopubSlot);
        if (AdConfig.debug) Log.e(TAG, "rr:" + amazonRefreshRate + mmRefreshRate + mopubRefreshRate);
        if (AdConfig.debug) Log.e(TAG, "dt:" + amazonDisplayTime + mmDisplayTime + mopubDisplayTime);
        if (AdConfig.debug) Log.e(TAG, "aid:" + amazonAppId + mmApid + mopubBannerAdUnitId + mopubLeaderAdUnitId);
    }

    private void setupAds()
    {
        if (AdConfig.debug)
        {
            AdRegistration.enableLogging(AdConfig.debug);
            AdRegistration.enableTesting(AdConfig.debug);
        }

        //@formatter:off
        try 
        {
            AdRegistration.setAppKey(amazonAppId);
        }
        catch (Exception e) 
        {
        }
        amazonAd=new AdLayout(this);
        FrameLayout.LayoutParams amazonParams = new FrameLayout.LayoutParams( 
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM); 
        amazonAd.setLayoutParams(amazonParams);
        amazonAd.setListener(new AmazonAdListener(this));

        interstitialAd=new InterstitialAd(this);
        interstitialAd.setListener(new AmazonFullScreenAdListener(this));
        //@formatter:on

        MMSDK.initialize(this);
        mmAd = new MMAdView(this);
        mmAd.setApid(mmApid);
        mmAd.setId(MMSDK.getDefaultAdId());

        // Picks the largest MM size whose width fits: 728x90, then 480x60, then 320x50. At density
        // 2.0 on a 1080-pixel-wide screen, 728 dp needs 1456 px and fails, while 480 dp needs 960
        // px and fits, giving 480x60.
        int leaderBoardWidth = LEADERBOARD_WIDTH;
        int leaderBoardHeight = LEADERBOARD_HEIGHT;
        if (fitsScreen(leaderBoardWidth))
        {
            leaderBoardWidth = LEADERBOARD_WIDTH;
            leaderBoardHeight = LEADERBOARD_HEIGHT;
        }
        else if (fitsScreen(LARGE_BANNER_WIDTH))
        {
            leaderBoardWidth = LARGE_BANNER_WIDTH;
            leaderBoardHeight = LARGE_BANNER_HEIGHT;
        }
        else 
        {
            leaderBoardWidth = BANNER_WIDTH;
            leaderBoardHeight = BANNER_HEIGHT;
        }

        // The view gets the size in dp, while its layout params get the same size converted to
        // pixels.
        mmAd.setWidth(leaderBoardWidth);
        mmAd.setHeight(leaderBoardHeight);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,leaderBoardWidth,getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leaderBoardHeight, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams mmParams = new RelativeLayout.LayoutParams(width, height);
        mmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mmAd.setLayoutParams(mmParams);

        MMRequest request = new MMRequest(); 
        mmAd.setMMRequest(request); 
        mmAd.setListener(new MMAdListener(this));

        mopubAd = new MoPubView(this);
        mopubAd.setAdUnitId(mopubBannerAdUnitId);
        mopubAd.setBannerAdListener(new MopubAdListener(this));
        // With autorefresh off, MoPub loads only when the rotation calls requestMopubAd.
        mopubAd.setAutorefreshEnabled(false);

        int mopubWidth = LEADERBOARD_WIDTH;
        int mopubHeight = LEADERBOARD_HEIGHT;
        // Only two MoPub sizes; the leaderboard case also replaces the banner ad unit id set above
        // with the leaderboard id.
        if (fitsScreen(mopubWidth))
        {
            mopubWidth = LEADERBOARD_WIDTH;
            mopubHeight = LEADERBOARD_HEIGHT;
            mopubAd.setAdUnitId(mopubLeaderAdUnitId);
        }
        else
        {
            mopubWidth = BANNER_WIDTH;
            mopubHeight = BANNER_HEIGHT;
        }

        int mopubPixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,mopubWidth,getResources().getDisplayMetrics());
        int mopubPixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mopubHeight, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams mopubParams = new RelativeLayout.LayoutParams(mopubPixelWidth, mopubPixelHeight);
        mopubParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mopubParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mopubAd.setLayoutParams(mopubParams);

        // Budgets are filled before the first request, posted one second later; the interstitial
        // cycle starts only when enabled in preferences.
        resetAdDisplayTimes(); 

        scheduleBannerRequest(1);
        if(amazonInterstitialEnabled) scheduleInterstitialLoad(1); 
    }

    private void markSlotUnavailable(int slot){
        if(AdConfig.debug) Log.e(TAG,"errorAdDisplayTimeSlot:"+slot);
        // Slots outside the array are ignored.
        if(slot < 0 || slot >= slotDisplayTimes.length) return;
        slotDisplayTimes[slot] = -1;
    }

    final void requestAd()
    {
        // The chosen slot is charged one interval before the request is sent, so a failed request
        // still uses that interval until markSlotUnavailable drops the slot.
        requestAdSlot(getAvailableAdSlot());
    }

    private void requestAdSlot(int slotId)
    {
        if(AdConfig.debug) Log.e(TAG,"RequestAdSlot:"+slotId);
        // A slot that matches no network sends no request.
        if(amazonSlot == slotId)
        {
            requestAmazonAd();
        }
        else if(mmSlot == slotId)
        {
            requestMmAd();
        }
        else if(mopubSlot == slotId)
        {
            requestMopubAd();
        }
    }

    /**
     * Returns the lowest slot with budget left and charges it one refresh interval. If no budget
     * is left, all budgets are restored and the scan repeats; if still none, as when every network
     * is disabled, MoPub's slot is returned. Example: slot 0 with 60 left and refresh 60 drops to
     * 0, so the next call moves on.
     */
    private int getAvailableAdSlot(){
        int i = 0;
        while(i < slotDisplayTimes.length)
        {
            if(slotDisplayTimes[i] <= 0)
            {
                i++;
            }
            else
            {
                if(AdConfig.debug) Log.e(TAG,"getAvailableAdSlot:step1:"+i);
                slotDisplayTimes[i] -= getAdRefreshRate(i);
                return i;
            }
        }

        resetAdDisplayTimes(); //reset all the slots when none of them has remained time

        i = 0;
        while(i < slotDisplayTimes.length)
        {
            if(slotDisplayTimes[i] <= 0)
            {
                i++;
            }
            else
            {
                if(AdConfig.debug) Log.e(TAG,"getAvailableAdSlot:step2:"+i);
                slotDisplayTimes[i] -= getAdRefreshRate(i);
                return i;
            }
        }
        if(AdConfig.debug) Log.e(TAG,"getAvailableAdSlot:step3:"+mopubSlot);
        return mopubSlot; //if they are all none, we just show mopub banner
    }

    private void loadAdSlot(int slotId) {
        if(AdConfig.debug) Log.e(TAG,"LoadAdSlot:"+slotId);
        if(amazonSlot == slotId)
        {
            showAmazonAd();
        }
        else if(mmSlot == slotId)
        {
            showMmAd();
        }
        else if(mopubSlot == slotId)
        {
            showMopubAd();
        }
        // Incremented on every show and cleared only in resetAdDisplayTimes.
        ++pendingLoads;
    }

    private void scheduleInterstitialLoad(int delay) {
        if(delay < 1) delay = 1;
        if(delay > 180) delay = 180;

        handler.removeCallbacks(loadInterstitialTask);
        handler.postDelayed(loadInterstitialTask, delay * 1000);
    }

    private boolean hasAvailableAdSlot(){
        for(int i = 0; i < slotDisplayTimes.length; i++)
        {
            if(slotDisplayTimes[i] > 0)
            {
                if(AdConfig.debug) Log.e(TAG,"hasAvailableAdSlot:"+i);
                return true;
            }
        }
        if(AdConfig.debug) Log.e(TAG,"hasAvailableAdSlot:-1");
        return false;
    }

    private void resetAdDisplayTimes(){
        if(AdConfig.debug) Log.e(TAG,"resetAdDisplayTime");
        // Starting from -1 everywhere means only enabled networks' slots hold budget; clearing
        // pendingLoads marks the start of a new cycle.
        for(int i = 0; i < slotDisplayTimes.length; i++) slotDisplayTimes[i] = -1;
        if(amazonEnabled) slotDisplayTimes[amazonSlot] = amazonDisplayTime;
        if(mmEnabled) slotDisplayTimes[mmSlot] = mmDisplayTime;
        if(mopubEnabled) slotDisplayTimes[mopubSlot] = mopubDisplayTime;
        pendingLoads = 0;
    }

    final void scheduleInterstitialShow(int delay) 
    {
        // Same 1..180-second clamp and single-pending rule as scheduleBannerRequest.
        if(delay < 1) delay = 1;
        if(delay > 180) delay = 180;

        handler.removeCallbacks(showInterstitialTask);
        handler.postDelayed(showInterstitialTask, delay * 1000);
    }

    private void requestAmazonAd() 
    {
        // A fresh targeting object with no options set is passed on every request.
        AdTargetingOptions adOptions = new AdTargetingOptions();
        amazonAd.loadAd(adOptions);
    }

    private void requestMmAd() 
    {
        mmAd.getAd(); 
    }

    private void requestMopubAd() 
    {
        mopubAd.loadAd();
    }
    private void showAmazonAd()
    {
        if (AdConfig.debug) Log.e(TAG, "LoadAmazonAd");
        // Only one banner sits in adContainer at a time; the previous one is removed first.
        adContainer.removeAllViews();
        adContainer.addView(amazonAd);
        amazonAd.setVisibility(View.VISIBLE);
    }
    private void showMmAd()
    {
        if (AdConfig.debug) Log.e(TAG, "LoadMMAd");

        // Size is recomputed on every show from the current display metrics, using the same
        // three-step choice as setupAds.
        int leaderBoardWidth = LEADERBOARD_WIDTH;
        int leaderBoardHeight = LEADERBOARD_HEIGHT;
        if (fitsScreen(leaderBoardWidth))
        {
            leaderBoardWidth = LEADERBOARD_WIDTH;
            leaderBoardHeight = LEADERBOARD_HEIGHT;
        }
        else if (fitsScreen(LARGE_BANNER_WIDTH))
        {
            leaderBoardWidth = LARGE_BANNER_WIDTH;
            leaderBoardHeight = LARGE_BANNER_HEIGHT;
        }
        else
        {
            leaderBoardWidth = BANNER_WIDTH;
            leaderBoardHeight = BANNER_HEIGHT;
        }

        mmAd.setWidth(leaderBoardWidth);
        mmAd.setHeight(leaderBoardHeight);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,leaderBoardWidth,getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leaderBoardHeight, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams mmParam = new RelativeLayout.LayoutParams(width,height);
        mmParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mmAd.setLayoutParams(mmParam);

        adContainer.removeAllViews();
        adContainer.addView(mmAd);
        mmAd.setVisibility(View.VISIBLE);
    }
    private void showMopubAd()
    {
        if (AdConfig.debug) Log.e(TAG, "LoadMopubAd");
        int leaderBoardWidth = LEADERBOARD_WIDTH;
        int leaderBoardHeight = LEADERBOARD_HEIGHT;
        // Two sizes only; the ad unit id chosen in setupAds is not changed here.
        if (fitsScreen(leaderBoardWidth))
        {
            leaderBoardWidth = LEADERBOARD_WIDTH;
            leaderBoardHeight = LEADERBOARD_HEIGHT;
        }
        else
        {
            leaderBoardWidth = BANNER_WIDTH;
            leaderBoardHeight = BANNER_HEIGHT;
        }

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,leaderBoardWidth,getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leaderBoardHeight, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams mopubParam = new RelativeLayout.LayoutParams(width,height);
        mopubParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mopubParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mopubAd.setLayoutParams(mopubParam);

        adContainer.removeAllViews();
        adContainer.addView(mopubAd);
        mopubAd.setVisibility(View.VISIBLE);
    }

    protected boolean fitsScreen(int threshold) {
        // Converts the dp threshold to pixels and compares with the full screen width, so a
        // threshold exactly equal to the width still fits.
        int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,threshold,getResources().getDisplayMetrics());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels >= widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdConfig.debug) Log.e(TAG,"onCreate");
        // Runs after super.onCreate and before any subclass code that follows its own super call.
        initAds();
    }

    @Override
    protected void onDestroy() {
        if(AdConfig.debug) Log.e(TAG,"onDestroy");
        // Tasks are cancelled before super.onDestroy so none fires during teardown.
        destroyAds();
        super.onDestroy();
    }


    @Override
public void onStart()
{
   super.onStart();
        if(AdConfig.debug) Log.e(TAG,"onStart");

   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
   // A restart within 10*60*1000 = 600000 ms of the session ending continues the same Flurry
   // session.
   FlurryAgent.setContinueSessionMillis(10*60*1000);
}

@Override
public void onStop()
{
   if(AdConfig.debug) Log.e(TAG,"onStop");
   FlurryAgent.onEndSession(this);
   super.onStop();

}

}

//@formatter:on
