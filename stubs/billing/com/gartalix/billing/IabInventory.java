/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public class IabInventory {

	final boolean paid;

	IabInventory(boolean paid) {

		this.paid = paid;
	}

	public boolean hasPurchase(String sku) {

		return paid;
	}

}
