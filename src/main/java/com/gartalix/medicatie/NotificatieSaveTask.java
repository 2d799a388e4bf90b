/*
 * Ends the add-medication wizard. It builds a MedicamentStruct from the extras gathered across the
 * wizard screens and the state of the reminder toggle, saves it with its quantity-and-time list,
 * then goes back to MedicatieActivity. A progress dialog that cannot be cancelled is shown
 * throughout.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.gartalix.R;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;

class NotificatieSaveTask extends AsyncTask<Void, Void, Void> 
{
    final NotificatieActivity activity;
    
    NotificatieSaveTask(NotificatieActivity activity) 
    {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) 
    {
        MedicamentStruct medicament = new MedicamentStruct();
        // The fields are filled from the wizard's extras: the frequency extra goes into frequency, the
        // stock extra into stock, and the type extra into typeOfTreatment.
        medicament.frequency  = activity.getIntent().getStringExtra("FREQUENCY_KEY");
        medicament.name    = activity.getIntent().getStringExtra("MEDICAMENT_NAME_KEY");
        medicament.notification      = activity.toggleButton.isChecked();
        // A -1 default applies only when that wizard extra is missing.
        medicament.startDate    = activity.getIntent().getLongExtra("START_DATE_KEY", -1);
        medicament.stock         = activity.getIntent().getFloatExtra("STOCK_KEY", -1);
        medicament.typeOfTreatment  = activity.getIntent().getStringExtra("TYPE_OF_TREATMANT_KEY");
        
        // The medicament is saved before its quantities. The value returned by insertMedicament is
        // stored in id, and the list is then saved against that medicament.
        ArrayList<QuantityAndTimeStruct> quantityList = 
                activity.getIntent().getParcelableArrayListExtra("QUANTITIES_AND_TIMES_KEY");
        
        //save the medicament
        medicament.id = activity.repository.insertMedicament(medicament);
        
        //save the quantitytime list item
        activity.repository.saveQuantitiesAndTimes(medicament, quantityList);
        
        return null;
    }
    @Override
    protected void onPostExecute(Void result) 
    {
        //dismiss the loading progressdialog
        activity.progressDialog.dismiss();
        
        //switch to the main medicatie screen
        Intent intent = new Intent(activity, MedicatieActivity.class);
        // CLEAR_TOP finishes the wizard screens above an existing MedicatieActivity in the task
        // and brings it to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    @Override
    protected void onPreExecute() 
    {
        //show progress loading dialog
        activity.progressDialog = ProgressDialog.show(activity, null, 
                activity.getString(R.string.progress_dialog_please_wait), true, false);
    }
}
