// Stand-in for Millennial Media's Android SDK (not served by any registry): a request error; the stand-in never fails.
package com.millennialmedia.android;

public class MMException extends Exception {

    private final int code;

    public MMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
