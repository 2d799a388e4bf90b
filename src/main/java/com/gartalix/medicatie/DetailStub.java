/*
 * Declares an empty package-private class with no members.
 */
package com.gartalix.medicatie;

class DetailStub {
}
