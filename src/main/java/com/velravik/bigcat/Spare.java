/*
 * Declares a final class that has no members at all.
 */
package com.velravik.bigcat;

public final class Spare { }
