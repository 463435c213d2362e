/*
 * Declares an empty public event class with no fields.
 */
package com.velravik.bigcat.model;

public class ClickEvent {
}
