/*
 * Holds one int constant, named resId plus the value it holds.
 */
package com.velravik.bigcat;

public final class StyleIds { 
    public static final int resId2130968576 = 2130968576;
}
