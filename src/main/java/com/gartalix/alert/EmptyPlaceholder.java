/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gartalix.alert;

class EmptyPlaceholder
{
}
