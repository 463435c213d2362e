/*
 * Declares an empty class that has no fields, methods or state.
 */
package com.velravik.bigcat.records;

public class Defaults {
}
