/*
 * Fetches one list of series, either for a category or for a keyword search, and posts it as a
 * SourceComics event tied to the query. onRun builds the request URL, sends it with an app
 * User-Agent, and maps each JSON object into a Citation. Each outcome posts an event: a parse
 * failure yields an empty list, and an exception from the request reaches onCancel, which also
 * posts an empty list. The Params omit persist(), so queued listings are not kept across restarts.
 */
package com.velravik.bigcat.e;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.SourceComics;
import com.velravik.bigcat.records.Citation;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainJob extends Job {

    private static final String LOG_TAG = "MainJob";


    private MangaCategory query;


    public MainJob(MangaCategory query) {

        // The group key is _value and keyword concatenated after the same character cleanup the
        // other jobs use, so identical queries run one at a time.
        super(new Params(JobPriority.PRIORITY_NORMAL)
                .requireNetwork()
                .groupBy(query._value.replaceAll("[^.A-Za-z0-9]+", " ") + query.keyword.replaceAll("[^.A-Za-z0-9]+", " ")));

        this.query = query;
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
        SourceComics evt = new SourceComics(query, new ArrayList<Citation>());
        EventBus.getDefault().post(evt);
    }

    @Override
    public void onRun() throws IOException {
        if (AdConfig.debug) Log.e(LOG_TAG, "Start: " + query._value + " " + query.keyword);

        Uri.Builder b = new Uri.Builder();
        b.scheme("http").authority(new String(StringUtil.decode("YXBpLg=="))+new String(StringUtil.decode("aHVtbGFuZC4="))+new String(StringUtil.decode("Y29t"))).appendPath(query._value);
        // For "_search" the path is /_search/<keyword>. Any other value gets the fixed segment
        // "100", and the keyword is ignored.
        if (query._value.equals("_search")) {
            b.appendPath(query.keyword);
        } else {
            b.appendPath("100");
        }
        String url = b.build().toString();

        // The User-Agent is "bigcat/" plus the installed versionName and the platform http.agent.
        // If the package lookup fails, version 1.0 is used instead.
        String ua;
        try {
            PackageInfo pInfo = Application.getInstance().getPackageManager().getPackageInfo(Application.getInstance().getPackageName(), 0);
            ua = "bigcat/" + pInfo.versionName + " " + System.getProperty("http.agent");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ua = "bigcat/1.0 " + System.getProperty("http.agent");
        }

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", ua)
                .build();
        Response response = client.newCall(request).execute();
        String data = response.body().string();

        List<Citation> comics;
        try {
            JSONArray jArr = new JSONArray(data);
            comics = new ArrayList<Citation>(jArr.length());
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                Citation obj = new Citation();
                // The JSON fields map as follows: name to key, detail to title, photo to url,
                // total to year, chapter_max to volume and click to issue. RefreshJob uses the
                // same mapping.
                obj.key = jObj.getString("name");
                obj.title = jObj.getString("detail");
                obj.url = jObj.getString("photo");
                obj.year = jObj.getInt("total");
                obj.volume = jObj.getInt("chapter_max");
                obj.issue = jObj.getInt("click");
                comics.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad element also discards the entries already parsed, so listeners get the whole
            // list or an empty one.
            comics = new ArrayList<Citation>(0);
        }

        if (AdConfig.debug) Log.e(LOG_TAG, "Finish: " + query._value);
        SourceComics evt = new SourceComics(query, comics);
        EventBus.getDefault().post(evt);
    }
}
