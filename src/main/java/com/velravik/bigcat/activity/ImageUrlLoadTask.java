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
            return String.valueOf((new String(StringUtil.decode(file.getName()))).substring(1)).compareTo((new String(StringUtil.decode(file2.getName()))).substring(1));
        }
    };

    ImageUrlLoadTask(ImagePagerActivity imagepageractivity) {
        super();
        activity = imagepageractivity;
    }

    private List<String> listImageFiles(String s) {
        File afile[];
        ArrayList arraylist;
        File file;
        arraylist = new ArrayList();
        file = new File(s);
        if (file.exists()) {
            afile = file.listFiles();
            if (afile != null) {
                Arrays.sort(afile, comparator);
                for (int i = 0; i < afile.length; i++) {
                    if (afile[i].isFile()) {
                        arraylist.add((new StringBuilder()).append("file://").append(afile[i].getPath()).toString());
                    }
                }
            }
        }
        return arraylist;
    }

    protected List<String> loadImageUrls(Object aobj[]) {
        List<String> list;
        if (ComicStore.isMangaStored(activity.detail)) {
            list = listImageFiles(FileStore.getChapterDir(activity.item).toString());
        } else {

            Uri.Builder uriBuilder = new Uri.Builder();
            Uri.Builder builder = uriBuilder;
            uriBuilder.scheme("http")
                    .authority((new StringBuilder())
                            .append(new String(StringUtil.decode("YXBpLg=="))).append(new String(StringUtil.decode("aHVtbGFuZC4=")))
                            .append(new String(StringUtil.decode("Y29t"))).toString())
                    .appendPath("_c")
                    .appendPath(activity.item.title)
                    .appendPath(activity.item.author);
            String s = builder.build().toString();
            String userAgent;
            try {
                PackageManager packageManager = Application.getInstance().getPackageManager();
                String packageName = Application.getInstance().getPackageName();
                int flags = 0;
                String version = packageManager.getPackageInfo(packageName, flags).versionName;
                userAgent = "bigcat/" + version + " " + System.getProperty("http.agent");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                userAgent = "bigcat/1.0 " + System.getProperty("http.agent");
            }
            Request request = new Request.Builder()
                    .url(s)
                    .addHeader("User-Agent", userAgent)
                    .build();
            Response response;
            String jsonData;
            try {
                response = new OkHttpClient().newCall(request).execute();
                jsonData = response.body().string();
            } catch (IOException e) {
                jsonData = "[]";
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = null;
                jsonArray = new JSONArray(jsonData);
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
        activity.pager.setAdapter(new ImagePagerAdapter(activity, list.toArray(new String[list.size()])));
        activity.pager.setCurrentItem(activity.activatedPosition);
        activity.indicator.setViewPager(activity.pager);
        activity.pageCount = list.size();
    }

    protected Object doInBackground(Object aobj[]) {
        return loadImageUrls(aobj);
    }

    protected void onPostExecute(Object obj) {
        showImages((List<String>) obj);
    }

    protected void onPreExecute() {
    }

}
