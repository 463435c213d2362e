/*
 * Declares an empty package-private class with no members.
 */
package com.velravik.bigcat.fragment;

class DClosure {
}
