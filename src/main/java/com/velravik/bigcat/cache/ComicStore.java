/*
 * Acts as a static data-access layer over the Manga and Chapter tables: a Citation maps to a Manga
 * row by Name = key, and an Excerpt maps to a Chapter row by Name = title and Chapter = author.
 * Chapters move through the idle, queued, paused and done status values. Queueing, pausing and
 * resetting update many rows at once, while the per-chapter setter stamps Lastupdate on the
 * idle-to-queued step so the pending list comes back in queue order. Bulk writes run inside
 * ActiveAndroid transactions, and subscribing or unsubscribing also rewrites the Parse
 * installation's push channels from the stored manga names.
 */
package com.velravik.bigcat.cache;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.parse.ParseInstallation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ComicStore {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;

    /**
     * Writes the current time to Lastupdate only for a stored manga, which makes needsMangaRefresh
     * return false for the next 300000 ms.
     */
    public static void touchMangaUpdate(Citation mangaInfo) {
        if (isMangaStored(mangaInfo)) {
            new Update(Manga.class)
                    .set("Lastupdate = ?", System.currentTimeMillis())
                    .where("Name = ?", mangaInfo.key)
                    .execute();
        }
    }

    /**
     * Returns 0 when no Manga row has this key, the same value the Manga constructor stores before
     * any touch.
     */
    public static long getMangaLastUpdate(Citation mangaInfo) {
        if (isMangaStored(mangaInfo)) {
            Manga manga = new Select().from(Manga.class).where("Name = ?", mangaInfo.key).execute().get(0);
            return manga.lastUpdated;
        } else {
            return 0;
        }
    }

    /**
     * Stamps Lastread with the current time, after which isChapterRead returns true; an absent
     * chapter is silently skipped.
     */
    public static void markChapterRead(Excerpt chapterInfo) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() > 0)
            new Update(Chapter.class)
                    .set("Lastread = ?", System.currentTimeMillis())
                    .where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author)
                    .execute();
    }

    /**
     * Returns false without writing when no matching chapter exists.
     */
    public static Boolean setChapterStatus(Excerpt chapterInfo, int status) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() > 0) {
            Chapter c = new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).execute().get(0);
            // Only the idle-to-queued step refreshes Lastupdate; listPendingChapters sorts by that
            // column, so a chapter moved from paused back to queued keeps its earlier place in
            // line.
            if (c.status == ComicStore.STATUS_IDLE && status == ComicStore.STATUS_QUEUED) {
                new Update(Chapter.class)
                        .set("Status = ?, Lastupdate = ?", status, System.currentTimeMillis())
                        .where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author)
                        .execute();
            } else {
                new Update(Chapter.class)
                        .set("Status = ?", status)
                        .where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author)
                        .execute();
            }
            return true;
        } else
            return false;
    }

    public static Boolean setChapterPicnum(Excerpt chapterInfo, int picnum) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() > 0) {
            new Update(Chapter.class)
                    .set("Picnum = ?", picnum)
                    .where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author)
                    .execute();
            return true;
        } else
            return false;
    }

    /**
     * Returns -1 for a missing chapter, so callers can tell it apart from a stored count of 0.
     */
    public static int getChapterPicnum(Excerpt chapterInfo) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() > 0)
            return new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).execute().get(0).pictureCount;
        else
            return -1;
    }

    /**
     * Returns 0 for a null or unstored manga; otherwise counts chapters whose Ctime is later than
     * now minus 86400000 ms, for example now = 100000000 gives a cutoff of 13600000.
     */
    public static int countRecentChapters(Citation mangaInfo) {
        if (mangaInfo == null)
            return 0;
        if (ComicStore.isMangaStored(mangaInfo))
            return new Select().from(Chapter.class).where("Name = ? and Ctime > ?", mangaInfo.key, (System.currentTimeMillis() - 86400000)).count();
        else
            return 0;
    }

    public static Boolean isChapterRecent(Excerpt chapterInfo) {
        return (new Select().from(Chapter.class).where("Name = ? and Chapter = ? and Ctime > ?", chapterInfo.title, chapterInfo.author, (System.currentTimeMillis() - 86400000)).count() > 0);
    }

    /**
     * Returns -1 for a missing chapter, a value outside the 0 to 3 status range.
     */
    public static int getChapterStatus(Excerpt chapterInfo) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() > 0)
            return new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).execute().get(0).status;
        else
            return -1;
    }

    public static Boolean isChapterRead(Excerpt chapterInfo) {
        return (new Select().from(Chapter.class).where("Name = ? and Chapter = ? and Lastread > 0", chapterInfo.title, chapterInfo.author).count() > 0);
    }

    /**
     * The count check keeps one row per (title, author) pair, so calling this again for an already
     * saved chapter leaves its status, Ctime and Lastread unchanged.
     */
    public static void saveChapterIfAbsent(Excerpt chapterInfo) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ?", chapterInfo.title, chapterInfo.author).count() == 0) {
            new Chapter(chapterInfo).save();
        }
    }

    public static Boolean isMangaStored(Citation mangaInfo) {
        if (mangaInfo == null)
            return false;
        if (new Select().from(Manga.class).where("Name = ?", mangaInfo.key).count() > 0)
            return true;
        else
            return false;
    }

    /**
     * Looks up the manga by the chapter's title, the same value stored in Chapter's Name column;
     * returns null for null input or no match.
     */
    public static Manga findMangaEntityOfChapter(Excerpt chapterInfo) {
        if (chapterInfo == null)
            return null;
        if (new Select().from(Manga.class).where("Name = ?", chapterInfo.title).count() > 0)
            return new Select().from(Manga.class).where("Name = ?", chapterInfo.title).execute().get(0);
        else
            return null;
    }

    /**
     * Copies year, volume, issue and url into Total, Chapter_max, Click and Photo, the same
     * pairing the Manga constructor uses; Detail and Lastupdate are untouched, and a null entry is
     * skipped.
     */
    public static void updateMangaStats(Citation mangaInfo) {
        if (mangaInfo != null) {
            new Update(Manga.class)
                    .set("Total = ?, Chapter_max = ?, Click = ?, Photo = ?", mangaInfo.year, mangaInfo.volume, mangaInfo.issue, mangaInfo.url)
                    .where("Name = ?", mangaInfo.key)
                    .execute();
        }
    }

    /**
     * Running every update in one transaction means an exception partway through the list rolls
     * back the earlier updates, because endTransaction then runs without setTransactionSuccessful
     * having been called.
     */
    public static void updateMangaStatsBatch(List<Citation> mangaInfoList) {
        ActiveAndroid.beginTransaction();
        try {
            for (Citation mangaInfo : mangaInfoList)
                updateMangaStats(mangaInfo);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static int countMangas() {
        return new Select().from(Manga.class).count();
    }

    public static int countChapters(Citation mangaInfo) {
        return new Select().from(Chapter.class).where("Name = ?", mangaInfo.key).count();
    }

    public static int countDownloadedChapters(Citation mangaInfo) {
        return new Select().from(Chapter.class).where("Name = ? and Status = ?", mangaInfo.key, STATUS_DONE).count();
    }

    /**
     * Orders by Chapter_num descending, so the highest chapter number comes first.
     */
    public static List<Chapter> listChapterEntities(Citation mangaInfo) {
        return new Select().from(Chapter.class).where("Name = ?", mangaInfo.key).orderBy("Chapter_num DESC").execute();
    }

    public static List<Excerpt> listChapterInfos(Citation mangaInfo) {
        List<Chapter> chapters = listChapterEntities(mangaInfo);
        List<Excerpt> results = new ArrayList<Excerpt>(chapters.size());
        for (Chapter chapter : chapters) {
            results.add(chapter.toChapterInfo());
        }
        return results;
    }

    /**
     * Returns queued and paused chapters together, oldest Lastupdate first.
     */
    public static List<Chapter> listPendingChapters() {
        return new Select().from(Chapter.class).where("Status = ? or Status = ?", STATUS_QUEUED, STATUS_PAUSED).orderBy("Lastupdate").execute();
    }

    public static List<Excerpt> listPendingChapterInfos() {
        List<Chapter> chapters = listPendingChapters();
        List<Excerpt> results = new ArrayList<Excerpt>(chapters.size());
        for (Chapter chapter : chapters) {
            results.add(chapter.toChapterInfo());
        }
        return results;
    }

    /**
     * Marks every idle or paused chapter of the manga as queued and returns those same chapters,
     * highest number first; an exception rolls back the status update.
     */
    public static List<Excerpt> queuePendingChapters(Citation mangaInfo) {
        List<Excerpt> results = new ArrayList<>();
        ActiveAndroid.beginTransaction();
        try {
            // The select must run before the update, because afterwards those rows would be queued
            // and no longer match the idle-or-paused filter.
            List<Chapter> chapters = new Select().from(Chapter.class).
                    where("Name = ? and (Status = ? or Status = ?)", mangaInfo.key, STATUS_IDLE, STATUS_PAUSED).orderBy("Chapter_num DESC").execute();
            new Update(Chapter.class)
                    .set("Status = ?", STATUS_QUEUED)
                    .where("Name = ? and (Status = ? or Status = ?)", mangaInfo.key, STATUS_IDLE, STATUS_PAUSED)
                    .execute();
            results = new ArrayList<Excerpt>(chapters.size());
            for (Chapter chapter : chapters) {
                results.add(chapter.toChapterInfo());
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return results;
    }

    /**
     * Only queued chapters become paused; idle and done rows stay as they are.
     */
    public static void pauseDownloading(Citation mangaInfo) {
        new Update(Chapter.class)
                .set("Status = ?", STATUS_PAUSED)
                .where("Name = ? and Status = ?", mangaInfo.key, STATUS_QUEUED)
                .execute();
    }

    /**
     * Moves done and paused chapters back to idle but leaves queued ones, so those stay in the
     * pending list.
     */
    public static void resetChapterStatus(Citation mangaInfo) {
        new Update(Chapter.class)
                .set("Status = ?", STATUS_IDLE)
                .where("Name = ? and (Status = ? or Status = ?)", mangaInfo.key, STATUS_DONE, STATUS_PAUSED)
                .execute();
    }

    /**
     * Takes the manga key, matched against the Name column, and returns null for null input or no
     * match.
     */
    public static Citation findMangaInfo(String mangaTitle) {
        if (mangaTitle == null)
            return null;
        if (new Select().from(Manga.class).where("Name = ?", mangaTitle).count() > 0)
            return new Select().from(Manga.class).where("Name = ?", mangaTitle).execute().get(0).toMangaInfo();
        else
            return null;
    }

    /**
     * Inserts each absent chapter inside one transaction; an exception rolls back the inserts made
     * so far.
     */
    public static void saveChapters(List<Excerpt> chapterInfoList) {
        ActiveAndroid.beginTransaction();
        try {
            for (Excerpt chapterInfo : chapterInfoList) {
                saveChapterIfAbsent(chapterInfo);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The Manga row is saved before the channel list is built, so the new manga's name is included
     * in the channels sent to Parse.
     */
    public static void subscribeManga(Citation mangaInfo) {
        if (mangaInfo != null) {
            Manga manga = new Manga(mangaInfo);
            manga.save();
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("channels", buildChannelList());
            installation.saveInBackground();
        }
    }

    /**
     * Deletes the manga and all its chapters together in one transaction, then rebuilds the
     * channels after the delete so the removed name is no longer subscribed.
     */
    public static void unsubscribeManga(Citation mangaInfo) {
        if (mangaInfo != null) {
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(Manga.class).where("Name = ?", mangaInfo.key).execute();
                new Delete().from(Chapter.class).where("Name = ?", mangaInfo.key).execute();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("channels", buildChannelList());
            installation.saveInBackground();
        }
    }

    /**
     * Each manga name keeps only ASCII letters, so a name like One Piece 2 becomes the channel
     * OnePiece; a shard channel is appended last.
     */
    public static List<String> buildChannelList() {
        List<String> results = new ArrayList<>();
        for (Manga manga : listMangaEntities()) {
            results.add(manga.mangaName.replaceAll("[^A-Za-z]+", ""));
        }
        // one random shard channel out of 256 per installation
        int range = (new Random()).nextInt(256);
        // DecimalFormat pads to four digits, so nextInt results 0 to 255 yield Shard0000 to
        // Shard0255; a fresh value is drawn on every call.
        results.add("Shard" + (new DecimalFormat("0000")).format(range));
        return results;
    }

    /**
     * Tells whether this chapter exists and currently has exactly the given status.
     */
    public static Boolean hasChapterWithStatus(Excerpt chapterInfo, int status) {
        if (new Select().from(Chapter.class).where("Name = ? and Chapter = ? and Status = ?", chapterInfo.title, chapterInfo.author, status).count() > 0)
            return true;
        else
            return false;
    }

    public static Citation findMangaInfoOfChapter(Excerpt chapterInfo) {
        if (chapterInfo == null)
            return null;
        Manga manga = findMangaEntityOfChapter(chapterInfo);
        if (manga != null)
            return manga.toMangaInfo();
        else
            return null;
    }

    public static List<Citation> listAllMangaInfo() {
        List<Manga> mangaEntities = listMangaEntities();
        List<Citation> results = new ArrayList<Citation>(mangaEntities.size());
        for (Manga mangaEntity : mangaEntities) {
            results.add(mangaEntity.toMangaInfo());
        }
        return results;
    }

    public static List<Manga> listMangaEntities() {
        return new Select().from(Manga.class).execute();
    }

    /**
     * Returns false for null input and true for an unstored manga.
     */
    public static Boolean needsMangaRefresh(Citation mangaInfo) {
        if (mangaInfo == null)
            return false;
        if (isMangaStored(mangaInfo)) {
            // no refresh while the last update lies within the past five minutes
            List<Manga> result = new Select().from(Manga.class).where("Name = ?", mangaInfo.key).execute();
            // Both bounds must hold; a Lastupdate later than now, or the 0 set by the Manga
            // constructor, also counts as needing a refresh.
            if ((result.get(0).lastUpdated >= System.currentTimeMillis() - 300000) && (result.get(0).lastUpdated <= System.currentTimeMillis()))
                return false;
            else
                return true;
        } else
            return true;
    }

}
