/*
 * Declares an empty final class with no fields or methods.
 */
package com.velravik.bigcat;

public final class Placeholder { }
