package com.velravik.bigcat.model;

import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.records.Citation;

import java.util.List;

public class SourceComics {
    private MangaCategory series;
    private List<Citation> chapters;

    public SourceComics(MangaCategory series, List<Citation> chapters) {
        this.series = series;
        this.chapters = chapters;
    }

    public MangaCategory getSeries() {
        return series;
    }

    public List<Citation> getComics() {
        return chapters;
    }
}
