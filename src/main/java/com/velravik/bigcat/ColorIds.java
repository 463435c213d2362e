/*
 * Holds seven int constants named resId plus their own value, covering 2131099648 through
 * 2131099654 with no gaps.
 */
package com.velravik.bigcat;

public final class ColorIds { 
    public static final int resId2131099650 = 2131099650;
    public static final int resId2131099651 = 2131099651;
    public static final int resId2131099652 = 2131099652;
    public static final int resId2131099653 = 2131099653;
    public static final int resId2131099654 = 2131099654;
    public static final int resId2131099648 = 2131099648;
    public static final int resId2131099649 = 2131099649;
}
