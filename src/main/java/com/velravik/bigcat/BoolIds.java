/*
 * Holds one int constant, named resId plus the value it holds.
 */
package com.velravik.bigcat;

public final class BoolIds { 
    public static final int resId2131034112 = 2131034112;
}
