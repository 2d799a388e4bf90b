/*
 * Deletes the quantity-and-time entry at longClickedPosition from the repository and from
 * quantityList. It closes the confirmation dialog first and shows a progress dialog while the
 * delete runs. Afterwards it redraws the list, renumbers the title and resets the position.
 * longClickedPosition must point at a valid index until doInBackground has run.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.gartalix.R;
import com.gartalix.struct.QuantityAndTimeStruct;

class DetailDeleteTask extends AsyncTask<Void, Void, Void> {
  final DetailActivity activity;

  DetailDeleteTask(final DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(final Void... params) {

    //delete item from database
    activity.repository.deleteQuantityAndTime(activity.medicament,
        (QuantityAndTimeStruct) activity.quantityList.get(activity.longClickedPosition));
    // The entry is removed from memory only after the database delete, which looked it up by the
    // same index.
    activity.quantityList.remove(activity.longClickedPosition);

    return null;
  }

  @Override
  protected void onPostExecute(final Void result) {
    //refresh the quantity list
    if (activity.quantityList.size() > 0) {
      activity.quantityListLayout.setStructs(activity.quantityList);
      activity.quantityListLayout.setVisibility(View.VISIBLE);
    } else {
      activity.quantityListLayout.setVisibility(View.GONE);
    }

    activity.titleTextView.setText(activity.getString(R.string.detail_screen_inname) + " "
                          + (activity.quantityList.size() + 1));

    //set back for next action
    activity.longClickedPosition = -1;

    //dismiss the progress dialog
    activity.progressDialog.dismiss();
  }

  @Override
  protected void onPreExecute() {
    //dismiss the dialog
    activity.deleteDialog.dismiss();
    //show a load dialog
    activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.progress_dialog_please_wait), true, false);
  }

}
