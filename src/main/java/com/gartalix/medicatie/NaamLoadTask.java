/*
 * Reads the medicine names from the medicijnlijst.txt asset once, then wires the name list view,
 * its adapter and a text watcher on the name field. The names are cached on the activity, so later
 * runs skip the read. A name set on the activity beforehand is put into the field after the
 * watcher is attached.
 */
package com.gartalix.medicatie;

import android.os.AsyncTask;

import com.gartalix.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

class NaamLoadTask extends AsyncTask<Void, Void, Void> {
  final NaamActivity activity;

  NaamLoadTask(final NaamActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns one entry per line. On an IOException it returns the lines read so far, which can be
   * none. The reader is closed in finally whether or not reading succeeded.
   */
  public ArrayList readMedicineList() {
    ArrayList list = new ArrayList();
    BufferedReader input = null;
    try {
      input = new BufferedReader(new InputStreamReader(activity.getAssets().open("medicijnlijst.txt")));
      String currentLine;
      while ((currentLine = input.readLine()) != null) {
        list.add(currentLine);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  @Override
  protected Void doInBackground(final Void... params) {
    //read in the medicine names from medicijnlijst.txt
    if (activity.names == null) {
      activity.names = readMedicineList();
    }

    return null;
  }

  @Override
  protected void onPostExecute(final Void result) {
    //set list adapter to show medicine names
    activity.nameAdapter = new NaamAdapter(activity, R.layout.naam_list_item, activity.names);
    activity.nameListView.setAdapter(activity.nameAdapter);
    activity.nameListView.setOnItemClickListener(activity);
    // The watcher is added only after the adapter exists.
    activity.nameEdit.addTextChangedListener(new NaamTextWatcher(this));
    // The preset name is put into the field after the watcher is attached, then cleared so it is
    // applied only once.
    if (activity.medicamentName != null) {
      activity.nameEdit.setText(activity.medicamentName);
      activity.medicamentName = null;
    }
  }
}
