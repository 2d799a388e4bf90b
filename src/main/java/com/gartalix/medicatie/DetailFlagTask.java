/*
 * Turns the activity medicament's reminder on or off in the repository in the background, using
 * params[0] as the new state. A progress dialog that cannot be cancelled covers the screen until
 * the write finishes.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.gartalix.R;

class DetailFlagTask extends AsyncTask<Boolean, Void, Void> {
  final DetailActivity activity;

  DetailFlagTask(final DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(final Boolean... params) {

    //enable or disable the reminder

    activity.repository.updateMedicament(activity.medicament, params[0]);

    return null;
  }

  @Override
  protected void onPostExecute(final Void result) {
    activity.progressDialog.dismiss();
  }

  @Override
  protected void onPreExecute() {
    activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_dialog_please_wait), true, false);
  }

}
