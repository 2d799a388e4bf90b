/*
 * An empty package-private class declaring no fields, constructors or methods.
 */
package com.gartalix;

class UnusedStub {
	
	
}
