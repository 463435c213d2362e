/*
 * Event telling list screens that download state changed, tagged with one of three type codes;
 * which payload field is set depends on that type.
 */
package com.velravik.bigcat.model;

import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;

public class DownloadEvent {
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_REFRESH = 2;

    private int type;

    private Citation comic;
    private Excerpt chapter;

    /**
     * Used for TYPE_REFRESH; both payload getters then return null.
     */
    public DownloadEvent(int type) {
        this.type = type;
    }

    /**
     * obj is cast to Citation for TYPE_CHAPTER and to Excerpt for TYPE_ITEM, and is ignored for
     * any other type; an object of the wrong class throws ClassCastException.
     */
    public DownloadEvent(int type, Object obj) {
        this.type = type;
        if(type == TYPE_CHAPTER) {
            comic = (Citation)obj;
        } else if (type == TYPE_ITEM) {
            chapter = (Excerpt)obj;
        }
    }

    public int getType() {
        return type;
    }

    public Citation getComic() {
        return comic;
    }

    public Excerpt getChapter() {
        return chapter;
    }
}
