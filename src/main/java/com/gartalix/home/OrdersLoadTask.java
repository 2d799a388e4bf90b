/*
 * Loads the repeat medicaments from the activity's dataStore in the background and stores them in
 * activity.herhaalmedicatieItems. On the UI thread it then fills and shows the list and the hint
 * when there are items. refreshPurchases runs in both cases.
 */
package com.gartalix.home;

import android.os.AsyncTask;
import android.view.View;

class OrdersLoadTask extends AsyncTask {

	final HerhaalmedicatieActivity activity;

	OrdersLoadTask(HerhaalmedicatieActivity act) {

		activity = act;
	}

	protected Void loadOrders(Void... params) {

		activity.herhaalmedicatieItems = activity.dataStore
				.getRepeatedMedicaments();

		return null;
	}

	protected void showLoadedOrders(Void result) {

		// With an empty result, the list and the hint keep whatever visibility they already had.
		if (activity.herhaalmedicatieItems.size() > 0) {

			activity.listLayout
					.setHerhaalmedicatieItems(activity.herhaalmedicatieItems);

			activity.hintText.setVisibility(View.VISIBLE);
			activity.listLayout.setVisibility(View.VISIBLE);
		}

		activity.refreshPurchases();
	}

	@Override
	protected Object doInBackground(Object[] params) {

		return loadOrders((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {

		showLoadedOrders((Void)result);
	}

}
