/*
 * Persists one chapter row per (Name, Chapter) pair as an ActiveAndroid model and converts it to
 * and from an Excerpt record. ComicStore looks rows up by those two columns and tracks download
 * status and read time in them.
 */
package com.velravik.bigcat.cache;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velravik.bigcat.records.Excerpt;

@Table(name = "Chapter")
public class Chapter extends Model {

    /**
     * Columns that share an index group name form one composite index, so name_chapter covers the
     * Name-and-Chapter lookups used throughout ComicStore.
     */
    @Column(indexGroups = {"name", "name_chapter", "name_status", "name_chapter_status", "name_chapter_lastread"}, name = "Name")
    public String mangaName;

    @Column(indexGroups = {"chapter", "name_chapter", "name_chapter_status", "name_chapter_lastread"}, name = "Chapter")
    public String chapterName;

    @Column(index = true, name = "Chapter_num")
    public int chapterNumber;

    @Column(index = true, name = "Total")
    public int pageCount;

    @Column(index = true, name = "Click")
    public int clickCount;

    @Column(index = true, name = "Picnum")
    public int pictureCount;

    /**
     * Holds one of the ComicStore STATUS_ values 0 to 3.
     */
    @Column(indexGroups = {"status", "name_status", "name_chapter_status"}, name = "Status")
    public int status;

    @Column(index = true, name = "Ctime")
    public long createdTime;

    @Column(index = true, name = "Lastupdate")
    public long lastUpdated;

    /**
     * Zero means never read; markChapterRead writes the current time here.
     */
    @Column(indexGroups = {"lastread", "name_chapter_lastread"}, name = "Lastread")
    public long lastRead;

    @Column(index = true, name = "remember")
    public int rememberFlag;

    public Chapter() {
        super();
    }

    /**
     * Copies only the five Excerpt fields that toChapterInfo reads back; picture count, status,
     * the times other than Ctime, and the remember flag start at zero.
     */
    public Chapter(Excerpt chapterInfo) {
        super();
        mangaName = chapterInfo.title;
        chapterName = chapterInfo.author;
        chapterNumber = chapterInfo.startPage;
        pageCount = chapterInfo.endPage;
        clickCount = chapterInfo.pageCount;
        pictureCount = 0;
        status = 0;
        createdTime = System.currentTimeMillis();
        lastUpdated = 0;
        lastRead = 0;
        rememberFlag = 0;
    }

    public Excerpt toChapterInfo() {
        Excerpt result = new Excerpt();
        result.title = mangaName;
        result.author = chapterName;
        result.startPage = chapterNumber;
        result.endPage = pageCount;
        result.pageCount = clickCount;
        return result;
    }

}
