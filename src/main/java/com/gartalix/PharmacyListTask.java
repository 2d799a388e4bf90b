package com.gartalix;

import android.os.AsyncTask;

import com.gartalix.naw.ApotheekDoctorAdapter;

import java.util.ArrayList;

class PharmacyListTask extends AsyncTask<Void,Void,ArrayList> {
	
	
	final EditFilterableListActivity activity;
	private int listType;
	
	
	PharmacyListTask( EditFilterableListActivity activity, int listType ) {
		this.activity = activity;
		this.listType = listType;
	}
	
	
	@Override
	protected ArrayList doInBackground( Void... params) {
		
		// 43: pharmacies, 42: doctors
		if ( listType == 43 ) {
			return GartaLixHelper.fetchPharmacyRecords();
		} else if ( listType == 42 ) {
			return GartaLixHelper.fetchDoctorRecords();
		} else {
			return null;
		}
		
	}
	
	
	@Override
	protected void onPostExecute( ArrayList records ) {
		
		// add data to list here
		activity.apotheekAdapter = new ApotheekDoctorAdapter( activity, R.layout.apotheek_list_item, records );
		activity.listView.setAdapter( activity.apotheekAdapter );
		activity.listView.setOnItemClickListener( activity );
			
		// the edittext also needs a textWatcher so that it can filter based on what the user types
		activity.searchEditText.addTextChangedListener( new ListFilterWatcher( this ) );
		
		// apply a previously selected value once, then clear it
		if ( activity.selectedValue != null ) {
			activity.searchEditText.setText( activity.selectedValue );
			activity.selectedValue = null;
		}	
		
	}
	
	
}
