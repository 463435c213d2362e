package com.velravik.bigcat.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class LocalImageLoadTask extends AsyncTask {
    final ImagePager2Activity activity;
    // Longer names are ordered by their decoded form without its first character
    Comparator<? super File> comparator = new Comparator<File>() {
        public int compare(File file, File file2) {
            if (file.getName().length() > 2) {
                return new String(StringUtil.decode(file.getName())).substring(1).compareTo(new String(StringUtil.decode(file2.getName())).substring(1));
            }
            // Names of one or two characters are compared as raw strings, without decoding.
            return file.getName().compareTo(file2.getName());
        }
    };

    LocalImageLoadTask(ImagePager2Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A missing or unreadable directory yields an empty list and so a pager with no pages.
     * Subdirectories are skipped, and the files keep the comparator's order.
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

    protected List<String> loadImages(Object[] params) {
        // itemId is used directly as the directory path.
        return listImageFiles(activity.itemId);
    }

    protected void showImages(List<String> list) {
        for (String s : list) {
            if (AdConfig.debug)
                Log.e("onPostExecute", s);
        }
        // setCurrentItem needs the adapter in place first, and the indicator is bound last to pick
        // up the new pages.
        activity.pager.setAdapter(new ImagePager2Adapter(activity, list.toArray(new String[list.size()])));
        activity.pager.setCurrentItem(activity.activatedPosition);
        activity.indicator.setViewPager(activity.pager);
        activity.pageCount = list.size();
    }

    protected Object doInBackground(Object[] params) {
        return loadImages(params);
    }

    protected void onPostExecute(Object obj) {
        showImages((List<String>) obj);
    }

    protected void onPreExecute() {
    }

}
