package com.gartalix;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the name list that the NameListTask set up, as the user types.
 */
class NameFilterWatcher implements TextWatcher {
	
	
	final NameListTask task;
	
	
	NameFilterWatcher( NameListTask task ) {
		this.task = task;
	}
	
	
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
	}
	
	
	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		task.activity.listAdapter.getFilter().filter( s );
	}
	
	
	@Override
	public void afterTextChanged( Editable s ) {
	}
	
	
}
