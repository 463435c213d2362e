// Stand-in for Millennial Media's Android SDK (not served by any registry): ad request parameters (none kept).
package com.millennialmedia.android;

public class MMRequest {
}
