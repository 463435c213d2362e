/*
 * Downloads a remote JSON configuration for ad display and app updates and publishes it on the
 * EventBus. Each setting group (ads, rank, rr, dt, aid) is read from a fresh parse of the same
 * body and checked as a whole, so one bad value swaps the entire group for fixed defaults. The ad
 * settings go out as one UpgradeConfigEvent before the update block is read, so a reply lacking
 * "update" still delivers them. A missing key or bad JSON throws out of onRun, the job is not
 * retried, and onCancel does nothing.
 */
package com.velravik.bigcat.e;

import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.PageInfo;
import com.velravik.bigcat.model.UpgradeConfigEvent;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeJob extends Job  {

    private static final String LOG_TAG = "UpgradeJob";

    public UpgradeJob() {
        super(new Params(JobPriority.PRIORITY_LOW)
                .requireNetwork()
                .groupBy("upgradejob"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void onRun() throws IOException, JSONException {
        if (AdConfig.debug)
            Log.e(LOG_TAG, "Start");
        // The URL comes whole from StringUtil.decode, and no path or query is added to it.
        String url = new String(StringUtil.decode("aHR0cDovL2FwcC5jYW5jZG4uY29tL2FuZHJvaWQvbWJfYWRz"));

            OkHttpClient client = new OkHttpClient();

            // Unlike the other jobs in this package, this request carries no User-Agent header.
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            String data = response.body().string();
            if (AdConfig.debug)
                Log.e(LOG_TAG, data);

            Boolean amazonEnabled, mmEnabled, mopubEnabled, amazonInterstitialEnabled;
            // getBoolean throws JSONException on a missing key, which ends the job before any
            // event is posted.
            JSONObject ads = new JSONObject(data).getJSONObject("ads");
            amazonEnabled = ads.getBoolean("amz");
            mmEnabled = ads.getBoolean("mm");
            mopubEnabled = ads.getBoolean("mp");
            amazonInterstitialEnabled = ads.getBoolean("iamz");
            // Defaults apply only when all three flags amz, mm and mp are false. iamz is not part
            // of the test but is reset along with them.
            if (!amazonEnabled && !mmEnabled && !mopubEnabled) {
                amazonEnabled = AdConfig.DEFAULT_AMZ_ENABLED;
                mmEnabled = AdConfig.DEFAULT_MM_ENABLED;
                mopubEnabled = AdConfig.DEFAULT_MP_ENABLED;
                amazonInterstitialEnabled = AdConfig.DEFAULT_IAMZ_ENABLED;
            }

            int amazonRank, mmRank, mopubRank;
            JSONObject ranks = new JSONObject(data).getJSONObject("rank");
            amazonRank = ranks.getInt("amz");
            mmRank = ranks.getInt("mm");
            mopubRank = ranks.getInt("mp");
            // Ranks must be three distinct values in 0..8. For example, amz 0, mm 0, mp 2 repeats
            // 0, so all three fall back to defaults.
            if (amazonRank == mmRank || amazonRank == mopubRank || mmRank == mopubRank
                    || amazonRank < 0 || amazonRank >= 9 || mmRank < 0 || mmRank >= 9 || mopubRank < 0 || mopubRank >= 9) {
                amazonRank = AdConfig.DEFAULT_AMZ_RANK;
                mmRank = AdConfig.DEFAULT_MM_RANK;
                mopubRank = AdConfig.DEFAULT_MP_RANK;
            }

            int amazonRefreshRate, mmRefreshRate, mopubRefreshRate;
            JSONObject refreshRates = new JSONObject(data).getJSONObject("rr");
            amazonRefreshRate = refreshRates.getInt("amz");
            mmRefreshRate = refreshRates.getInt("mm");
            mopubRefreshRate = refreshRates.getInt("mp");
            // Each refresh rate must lie in 30..120 inclusive, so a single value of 20 resets all
            // three.
            if (amazonRefreshRate > 120 || amazonRefreshRate < 30
                    || mmRefreshRate > 120 || mmRefreshRate < 30 || mopubRefreshRate > 120 || mopubRefreshRate < 30) {
                amazonRefreshRate = AdConfig.DEFAULT_AMZ_REFRESH_RATE;
                mmRefreshRate = AdConfig.DEFAULT_MM_REFRESH_RATE;
                mopubRefreshRate = AdConfig.DEFAULT_MP_REFRESH_RATE;
            }

            int amazonDisplayTime, mmDisplayTime, mopubDisplayTime;
            JSONObject displayTimes = new JSONObject(data).getJSONObject("dt");
            amazonDisplayTime = displayTimes.getInt("amz");
            mmDisplayTime = displayTimes.getInt("mm");
            mopubDisplayTime = displayTimes.getInt("mp");
            // Display times are checked only against the upper limit 60 × 10 × 2 = 1200. If any
            // one exceeds it, all three are reset to the literal values below rather than to
            // AdConfig defaults.
            if (amazonDisplayTime > (60 * 10 * 2) || mmDisplayTime > (60 * 10 * 2) || mopubDisplayTime > (60 * 10 * 2)) {
                amazonDisplayTime = 420;
                mmDisplayTime = 60;
                mopubDisplayTime = 180;
            }

            String amazonAppId, mmApid, mopubBannerAdUnitId, mopubLeaderAdUnitId;
            JSONObject adIds = new JSONObject(data).getJSONObject("aid");
            amazonAppId = adIds.getString("amz");
            mmApid = adIds.getString("mm");
            mopubBannerAdUnitId = adIds.getString("mpb");
            mopubLeaderAdUnitId = adIds.getString("mpl");
            // An empty string in any of the four ids replaces all four with the AdConfig ids.
            if (amazonAppId.equals("") || mmApid.equals("") || mopubBannerAdUnitId.equals("") || mopubLeaderAdUnitId.equals("")) {
                amazonAppId = AdConfig.ID_AMZ;
                mmApid = AdConfig.ID_MM;
                mopubBannerAdUnitId = AdConfig.ID_MPB;
                mopubLeaderAdUnitId = AdConfig.ID_MPL;
            }

            if (AdConfig.debug)
                Log.e(LOG_TAG, "enable:" + amazonEnabled + mmEnabled + mopubEnabled + amazonInterstitialEnabled);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "rank:" + amazonRank + mmRank + mopubRank);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "rr:" + amazonRefreshRate + mmRefreshRate + mopubRefreshRate);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "dt:" + amazonDisplayTime + mmDisplayTime + mopubDisplayTime);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "aid:" + amazonAppId + mmApid + mopubBannerAdUnitId + mopubLeaderAdUnitId);

            // The arguments follow the order of the groups: four flags, three ranks, three refresh
            // rates, three display times, then four ids.
            UpgradeConfigEvent evt = new UpgradeConfigEvent(amazonEnabled, mmEnabled, mopubEnabled, amazonInterstitialEnabled,
                    amazonRank, mmRank, mopubRank, amazonRefreshRate, mmRefreshRate, mopubRefreshRate,
                    amazonDisplayTime, mmDisplayTime, mopubDisplayTime,
                    amazonAppId, mmApid, mopubBannerAdUnitId, mopubLeaderAdUnitId);
            EventBus.getDefault().post(evt);

            int version;
            String updateUrl;
            JSONObject update = new JSONObject(data).getJSONObject("update");
            version = update.getInt("version");
            updateUrl = update.getString("url");

            if (AdConfig.debug)
                Log.e(LOG_TAG, "update:" + version + updateUrl);
            // A version of 0 or below posts no PageInfo. Any positive version is passed on with
            // its url without being compared to the installed version.
            if (version > 0)
                EventBus.getDefault().post(new PageInfo(version, updateUrl));

            if (AdConfig.debug)
                Log.e(LOG_TAG, "Finish");
    }
}
