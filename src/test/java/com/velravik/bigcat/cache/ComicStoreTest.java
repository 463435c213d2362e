/*
 * Tests ComicStore's chapter and comic bookkeeping: which status changes each bulk call makes,
 * when queuing stamps a chapter's update time, and when a stored comic is due for a refresh.
 * chapter() ties a chapter to its comic only through its title, and each bulk call on comic A is
 * checked to leave comic B's chapter alone. In the asserts, a freshly saved chapter reads 0,
 * STATUS_QUEUED reads 1, STATUS_DONE reads 3, and pauseDownloading leaves 2.
 */
package com.velravik.bigcat.cache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Update;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ComicStoreTest extends AppCase {

    @Test
    public void statusMovesKeepToTheirStatusesAndTheirComic() {
        Citation a = comic("A");
        // statuses(a) lists A's chapters as 4, 3, 2, 1, as the asserts show, so [1, 1, 1, 3] reads
        // in that order.
        ComicStore.saveChapters(asList(chapter("A", 4), chapter("A", 3), chapter("A", 2), chapter("A", 1), chapter("B", 1)));
        ComicStore.setChapterStatus(chapter("A", 3), ComicStore.STATUS_QUEUED);
        ComicStore.setChapterStatus(chapter("A", 2), ComicStore.STATUS_PAUSED);
        ComicStore.setChapterStatus(chapter("A", 1), ComicStore.STATUS_DONE);

        List<String> queued = new ArrayList<>();
        // Only chapter 4 (never set) and chapter 2 (paused) come back, and both end up at 1.
        // Chapter 3 was already queued and chapter 1 is done, so the list reads ["4", "2"].
        for (Excerpt c : ComicStore.queuePendingChapters(a)) queued.add(c.author);
        assertEquals(asList("4", "2"), queued);
        assertEquals(asList(1, 1, 1, 3), statuses(a));
        // B's chapter keeps 0 because the call works only on comic A's chapters.
        assertEquals(0, ComicStore.getChapterStatus(chapter("B", 1)));

        ComicStore.setChapterStatus(chapter("B", 1), ComicStore.STATUS_QUEUED);
        // A's three queued chapters go to 2 and the done one stays 3. B's queued chapter stays 1.
        ComicStore.pauseDownloading(a);
        assertEquals(asList(2, 2, 2, 3), statuses(a));
        assertEquals(1, ComicStore.getChapterStatus(chapter("B", 1)));

        ComicStore.setChapterStatus(chapter("A", 4), ComicStore.STATUS_QUEUED);
        ComicStore.setChapterStatus(chapter("B", 1), ComicStore.STATUS_DONE);
        // Paused and done chapters of A go back to 0, but queued chapter 4 keeps 1. B's done
        // chapter is left at 3.
        ComicStore.resetChapterStatus(a);
        assertEquals(asList(1, 0, 0, 0), statuses(a));
        assertEquals(3, ComicStore.getChapterStatus(chapter("B", 1)));
        // A's chapter 4 is the only queued chapter left, since B's is done and A's others are 0.
        // So the pending list holds that one entry.
        List<Excerpt> pending = ComicStore.listPendingChapterInfos();
        assertEquals(1, pending.size());
        assertEquals("4", pending.get(0).author);
    }

    @Test
    public void onlyQueuingAnIdleChapterStampsItsUpdateTime() {
        Excerpt c = chapter("A", 1);
        ComicStore.saveChapterIfAbsent(c);
        ComicStore.setChapterStatus(c, ComicStore.STATUS_QUEUED);
        assertTrue(lastUpdate(c) > 0);
        // Overwrites the stamp on every chapter row with 5, so any later stamp would show as a
        // different value.
        new Update(Chapter.class).set("Lastupdate = ?", 5).execute();
        // Paused, queued again, then done: none of these moves starts from 0, so the stamp stays
        // 5.
        ComicStore.setChapterStatus(c, ComicStore.STATUS_PAUSED);
        ComicStore.setChapterStatus(c, ComicStore.STATUS_QUEUED);
        ComicStore.setChapterStatus(c, ComicStore.STATUS_DONE);
        assertEquals(5, lastUpdate(c));
        assertEquals(ComicStore.STATUS_DONE, ComicStore.getChapterStatus(c));
    }

    @Test
    public void aStoredComicIsRefreshedAtMostEveryFiveMinutes() {
        Citation a = comic("A");
        // A null comic never needs a refresh.
        assertFalse(ComicStore.needsMangaRefresh(null));
        assertTrue(ComicStore.needsMangaRefresh(a)); // not stored
        ComicStore.subscribeManga(a);
        assertTrue(ComicStore.needsMangaRefresh(a)); // never updated
        ComicStore.touchMangaUpdate(a);
        assertFalse(ComicStore.needsMangaRefresh(a));
        long now = System.currentTimeMillis();
        // Offsets back from now in ms. 4 minutes is inside the five-minute window and 6 minutes is
        // past it. -60000 puts the stamp a minute in the future, which also counts as due.
        long[] ago = {4 * 60000, 6 * 60000, -60000};
        boolean[] needs = {false, true, true};
        for (int i = 0; i < ago.length; i++) {
            new Update(Manga.class).set("Lastupdate = ?", now - ago[i]).where("Name = ?", "A").execute();
            assertEquals("updated " + ago[i] + " ms ago", needs[i], ComicStore.needsMangaRefresh(a));
        }
    }

    private static Citation comic(String key) {
        Citation c = new Citation();
        c.key = key;
        return c;
    }

    private static Excerpt chapter(String comic, int num) {
        Excerpt e = new Excerpt();
        e.title = comic;
        e.author = String.valueOf(num);
        e.startPage = num;
        return e;
    }

    private static List<Integer> statuses(Citation comic) {
        List<Integer> result = new ArrayList<>();
        // Keeps the order the store returns the entities in.
        for (Chapter c : ComicStore.listChapterEntities(comic)) result.add(c.status);
        return result;
    }

    /**
     * Reads the first chapter of the chapter's comic, so it only matches c while that comic holds
     * a single chapter.
     */
    private static long lastUpdate(Excerpt c) {
        return ComicStore.listChapterEntities(comic(c.title)).get(0).lastUpdated;
    }
}
