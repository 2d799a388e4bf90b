/*
 * Saves the activity's selectedStruct as a new quantity-and-time entry for its medicament, then
 * refreshes the detail screen. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground writes through the repository and appends to quantityList. onPostExecute redraws
 * the list and the title and closes the dialog. All state is shared through fields of
 * DetailActivity.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.gartalix.R;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;

class DetailAddTask extends AsyncTask<Void, Void, Void> {
  final DetailActivity activity;

  DetailAddTask(final DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(final Void... params) {
    //save the new entry and remember its database id
    ArrayList<QuantityAndTimeStruct> list = new ArrayList<QuantityAndTimeStruct>();
    // saveQuantitiesAndTimes takes a list, so the single entry is wrapped in one.
    list.add(activity.selectedStruct);
    long id = activity.repository.saveQuantitiesAndTimes(activity.medicament, list);
    // The id returned by the repository is stored on the struct before it joins quantityList, so
    // the in-memory entry carries its database id.
    activity.selectedStruct.id = id;
    activity.quantityList.add(activity.selectedStruct);

    return null;
  }

  @Override
  protected void onPostExecute(final Void result) {
    activity.quantityListLayout.setStructs(activity.quantityList);
    // A size of 1 means the list was empty before, so it is made visible only on this first add.
    if (activity.quantityList.size() == 1) {
      activity.quantityListLayout.setVisibility(View.VISIBLE);
    }

    // The title numbers the next intake: with 2 entries it reads the inname text followed by 3.
    activity.titleTextView.setText(activity.getString(R.string.detail_screen_inname) + " "
                          + (activity.quantityList.size() + 1));

    //dismiss the progress dialog
    activity.progressDialog.dismiss();
  }

  @Override
  protected void onPreExecute() {
    //show a load dialog
    activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_dialog_please_wait), true, false);
  }

}
