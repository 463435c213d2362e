/*
 * Pairs a MangaCategory with the comics in it, read through two getters; the list reference is
 * stored exactly as passed in.
 */
package com.velravik.bigcat.model;

import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.records.Citation;

import java.util.List;

public class SourceComics {
    private MangaCategory category;
    private List<Citation> comics;

    public SourceComics(MangaCategory category, List<Citation> comics) {
        this.category = category;
        this.comics = comics;
    }

    public MangaCategory getCategory() {
        return category;
    }

    public List<Citation> getComics() {
        return comics;
    }
}
