/*
 * Pairs a comic with its chapter list for ChapterListFragment's event handler, which ignores
 * events for other comics and, when the list is null, keeps its rows but still stops refreshing.
 */
package com.velravik.bigcat.model;

import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;

import java.util.List;

public class ComicChapters {
    private Citation comic;
    private List<Excerpt> items;

    public ComicChapters(Citation comic, List<Excerpt> items) {
        this.comic = comic;
        this.items = items;
    }

    public Citation getComic() {
        return comic;
    }

    public List<Excerpt> getItems() {
        return items;
    }
}
