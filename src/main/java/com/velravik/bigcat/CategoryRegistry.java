/*
 * Builds a static registry of MangaCategory objects when the class loads. Seven categories are
 * declared as fields, and the static block adds five of them, in order, to both a list and a map
 * keyed by id. Callers iterate the list for display order and look up the map by id.
 */
package com.velravik.bigcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryRegistry {
    public static final int VERSION = 1;
    public static final String APP_NAME = "bigcat";
    public static final String segmentOne = "YXBpLg==";
    public static final String segmentTwo = "aHVtbGFuZC4=";
    public static final String segmentThree = "Y29t";

    public static List<MangaCategory> categoryList = new ArrayList<>();
    public static Map<String, MangaCategory> categoryMap = new HashMap<>();


    public static MangaCategory CATEGORY_OPEN = new MangaCategory("1", "Open", "_fake");
    public static MangaCategory CATEGORY_TOP = new MangaCategory("2", "Top", "_top");
    public static MangaCategory CATEGORY_HOTEST = new MangaCategory("3", "Hotest", "_hlst");
    public static MangaCategory CATEGORY_LATEST = new MangaCategory("4", "Latest", "_lst");
    public static MangaCategory CATEGORY_SURPRISE = new MangaCategory("5", "Suprise", "_sup");
    public static MangaCategory CATEGORY_FAVORITE = new MangaCategory("6", "Favorite", "_fav");
    public static MangaCategory CATEGORY_LOADING = new MangaCategory("7", "Loading", "_lod");


    static {
        // Field initializers run first in textual order, so the collections and categories exist
        // here; FAVORITE and LOADING are left out, so categoryMap.get of 6 or 7 returns null.
        register(CATEGORY_OPEN);
        register(CATEGORY_TOP);
        register(CATEGORY_HOTEST);
        register(CATEGORY_LATEST);
        register(CATEGORY_SURPRISE);
    }

    /**
     * The list keeps registration order; a repeated id would leave both entries in the list but
     * only the later one in the map.
     */
    private static void register(MangaCategory category) {
        categoryList.add(category);
        categoryMap.put(category.id, category);
    }
}
