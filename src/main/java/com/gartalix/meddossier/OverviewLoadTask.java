/*
 * Builds the dossier text in the background, with the flag set to false. On the UI thread it
 * writes the text into the overview activity's resultView, which onCreate must already have
 * assigned.
 */
package com.gartalix.meddossier;

import android.os.AsyncTask;

import com.gartalix.GartaLixHelper;

class OverviewLoadTask extends AsyncTask<Void, Void, String> {

	final OverzichtMedDosActivity activity;
	
	OverviewLoadTask(OverzichtMedDosActivity act) {
		activity = act;
	}
	
	@Override
    protected String doInBackground(Void... arg0) {
		return GartaLixHelper.buildDossierText(activity, false);
	}

	@Override
	protected void onPostExecute(String result) {
		showReport(result);
	}
	
	protected void showReport(String result) {
		activity.resultView.setText(result);
	}
}
