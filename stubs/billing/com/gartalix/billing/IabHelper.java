/*
 * Stand-in for the store's in-app billing that answers unpaid: setup succeeds, the inventory
 * holds no purchase and a purchase ends unpaid. The listeners are called at once, on the
 * calling thread.
 */
package com.gartalix.billing;

public class IabHelper {

	// Only a test in this package sets it; nothing in the app does.
	static boolean paid = false;

	public IabHelper() {
	}

	public void startSetup(IabSetupFinishedListener listener) {

		listener.onIabSetupFinished(new IabResult(0, "Setup gelukt."));
	}

	public void queryInventoryAsync(IabInventoryListener listener) {

		listener.onQueryInventoryFinished(new IabResult(0, "Inventaris opgevraagd."),
				new IabInventory(paid));
	}

	public void launchPurchaseFlow(String sku,
			IabPurchaseFinishedListener listener) {

		if (paid) {
			listener.onPurchaseFinished(new IabResult(0, "Betaald."),
					new IabPurchase(sku));
		} else {
			listener.onPurchaseFinished(new IabResult(1, "Niet betaald."),
					null);
		}
	}

}
