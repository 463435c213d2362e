/*
 * Priority numbers that the jobs in this package pass to Params.
 */
package com.velravik.bigcat.e;

public class JobPriority {

    public static int PRIORITY_HIGH = 0;
    public static int PRIORITY_NORMAL = 500;
    public static int PRIORITY_LOW = 1000;
}
