package com.velravik.bigcat.activity;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.util.FileStore;
import com.velravik.bigcat.util.StringUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ImageUrlLoadTask extends AsyncTask {
    final ImagePagerActivity activity;
    // Files are ordered by their decoded names without the first character
    Comparator<? super File> comparator = new Comparator<File>() {
        public int compare(File file, File file2) {
            // Arrays.sort on objects is stable, so names that match after dropping the first
            // decoded character keep their listing order.
            return new String(StringUtil.decode(file.getName())).substring(1).compareTo(new String(StringUtil.decode(file2.getName())).substring(1));
        }
    };

    ImageUrlLoadTask(ImagePagerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns an empty list when the directory is missing or cannot be listed. Directory entries
     * are skipped after sorting, so only files become URLs, in sorted order.
     */
    private List<String> listImageFiles(String dirPath) {
        List<String> urls = new ArrayList<String>();
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, comparator);
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        urls.add("file://" + files[i].getPath());
                    }
                }
            }
        }
        return urls;
    }

    protected List<String> loadImageUrls(Object[] params) {
        List<String> list;
        // A stored chapter is read from disk, so no request is made.
        if (ComicStore.isMangaStored(activity.detail)) {
            list = listImageFiles(FileStore.getChapterDir(activity.item).toString());
        } else {

            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("http")
                    .authority(new String(StringUtil.decode("YXBpLg==")) + new String(StringUtil.decode("aHVtbGFuZC4="))
                            + new String(StringUtil.decode("Y29t")))
                    .appendPath("_c")
                    .appendPath(activity.item.title)
                    .appendPath(activity.item.author);
            String url = uriBuilder.build().toString();
            String userAgent;
            // The user agent is "bigcat/" plus the versionName plus the system http.agent, and
            // falls back to version 1.0 if the package lookup fails.
            try {
                PackageManager packageManager = Application.getInstance().getPackageManager();
                String packageName = Application.getInstance().getPackageName();
                String version = packageManager.getPackageInfo(packageName, 0).versionName;
                userAgent = "bigcat/" + version + " " + System.getProperty("http.agent");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                userAgent = "bigcat/1.0 " + System.getProperty("http.agent");
            }
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", userAgent)
                    .build();
            Response response;
            String jsonData;
            try {
                // execute blocks until the reply arrives, which is acceptable here because
                // doInBackground runs off the UI thread. An I/O failure substitutes "[]", which
                // parses to an empty list.
                response = new OkHttpClient().newCall(request).execute();
                jsonData = response.body().string();
            } catch (IOException e) {
                jsonData = "[]";
                e.printStackTrace();
            }
            try {
                // A reply that is not a JSON array of strings throws JSONException and leaves an
                // empty list, not a partial one.
                JSONArray jsonArray = new JSONArray(jsonData);
                list = new ArrayList<String>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = new ArrayList<String>(0);
            }

        }
        return list;
    }

    protected void showImages(List<String> list) {
        for (String s : list) {
            if (AdConfig.debug)
                Log.e("onPostExecute", s);
        }
        // The adapter must be set before setCurrentItem, since the position is checked against its
        // page count. The indicator is bound last so it sees the new adapter and position.
        activity.pager.setAdapter(new ImagePagerAdapter(activity, list.toArray(new String[list.size()])));
        activity.pager.setCurrentItem(activity.activatedPosition);
        activity.indicator.setViewPager(activity.pager);
        activity.pageCount = list.size();
    }

    protected Object doInBackground(Object[] params) {
        // Returns a List<String> typed as Object; onPostExecute casts it back.
        return loadImageUrls(params);
    }

    protected void onPostExecute(Object obj) {
        showImages((List<String>) obj);
    }

    protected void onPreExecute() {
    }

}
