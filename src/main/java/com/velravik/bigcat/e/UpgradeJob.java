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
        String url = new String(StringUtil.decode("aHR0cDovL2FwcC5jYW5jZG4uY29tL2FuZHJvaWQvbWJfYWRz"));

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            String data = response.body().string();
            if (AdConfig.debug)
                Log.e(LOG_TAG, data);

            Boolean flagA, flagM, flagN, flagP;
            JSONObject mdt_ads = new JSONObject(data).getJSONObject("ads");
            flagA = mdt_ads.getBoolean("amz");
            flagM = mdt_ads.getBoolean("mm");
            flagN = mdt_ads.getBoolean("mp");
            flagP = mdt_ads.getBoolean("iamz");
            if (!flagA && !flagM && !flagN) {
                flagA = AdConfig.DEFAULT_AMZ_ENABLED;
                flagM = AdConfig.DEFAULT_MM_ENABLED;
                flagN = AdConfig.DEFAULT_MP_ENABLED;
                flagP = AdConfig.DEFAULT_IAMZ_ENABLED;
            }

            int pa, pm, pn;
            JSONObject mdt_rank = new JSONObject(data).getJSONObject("rank");
            pa = mdt_rank.getInt("amz");
            pm = mdt_rank.getInt("mm");
            pn = mdt_rank.getInt("mp");
            if (pa==pm || pa==pn || pm==pn || pa < 0 || pa >= 9 || pm < 0 || pm >= 9 || pn < 0 || pn >= 9) {
                pa = 0;
                pm = 2;
                pn = 1;
            }

            int sa, sm, sn;
            JSONObject mdt_rr = new JSONObject(data).getJSONObject("rr");
            sa = mdt_rr.getInt("amz");
            sm = mdt_rr.getInt("mm");
            sn = mdt_rr.getInt("mp");
            if (sa > 120 || sa < 30 || sm > 120 || sm < 30 || sn > 120 || sn < 30) {
                sa = 55;
                sm = 55;
                sn = 55;
            }

            int ka, km, kn;
            JSONObject mdt_dt = new JSONObject(data).getJSONObject("dt");
            ka = mdt_dt.getInt("amz");
            km = mdt_dt.getInt("mm");
            kn = mdt_dt.getInt("mp");
            if (ka > (60 * 10 * 2) || km > (60 * 10 * 2) || kn > (60 * 10 * 2)) {
                ka = 420;
                km = 60;
                kn = 180;
            }

            String aa, am, ap, aq;
            JSONObject mdt_aid = new JSONObject(data).getJSONObject("aid");
            aa = mdt_aid.getString("amz");
            am = mdt_aid.getString("mm");
            ap = mdt_aid.getString("mpb");
            aq = mdt_aid.getString("mpl");
            if (aa.equals("") || am.equals("") || ap.equals("") || aq.equals("")) {
                aa = "AMZ_APP_ID_PLACEHOLDER";
                am = "MM_APP_ID_PLACEHOLDER";
                ap = "MPB_AD_UNIT_ID_PLACEHOLDER";
                aq = "MPL_AD_UNIT_ID_PLACEHOLDER";
            }

            if (AdConfig.debug)
                Log.e(LOG_TAG, "enable:" + flagA + flagM + flagN + flagP);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "rank:" + pa + pm + pn);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "rr:" + sa + sm + sn);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "dt:" + ka + km + kn);
            if (AdConfig.debug)
                Log.e(LOG_TAG, "aid:" + aa + am + ap + aq);

            UpgradeConfigEvent evt = new UpgradeConfigEvent(flagA, flagM, flagN, flagP, pa, pm, pn, sa, sm, sn, ka, km, kn, aa, am, ap, aq);
            EventBus.getDefault().post(evt);

            int _version;
            String _url;
            JSONObject mdt_update = new JSONObject(data).getJSONObject("update");
            _version = mdt_update.getInt("version");
            _url = mdt_update.getString("url");

            if (AdConfig.debug)
                Log.e(LOG_TAG, "update:" + _version + _url);
            if (_version > 0)
                EventBus.getDefault().post(new PageInfo(_version, _url));

            if (AdConfig.debug)
                Log.e(LOG_TAG, "Finish");
    }
}
