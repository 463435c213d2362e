/*
 * Plain serializable holder for one citation's key, title, link, year, volume and issue.
 */
package com.velravik.bigcat.records;

import java.io.Serializable;

public class Citation  implements Serializable {
    public String key;
    public String title;
    public String url;
    public int year;
    public int volume;
    public int issue;
}
