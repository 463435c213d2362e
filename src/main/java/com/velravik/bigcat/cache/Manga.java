/*
 * Persists one subscribed manga as an ActiveAndroid model keyed by Name, built from a Citation and
 * converted back by toMangaInfo with the same field pairing.
 */
package com.velravik.bigcat.cache;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velravik.bigcat.records.Citation;

@Table(name = "Manga")
public class Manga extends Model {

    /**
     * Holds Citation.key; every ComicStore lookup and delete of a manga matches on this column.
     */
    @Column(index = true, name = "Name")
    public String mangaName;

    @Column(name = "Detail")
    public String detail;

    @Column(name = "Photo")
    public String coverUrl;

    @Column(index = true, name = "Total")
    public int chapterTotal;

    @Column(index = true, name = "Chapter_max")
    public int maxChapter;

    @Column(index = true, name = "Click")
    public int clickCount;

    @Column(index = true, name = "Lastupdate")
    public long lastUpdated;

    @Column(index = true, name = "Type")
    public int type;

    public Manga() {
        super();
    }

    /**
     * Lastupdate starts at 0, which needsMangaRefresh treats as due for refresh; this constructor
     * always sets type to 1.
     */
    public Manga(Citation mangaInfo) {
        super();
        mangaName = mangaInfo.key;
        detail = mangaInfo.title;
        coverUrl = mangaInfo.url;
        chapterTotal = mangaInfo.year;
        maxChapter = mangaInfo.volume;
        clickCount = mangaInfo.issue;
        lastUpdated = 0;
        type = 1;
    }

    /**
     * Reverses the constructor's mapping; Lastupdate and type are not carried into the Citation.
     */
    public Citation toMangaInfo() {
        Citation result = new Citation();
        result.key = mangaName;
        result.title = detail;
        result.url = coverUrl;
        result.year = chapterTotal;
        result.volume = maxChapter;
        result.issue = clickCount;
        return result;
    }

}
