package com.velravik.bigcat.model;

public class PageInfo {
    public int index = 0;
    public String url = "";

    public PageInfo() {
    }

    public PageInfo(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
