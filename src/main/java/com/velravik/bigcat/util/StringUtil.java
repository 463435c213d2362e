package com.velravik.bigcat.util;

import android.util.Base64;

public class StringUtil {
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    // No line break: the result is used as a file name
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
