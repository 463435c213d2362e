/*
 * Holds one string constant: a permission name prefixed with this app's package.
 */
package com.velravik.bigcat;

public final class Permissions { 
    public static final String C2D_MESSAGE_PERMISSION = "com.velravik.bigcat.permission.C2D_MESSAGE";
}
