/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public interface IabPurchaseFinishedListener {

	void onPurchaseFinished(IabResult result, IabPurchase purchase);

}
