// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): ad targeting options (none kept).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
