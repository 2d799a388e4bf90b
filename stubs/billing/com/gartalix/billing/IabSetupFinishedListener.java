/*
 * Stand-in for the store's in-app billing that answers unpaid.
 */
package com.gartalix.billing;

public interface IabSetupFinishedListener {

	void onIabSetupFinished(IabResult result);

}
