/*
 * Declares a package-private class with no members or behaviour.
 */
package com.gartalix.meddossier;

class EmptyStubTwo {
}
