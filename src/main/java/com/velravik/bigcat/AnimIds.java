/*
 * Holds four consecutive int constants, each field named resId plus its own value.
 */
package com.velravik.bigcat;

public final class AnimIds { 
    public static final int resId2131492864 = 2131492864;
    public static final int resId2131492865 = 2131492865;
    public static final int resId2131492866 = 2131492866;
    public static final int resId2131492867 = 2131492867;
}
