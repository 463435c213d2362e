/*
 * Refreshes one series' details and chapter list from the server and reports them as a
 * ComicChapters event. onRun first asks ComicStore whether a refresh is due, and if not it posts
 * the event with a null list and stops. Otherwise it fetches series stats from the _mi path and
 * chapters from the _ml path, both before touching the store, so an exception in either request
 * leaves stored data unchanged. Results are written back only for a series already stored, and
 * onCancel falls back to posting the stored chapter list.
 */
package com.velravik.bigcat.e;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.ComicChapters;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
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

public class RefreshJob extends Job {

    private static final String LOG_TAG = "RefreshJob";


    private Citation series;


    public RefreshJob(Citation series) {

        // Grouped by the cleaned series key so refreshes of one series do not overlap. The job is
        // not persisted.
        super(new Params(JobPriority.PRIORITY_HIGH)
                .requireNetwork()
                .groupBy(series.key.replaceAll("[^.A-Za-z0-9]+", " ")));

        this.series = series;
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
        // This runs after a network error or a bad chapter reply, so listeners still get the
        // chapters ComicStore already holds.
        List<Excerpt> oldList = ComicStore.listChapterInfos(series);
        ComicChapters evt = new ComicChapters(series, oldList);
        EventBus.getDefault().post(evt);
    }

    @Override
    public void onRun() throws IOException {
        if (!ComicStore.needsMangaRefresh(series)) {
            if (AdConfig.debug) Log.e(LOG_TAG, "Skip: " + series.key);
            // A null list here marks a skipped refresh, unlike the empty or stored lists posted
            // elsewhere.
            ComicChapters evt = new ComicChapters(series, null);
            EventBus.getDefault().post(evt);
            return;
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme("http").authority(new String(StringUtil.decode("YXBpLg=="))+new String(StringUtil.decode("aHVtbGFuZC4="))+new String(StringUtil.decode("Y29t"))).appendPath("_mi").appendPath(series.key);
        String url = b.build().toString();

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

        if (AdConfig.debug) Log.e(LOG_TAG, "Start: " + series.key);

        List<Citation> comics;
        try {
            JSONArray jArr = new JSONArray(data);
            comics = new ArrayList<Citation>(jArr.length());
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                Citation obj = new Citation();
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
            // A bad stats reply only empties the list, and the chapter fetch still runs.
            comics = new ArrayList<Citation>(0);
        }

        Uri.Builder bChapter = new Uri.Builder();
        bChapter.scheme("http").authority(new String(StringUtil.decode("YXBpLg=="))+new String(StringUtil.decode("aHVtbGFuZC4="))+new String(StringUtil.decode("Y29t"))).appendPath("_ml").appendPath(series.key);
        String urlChapter = bChapter.build().toString();

        OkHttpClient clientChapter = new OkHttpClient();

        // The second request reuses the User-Agent built for the first.
        Request requestChapter = new Request.Builder()
                .url(urlChapter)
                .addHeader("User-Agent", ua)
                .build();
        Response responseChapter = clientChapter.newCall(requestChapter).execute();
        String dataChapter = responseChapter.body().string();

        List<Excerpt> chapters;
        try {
            JSONArray jArr = new JSONArray(dataChapter);
            chapters = new ArrayList<Excerpt>(jArr.length());
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                Excerpt obj = new Excerpt();
                // The chapter fields map as follows: name to title, chapter to author, chapter_num
                // to startPage and total to endPage. DownloadJob later uses title and author as
                // its URL path.
                obj.title = jObj.getString("name");
                obj.author = jObj.getString("chapter");
                obj.startPage = jObj.getInt("chapter_num");
                obj.endPage = jObj.getInt("total");
                chapters.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the stats reply, a bad chapter reply fails the job, so onCancel posts the
            // stored chapters instead.
            throw new IOException(e);
        }

        //  Save the results only if the series is stored
        if (ComicStore.isMangaStored(series)) {
            // Writes start only after both replies have parsed.
            ComicStore.updateMangaStatsBatch(comics);
            ComicStore.saveChapters(chapters);
            ComicStore.touchMangaUpdate(series);
        }

        if (AdConfig.debug) Log.e(LOG_TAG, "Finish: " + series.key);

        // When stats came back, the first fetched Citation replaces the passed series in the event
        // and carries the new figures along with the fetched chapters. Otherwise the event carries
        // the passed series and whatever ComicStore holds, not the fetched chapters.
        if (comics.size() > 0) {
            ComicChapters evt = new ComicChapters(comics.get(0), chapters);
            EventBus.getDefault().post(evt);
        } else {
            ComicChapters evt = new ComicChapters(series, ComicStore.listChapterInfos(series));
            EventBus.getDefault().post(evt);
        }
    }
}
