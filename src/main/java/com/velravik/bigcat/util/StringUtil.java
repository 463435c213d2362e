package com.velravik.bigcat.util;

import android.util.Base64;

public class StringUtil {
    // A name that is not base64 (a local image's own file name) stands for itself
    public static byte[] decode(String s) {
        if (!s.matches("[A-Za-z0-9+/=]*")) return s.getBytes();
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return s.getBytes();
        }
    }

    // No line break and no slash: the result is used as a file name
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
