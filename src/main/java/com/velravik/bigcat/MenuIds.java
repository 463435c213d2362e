/*
 * Holds six int constants named resId plus their own value, in order from 2131427328 through
 * 2131427333.
 */
package com.velravik.bigcat;

public final class MenuIds { 
    public static final int resId2131427328 = 2131427328;
    public static final int resId2131427329 = 2131427329;
    public static final int resId2131427330 = 2131427330;
    public static final int resId2131427331 = 2131427331;
    public static final int resId2131427332 = 2131427332;
    public static final int resId2131427333 = 2131427333;
}
