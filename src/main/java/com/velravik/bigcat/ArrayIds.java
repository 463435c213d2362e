/*
 * Holds thirteen int constants, each named resId plus its own value; together they cover
 * 2131296256 through 2131296268 with no gaps, though they are not declared in numeric order.
 */
package com.velravik.bigcat;

public final class ArrayIds { 
    public static final int resId2131296267 = 2131296267;
    public static final int resId2131296268 = 2131296268;
    public static final int resId2131296260 = 2131296260;
    public static final int resId2131296262 = 2131296262;
    public static final int resId2131296257 = 2131296257;
    public static final int resId2131296265 = 2131296265;
    public static final int resId2131296264 = 2131296264;
    public static final int resId2131296263 = 2131296263;
    public static final int resId2131296266 = 2131296266;
    public static final int resId2131296258 = 2131296258;
    public static final int resId2131296261 = 2131296261;
    public static final int resId2131296259 = 2131296259;
    public static final int resId2131296256 = 2131296256;
}
