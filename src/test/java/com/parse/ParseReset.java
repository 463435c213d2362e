package com.parse;

// Parse keeps its plugins static: a second initialize in the same sandbox throws, so tests reset them
public class ParseReset {
    public static void reset() {
        ParsePlugins.reset();
    }
}
