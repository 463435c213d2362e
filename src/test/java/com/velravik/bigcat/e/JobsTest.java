/*
 * Runs the download, refresh and clean jobs directly through onRun and checks what they leave in
 * ComicStore and on disk. While the first download runs, the test class is itself subscribed to
 * EventBus, so its onEvent pauses the chapter mid-download. The failure cases pass a comic
 * description to serve: one chapter has a page that is gone, and one comic gets error replies
 * instead of JSON. One job goes through the application's job queue, and idleUntil polls until the
 * store shows the result.
 */
package com.velravik.bigcat.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.activeandroid.query.Update;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.cache.Manga;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.velravik.bigcat.util.FileStore;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.io.File;
import java.io.IOException;


public class JobsTest extends AppCase {

    // Pauses the chapter as soon as a page is in, as a tap in the queue would
    public void onEvent(DownloadEvent event) {
        // Each DownloadEvent pauses the chapter it carries, so the running job sees its chapter
        // leave the queued state.
        ComicStore.setChapterStatus(event.getChapter(), ComicStore.STATUS_PAUSED);
    }

    @Test
    public void aDownloadStopsWhenNotQueuedOnAStatusChangeOrOnAFailedPage() throws Exception {
        Excerpt chapter = chapter("Iron Tea Garden", "Chapter 13"); // 4 pages
        // An idle chapter is not downloaded: no page count and no folder.
        new DownloadJob(chapter).onRun(); // idle: nothing to do
        assertEquals(0, ComicStore.getChapterPicnum(chapter));
        assertFalse(FileStore.getChapterDir(chapter).exists());

        ComicStore.setChapterStatus(chapter, ComicStore.STATUS_QUEUED);
        EventBus.getDefault().register(this);
        try {
            new DownloadJob(chapter).onRun();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(ComicStore.STATUS_PAUSED, ComicStore.getChapterStatus(chapter));
        // After the pause from the page event, the job ends with two of the four pages counted and
        // on disk.
        assertEquals(2, ComicStore.getChapterPicnum(chapter));
        assertEquals(2, FileStore.getChapterDir(chapter).list().length);

        // a chapter whose second page link is gone (404), from a server of its own (new connections only)
        serve("{settings: {}, comics: [{name: Broken, detail: '', photo: red.png, click: 1,"
                + " chapters: [{num: 1, pages: [red.png, missing.png, blue.png]}]}]}");
        // No listener is registered here. The pause asserted below comes from the job stopping at
        // the missing second page, and only the first page is kept.
        Excerpt failing = chapter("Broken", "Chapter 1");
        ComicStore.setChapterStatus(failing, ComicStore.STATUS_QUEUED);
        new DownloadJob(failing).onRun();
        assertEquals(ComicStore.STATUS_PAUSED, ComicStore.getChapterStatus(failing));
        assertEquals(1, ComicStore.getChapterPicnum(failing));
        assertEquals(1, FileStore.getChapterDir(failing).list().length);
    }

    @Test
    public void aReplyThatIsNotJsonFailsTheJobAndLeavesTheStoreAsItWas() throws Exception {
        // a stored comic that the server fails on (it has no chapters there): each reply is an error page (500)
        serve("{settings: {}, comics: [{name: Gone, detail: '', photo: red.png, click: 1}]}");
        Citation gone = new Citation();
        gone.key = "Gone";
        ComicStore.subscribeManga(gone);
        // An old stamp of 1 makes the refresh due, and a successful run would have replaced it.
        new Update(Manga.class).set("Lastupdate = ?", 1).where("Name = ?", gone.key).execute();
        try {
            new RefreshJob(gone).onRun();
            fail("expected the refresh to fail");
        } catch (IOException expected) {
        }
        assertEquals(1, ComicStore.getMangaLastUpdate(gone)); // not stamped: the next refresh still runs

        // This chapter runs through the application's job queue rather than onRun. The download
        // fails against the error replies, and idleUntil waits for the chapter to end up paused.
        Excerpt chapter = chapter(gone.key, "Chapter 1");
        ComicStore.setChapterStatus(chapter, ComicStore.STATUS_QUEUED);
        Application.getInstance().getJobQueue().addJob(new DownloadJob(chapter));
        idleUntil(() -> ComicStore.getChapterStatus(chapter) == ComicStore.STATUS_PAUSED);
    }

    @Test
    public void cleaningAChapterWaitsUntilItIsIdleAgain() {
        Excerpt chapter = chapter("Iron Tea Garden", "Chapter 10");
        File dir = FileStore.getChapterDir(chapter);
        assertTrue(dir.mkdirs());
        ComicStore.setChapterStatus(chapter, ComicStore.STATUS_QUEUED);
        // A queued chapter's folder is kept by the clean job. Only after its status returns to
        // idle does the same job remove the folder.
        new CleanJob(CleanJob.TYPE_CHAPTER, chapter).onRun();
        assertTrue(dir.exists());
        ComicStore.setChapterStatus(chapter, ComicStore.STATUS_IDLE);
        new CleanJob(CleanJob.TYPE_CHAPTER, chapter).onRun();
        assertFalse(dir.exists());
    }

    private static Excerpt chapter(String comic, String name) {
        Excerpt e = new Excerpt();
        e.title = comic;
        e.author = name;
        // Saved at creation so the chapter exists in the store before its status is set. No page
        // range is given.
        ComicStore.saveChapterIfAbsent(e);
        return e;
    }
}
