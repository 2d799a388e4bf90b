/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public interface IabInventoryListener {

	void onQueryInventoryFinished(IabResult result, IabInventory inv);

}
