/*
 * Deletes downloaded files in the background, either a whole series directory or one chapter
 * directory, as chosen by the kind passed to the constructor. All clean jobs share the "clean"
 * group, so the queue runs them one after another. A chapter's directory is removed only while
 * ComicStore reports that chapter idle, but a series directory is removed unconditionally.
 */
package com.velravik.bigcat.e;

import android.util.Log;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.util.FileStore;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

public class CleanJob extends Job {

    public static final int TYPE_SERIES = 0;
    public static final int TYPE_CHAPTER = 1;


    private static final String LOG_TAG = "CleanJob";


    private int kind;
    private Excerpt chapter;
    private Citation series;


    /**
     * kind decides which field obj is cast into, and a mismatched obj throws ClassCastException.
     * Any other kind leaves both fields null, so onRun does nothing.
     */
    public CleanJob(int kind, Object obj) {
        super(new Params(JobPriority.PRIORITY_HIGH)
                .requireNetwork()
                .persist()
                .groupBy("clean"));

        this.kind = kind;

        if (kind == TYPE_SERIES) {
            this.series = (Citation) obj;
        } else if (kind == TYPE_CHAPTER) {
            this.chapter = (Excerpt) obj;
        }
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
        if (AdConfig.debug) Log.e(LOG_TAG, "onCancel: " + (kind == TYPE_SERIES ? series.key : chapter.title + " " + chapter.author));
    }

    @Override
    public void onRun() {
        if (kind == TYPE_SERIES) {
            File dir = FileStore.getMangaDir(series);
            FileStore.delete(dir);
        } else if (kind == TYPE_CHAPTER) {
            // Skipping chapters that are not idle keeps the files of a queued or running download.
            if (ComicStore.hasChapterWithStatus(chapter, ComicStore.STATUS_IDLE)) {
                File dir = FileStore.getChapterDir(chapter);
                FileStore.delete(dir);
            }
        }
    }
}
