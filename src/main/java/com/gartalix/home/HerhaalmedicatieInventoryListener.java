/*
 * Applies the result of the inventory query to the screen. When the "full_application" purchase is
 * owned, it records that in preferences and shows the send-message button instead of the purchase
 * controls. When it is not owned, it does the reverse. On a failed query, visibility is left as it
 * was, but updatePurchaseButtons still runs.
 */
package com.gartalix.home;

import android.util.Log;
import android.view.View;

import com.gartalix.billing.IabInventory;
import com.gartalix.billing.IabResult;
import com.gartalix.billing.IabInventoryListener;

class HerhaalmedicatieInventoryListener implements IabInventoryListener {

	final HerhaalmedicatieActivity activity;

	HerhaalmedicatieInventoryListener(HerhaalmedicatieActivity act) {

		activity = act;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, IabInventory inv) {

		boolean hasPurchased;

		// The logged value is isFailure(), so true here means the query failed.
		Log.d(HerhaalmedicatieActivity.logTag,
				"Was query inventory successful " + result.isFailure());

		if (!result.isFailure()) {

			hasPurchased = inv.hasPurchase("full_application");

			Log.d(HerhaalmedicatieActivity.logTag,
					"FULL_VERSION_IN_APP_SKU = " + hasPurchased);

			if (hasPurchased) {

				// The flag is written only when it is not already true, which avoids a needless
				// commit on every query.
				if (!activity.preferences
						.getBoolean(
								"IS_FULL_VERSION_BOUGHT_PREFS_KEY",
								false)) {

					activity.preferences
							.edit()
							.putBoolean(
									"IS_FULL_VERSION_BOUGHT_PREFS_KEY",
									true).commit();
				}

				activity.purchaseButton.setVisibility(View.INVISIBLE);
				activity.priceText.setVisibility(View.INVISIBLE);
				activity.sendMessageButton.setVisibility(View.VISIBLE);

			} else {

				activity.purchaseButton.setVisibility(View.VISIBLE);
				activity.priceText.setVisibility(View.VISIBLE);
				activity.sendMessageButton.setVisibility(View.INVISIBLE);
			}
		}

		// Runs on both the failure and the success path.
		activity.updatePurchaseButtons();
	}

}
