package com.gartalix;

import android.os.AsyncTask;

class NameListTask extends AsyncTask<Void,Void,Void> {
	
	
	final EditFilterableListActivity activity;
	
	
	NameListTask( EditFilterableListActivity activity ) {
		this.activity = activity;
	}
	
	
	protected Void loadNames( Void... params ) {
		
		activity.items = activity.loadItems( activity.mode );
		
		return null;
	}
	
	
	protected void onNamesLoaded( Void aVoid ) {
		
		// add data to list here
		activity.listAdapter = new NameListAdapter( activity, R.layout.naam_list_item, activity.items );
		activity.listView.setAdapter( activity.listAdapter );
		activity.listView.setOnItemClickListener( activity );
		
		// the edittext also needs a textWatcher so that it can filter based on what the user types
		activity.searchEditText.addTextChangedListener( new NameFilterWatcher( this ) );
		
		// apply a previously selected value once, then clear it so it is only used for one transition
		if ( activity.selectedValue != null ) {
			activity.searchEditText.setText( activity.selectedValue );
			activity.selectedValue = null;
		}
		
	}
	
	
	@Override
	protected Void doInBackground( Void... params ) {
		return loadNames( params );
	}
	
	
	@Override
	protected void onPostExecute( Void aVoid ) {
		onNamesLoaded( aVoid );
	}
	
	
}
