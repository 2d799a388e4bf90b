/*
 * Handles the end of an in-app purchase. A failed result shows the billing error. A successful
 * purchase of "full_application" stores the full-version flag and refreshes the purchase buttons.
 * Any other SKU leaves everything unchanged.
 */
package com.gartalix.home;

import android.util.Log;

import com.gartalix.billing.IabPurchase;
import com.gartalix.billing.IabPurchaseFinishedListener;
import com.gartalix.billing.IabResult;

class HerhaalmedicatiePurchaseListener implements
		IabPurchaseFinishedListener {

	final HerhaalmedicatieActivity activity;

	HerhaalmedicatiePurchaseListener(
			HerhaalmedicatieActivity act) {

		activity = act;
	}

	@Override
	public void onPurchaseFinished(IabResult result, IabPurchase purchase) {

		Log.d(HerhaalmedicatieActivity.logTag, "Purchase finished: " + result
				+ ", purchase: " + purchase);

		Log.d(HerhaalmedicatieActivity.logTag,
				"mPurchaseFinishedListener.onIabSetupFinished() Response = "
						+ result.getResponse());
		Log.d(HerhaalmedicatieActivity.logTag,
				"mPurchaseFinishedListener.onIabSetupFinished() Response = "
						+ result.getMessage());

		// purchase is only read when the result is not a failure.
		if (result.isFailure()) {

			activity.showBillingError(result.getResponse());

		} else if (purchase.getSku().equals(
				"full_application")) {

			// commit() writes synchronously, so the flag is stored before updatePurchaseButtons
			// runs.
			activity.preferences
					.edit()
					.putBoolean(
							"IS_FULL_VERSION_BOUGHT_PREFS_KEY",
							true).commit();

			activity.updatePurchaseButtons();
		}

	}

}
