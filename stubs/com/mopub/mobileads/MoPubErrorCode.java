// Stand-in for the MoPub SDK (not served by any registry): banner error codes; the stand-in never fails.
package com.mopub.mobileads;

/**
 * Only NO_FILL here; MoPub's MoPubErrorCode has many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
