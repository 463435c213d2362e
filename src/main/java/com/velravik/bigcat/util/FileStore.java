/*
 * Maps comics and chapters to folders in external storage and fetches remote files to disk. Paths
 * nest as the storage root, then CategoryRegistry.APP_NAME, then the comic's key, then the
 * chapter. Both public lookups go through the key-based getMangaDir, so they share one layout.
 * delete removes a whole tree, and download stores one fetched body at a given path.
 */
package com.velravik.bigcat.util;

import android.os.Environment;

import com.velravik.bigcat.CategoryRegistry;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileStore {
    private static File getMangaDir(String mangaKey) {
        return new File(new File(Environment.getExternalStorageDirectory(), CategoryRegistry.APP_NAME), mangaKey);
    }

    public static File getMangaDir(Citation mangaInfo) {
        return getMangaDir(mangaInfo.key);
    }

    // Excerpt.title is the comic's key, Excerpt.author the chapter
    public static File getChapterDir(Excerpt chapterInfo) {
        return new File(getMangaDir(chapterInfo.title), chapterInfo.author);
    }

    public static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion;
        // children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    // Returns whether the file was written
    public static boolean download(String link, String path) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute();
            if (!response.isSuccessful()) {
                // Any status outside 200 to 299 lands here, and the body is closed so the
                // connection is released.
                response.body().close();
                return false;
            }
            // The whole body is read into memory before the file is opened, so a failed read
            // creates no file.
            byte[] bytes = response.body().bytes();
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
