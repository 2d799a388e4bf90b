package com.gartalix;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.gartalix.struct.MedicamentStruct;

class MedicamentUpdateTask extends AsyncTask<Boolean,Void,Void> {
	
	
	final EditTextActivity activity;
	
	
	MedicamentUpdateTask( EditTextActivity activity ) {
		this.activity = activity;
	}
	
	
	@Override
	protected Void doInBackground( Boolean... params ) {
		
		MedicamentStruct med = activity.intent.getParcelableExtra( "MEDICAMENT_STRUCT_EXTRA" );
		float oldStock = med.stock;
		med.stock = Float.parseFloat( activity.valueEditText.getText().toString() );
		med.mutationDate = activity.formatDate( System.currentTimeMillis() ); // the 'mutationDate' field stores when the 'stock' was last updated
		
		if ( oldStock != med.stock ) {
			
			// this is only needed when the stock is changed. when its the same it doesn't do anything
			activity.repository.refreshMedicamentAlerts( med );
			
		}
		
		return null;
		
	}
	
	
	@Override
	protected void onPostExecute( Void params ) {
		
        // close the progress dialog
        activity.progressDialog.dismiss();
		
    	// exit the activity for now
    	activity.finish();
    	activity.overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
		
	}
	
	
	@Override
    protected void onPreExecute() {
        
        activity.progressDialog = ProgressDialog.show( activity, null, activity.getString( R.string.progress_dialog_please_wait ), true, false );
        
    }
	
	
}
