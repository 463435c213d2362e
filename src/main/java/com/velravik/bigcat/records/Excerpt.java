/*
 * Plain serializable holder for an excerpt's title, author and page figures, with no derived
 * values.
 */
package com.velravik.bigcat.records;

import java.io.Serializable;

public class Excerpt implements Serializable {
    public String title;
    public String author;
    public int startPage;
    public int endPage;
    public int pageCount;
}
