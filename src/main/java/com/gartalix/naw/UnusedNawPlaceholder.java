/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gartalix.naw;

@SuppressWarnings("unused")
class UnusedNawPlaceholder {
}
