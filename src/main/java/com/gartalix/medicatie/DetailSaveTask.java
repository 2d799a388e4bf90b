/*
 * Writes changes to the activity's selectedStruct back to the repository for its medicament in the
 * background. A progress dialog that cannot be cancelled stays up from onPreExecute until
 * onPostExecute.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.gartalix.R;

class DetailSaveTask extends AsyncTask<Void, Void, Void> 
{
    final DetailActivity activity;
    
    DetailSaveTask(DetailActivity activity) 
    {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) 
    {
        //update the quantitytime entry
        activity.repository.updateAlert(activity.medicament, activity.selectedStruct);
        
        return null;
    }
    @Override
    protected void onPostExecute(Void result) 
    {
        //dismiss the progressdialog
        activity.progressDialog.dismiss();
    }
    @Override
    protected void onPreExecute() 
    {
        //show a load dialog
        activity.progressDialog = ProgressDialog.show(activity, null, 
                activity.getString(R.string.progress_dialog_please_wait), true, false);
    }
}
