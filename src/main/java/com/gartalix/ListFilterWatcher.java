package com.gartalix;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the pharmacy or doctor list that the PharmacyListTask set up, as the user types.
 */
class ListFilterWatcher implements TextWatcher {
	
	
	final PharmacyListTask task;
	
	
	ListFilterWatcher( PharmacyListTask task ) {
		this.task = task;
	}
	
	
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
	}
	
	
	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		task.activity.apotheekAdapter.getFilter().filter( s );
	}
	
	
	@Override
	public void afterTextChanged( Editable s ) {
	}
	
	
}
