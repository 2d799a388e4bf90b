/*
 * Handles the end of billing setup. On success it asks the billing helper for the inventory, and
 * the activity's billingListener receives the answer. On failure it shows the error and hides the
 * purchase button, the price and the send-message button.
 */
package com.gartalix.home;

import android.util.Log;
import android.view.View;

import com.gartalix.billing.IabResult;
import com.gartalix.billing.IabSetupFinishedListener;

class HerhaalmedicatieIabSetupListener implements IabSetupFinishedListener {

	final HerhaalmedicatieActivity activity;

	HerhaalmedicatieIabSetupListener(HerhaalmedicatieActivity act) {

		activity = act;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(HerhaalmedicatieActivity.logTag,
				"OnIabSetupFinishedListener.onIabSetupFinished() Response = "
						+ result.getResponse());
		Log.d(HerhaalmedicatieActivity.logTag,
				"OnIabSetupFinishedListener.onIabSetupFinished() Response = "
						+ result.getMessage());

		// Only a successful setup may query the inventory. Otherwise the UI is left without any
		// purchase or send control.
		if (result.isSuccess()) {

			activity.billingHelper
					.queryInventoryAsync(activity.billingListener);
		} else {

			activity.showBillingError(result.getResponse());

			activity.purchaseButton.setVisibility(View.INVISIBLE);
			activity.priceText.setVisibility(View.INVISIBLE);
			activity.sendMessageButton
					.setVisibility(View.INVISIBLE);
		}

	}

}
