/*
 * A serializable record of a category's id, name, value and keyword; the three-argument
 * constructor sets the keyword to an empty string.
 */
package com.velravik.bigcat;

import java.io.Serializable;

public class MangaCategory implements Serializable {
    public String id;
    public String _name;
    public String _value;
    public String keyword;

    public MangaCategory(String id, String name, String value) {
        this(id, name, value, "");
    }

    public MangaCategory(String id, String name, String value, String keyword) {
        this.id = id;
        this._name = name;
        this._value = value;
        this.keyword = keyword;
    }
}
