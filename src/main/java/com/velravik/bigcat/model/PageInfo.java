/*
 * Holds a version number and a URL, which default to 0 and an empty string when built with no
 * arguments.
 */
package com.velravik.bigcat.model;

public class PageInfo {
    public int version = 0;
    public String url = "";

    public PageInfo() {
    }

    public PageInfo(int version, String url) {
        this.version = version;
        this.url = url;
    }
}
