// Stand-in for Amazon's Mobile Ads SDK (not served by any registry): an ad passed to listener callbacks.
package com.amazon.device.ads;

public interface Ad {
}
