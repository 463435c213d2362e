// Stand-in for Millennial Media's Android SDK (not served by any registry): an ad passed to listener callbacks.
package com.millennialmedia.android;

public interface MMAd {
    String getApid();
}
