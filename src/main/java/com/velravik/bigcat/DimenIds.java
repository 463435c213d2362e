/*
 * Holds seventeen int constants, each named resId plus its own value. Together they cover
 * 2131165184 through 2131165200 with no gaps.
 */
package com.velravik.bigcat;

public final class DimenIds { 
    public static final int resId2131165199 = 2131165199;
    public static final int resId2131165200 = 2131165200;
    public static final int resId2131165186 = 2131165186;
    public static final int resId2131165187 = 2131165187;
    public static final int resId2131165189 = 2131165189;
    public static final int resId2131165188 = 2131165188;
    public static final int resId2131165190 = 2131165190;
    public static final int resId2131165191 = 2131165191;
    public static final int resId2131165193 = 2131165193;
    public static final int resId2131165194 = 2131165194;
    public static final int resId2131165192 = 2131165192;
    public static final int resId2131165195 = 2131165195;
    public static final int resId2131165196 = 2131165196;
    public static final int resId2131165197 = 2131165197;
    public static final int resId2131165198 = 2131165198;
    /**
     * The two lowest values are declared last, after the run from 2131165186 upward.
     */
    public static final int resId2131165185 = 2131165185;
    public static final int resId2131165184 = 2131165184;
}
