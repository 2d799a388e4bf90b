/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public class IabPurchase {

	final String sku;

	IabPurchase(String sku) {

		this.sku = sku;
	}

	public String getSku() {

		return sku;
	}

	@Override
	public String toString() {

		return "IabPurchase: " + sku;
	}

}
