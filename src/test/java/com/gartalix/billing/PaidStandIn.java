package com.gartalix.billing;

/** Lets a test set the billing stand-in to paid; nothing in the app can. */
public final class PaidStandIn {
	
	
	public static void setPaid( boolean paid ) {
		IabHelper.paid = paid;
	}
	
	
}
