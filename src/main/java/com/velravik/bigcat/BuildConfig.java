package com.velravik.bigcat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
