/*
 * A holder of ad settings for Amazon, mm and MoPub: on/off flags (plus an Amazon interstitial
 * switch), then each one's rank, refresh rate and display time, then app and ad unit ids. The
 * constructor copies its seventeen arguments into same-named final fields, so callers depend only
 * on passing them in the declared order.
 */
package com.velravik.bigcat.model;

public class UpgradeConfigEvent {
    /**
     * The flags are boxed Booleans, so any of them may be null, and unboxing a null one in a
     * condition throws a NullPointerException.
     */
    public final Boolean amazonEnabled, mmEnabled, mopubEnabled, amazonInterstitialEnabled;
    public final int amazonRank, mmRank, mopubRank;
    public final int amazonRefreshRate, mmRefreshRate, mopubRefreshRate;
    public final int amazonDisplayTime, mmDisplayTime, mopubDisplayTime;
    public final String amazonAppId, mmApid, mopubBannerAdUnitId, mopubLeaderAdUnitId;

    /**
     * Arguments of one type sit side by side, so swapping two ints or two Strings still compiles;
     * keep the order of the field declarations.
     */
    public UpgradeConfigEvent(Boolean amazonEnabled, Boolean mmEnabled, Boolean mopubEnabled, Boolean amazonInterstitialEnabled,
                              int amazonRank, int mmRank, int mopubRank,
                              int amazonRefreshRate, int mmRefreshRate, int mopubRefreshRate,
                              int amazonDisplayTime, int mmDisplayTime, int mopubDisplayTime,
                              String amazonAppId, String mmApid, String mopubBannerAdUnitId, String mopubLeaderAdUnitId) {
        this.amazonEnabled = amazonEnabled;
        this.mmEnabled = mmEnabled;
        this.mopubEnabled = mopubEnabled;
        this.amazonInterstitialEnabled = amazonInterstitialEnabled;
        this.amazonRank = amazonRank;
        this.mmRank = mmRank;
        this.mopubRank = mopubRank;
        this.amazonRefreshRate = amazonRefreshRate;
        this.mmRefreshRate = mmRefreshRate;
        this.mopubRefreshRate = mopubRefreshRate;
        this.amazonDisplayTime = amazonDisplayTime;
        this.mmDisplayTime = mmDisplayTime;
        this.mopubDisplayTime = mopubDisplayTime;
        this.amazonAppId = amazonAppId;
        this.mmApid = mmApid;
        this.mopubBannerAdUnitId = mopubBannerAdUnitId;
        this.mopubLeaderAdUnitId = mopubLeaderAdUnitId;
    }
}
