/*
 * Downloads every page image of one chapter into its chapter directory and tracks progress in
 * ComicStore. onRun asks the server for a JSON array of image links, clears the old directory and
 * page count, then saves each link in order, raising the stored count and posting a DownloadEvent
 * after each page. The loop stops on a failed download or once the chapter leaves the queued
 * status, and the final count decides between done and paused. Network or parse errors escape
 * onRun, are not retried, and reach onCancel, which marks the chapter paused.
 */
package com.velravik.bigcat.e;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.util.FileStore;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.records.Excerpt;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadJob extends Job {

    private static final String LOG_TAG = "DownloadJob";


    private Excerpt chapter;


    public DownloadJob(Excerpt chapter) {

        // The group key joins title and author after turning each run of characters other than
        // dots, letters and digits into one space, so title "a/b c" becomes "a b c". Jobs for the
        // same chapter share a group and run one at a time.
        super(new Params(JobPriority.PRIORITY_HIGH)
                .requireNetwork()
                .persist()
                .groupBy(chapter.title.replaceAll("[^.A-Za-z0-9]+", " ") + "_" + chapter.author.replaceAll("[^.A-Za-z0-9]+", " ")));

        this.chapter = chapter;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    /**
     * Posting after the status change lets listeners show the chapter as paused.
     */
    @Override
    protected void onCancel() {
        if (AdConfig.debug) Log.e(LOG_TAG, "onCancel: " + chapter.title + " " + chapter.author);

        ComicStore.setChapterStatus(chapter, ComicStore.STATUS_PAUSED);

        DownloadEvent evt = new DownloadEvent(DownloadEvent.TYPE_ITEM, chapter);
        EventBus.getDefault().post(evt);
    }

    @Override
    public void onRun() throws IOException {
        // Proceed only while the chapter still has status 1
        if (!ComicStore.hasChapterWithStatus(chapter, ComicStore.STATUS_QUEUED)) {
            return;
        }

        // The path is /_c/<title>/<author>, and appendPath encodes each segment.
        Uri.Builder b = new Uri.Builder();
        b.scheme("http").authority(new String(StringUtil.decode("YXBpLg=="))+new String(StringUtil.decode("aHVtbGFuZC4="))+new String(StringUtil.decode("Y29t"))).appendPath("_c").appendPath(chapter.title).appendPath(chapter.author);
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

        List<String> links;
        try {
            JSONArray jArr = new JSONArray(data);
            links = new ArrayList<String>(jArr.length());
            for (int i = 0; i < jArr.length(); i++) {
                String obj = jArr.getString(i);
                links.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping the error as IOException sends an unparsable reply to onCancel, which
            // pauses the chapter.
            throw new IOException(e);
        }
        if (AdConfig.debug) Log.e(LOG_TAG, "Start: " + chapter.title + " " + chapter.author);

        // The count is reset and the directory wiped before the loop, so a rerun never counts old
        // pages.
        ComicStore.setChapterPicnum(chapter, 0);

        File dir = FileStore.getChapterDir(chapter);
        FileStore.delete(dir);

        for (int i = 0; i < links.size(); i++) {
            String link = links.get(i);
            File target = FileStore.getChapterDir(chapter);
            // The directory is recreated here because the delete above removed it.
            target.mkdirs();
            // randomPrefix is one of 10000, 20000 … 90000. With i = 0 and nextInt returning 2, the
            // file name is StringUtil.encode of "30001".
            int randomPrefix = (new Random().nextInt(9) + 1) * (int) Math.pow(10, 4);
            File outFile = new File(target, StringUtil.encode(String.valueOf(i + 1 + randomPrefix).getBytes()));
            if (!FileStore.download(link, outFile.getPath())) {
                break;
            } else {
                ComicStore.setChapterPicnum(chapter, ComicStore.getChapterPicnum(chapter) + 1);
                if (AdConfig.debug) Log.e(LOG_TAG, i + " " + outFile.getPath());
            }
            // Checking after every page means a status change made elsewhere stops the download at
            // the next page boundary.
            if (!ComicStore.hasChapterWithStatus(chapter, ComicStore.STATUS_QUEUED)) {
                break;
            }
            DownloadEvent evt = new DownloadEvent(DownloadEvent.TYPE_ITEM, chapter);
            EventBus.getDefault().post(evt);
        }
        // With 12 links and a failure on the 8th, the count is 7, so the chapter is paused. An
        // empty link array gives 0 == 0 and marks it done.
        if (ComicStore.getChapterPicnum(chapter) == links.size()) {
            //  Finished normally
            if (AdConfig.debug) Log.e(LOG_TAG, "Finish: " + chapter.title + " " + chapter.author);
            ComicStore.setChapterStatus(chapter, ComicStore.STATUS_DONE);
        } else {
            //  Stopped by a status change or a failed download
            if (AdConfig.debug) Log.e(LOG_TAG, "Paused: " + chapter.title + " " + chapter.author);
            ComicStore.setChapterStatus(chapter, ComicStore.STATUS_PAUSED);
        }

        DownloadEvent evt = new DownloadEvent(DownloadEvent.TYPE_ITEM, chapter);
        EventBus.getDefault().post(evt);
    }
}
