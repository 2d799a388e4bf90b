package com.gartalix;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the search field of the EditFilterableListActivity. The list itself is filtered by the
 * watcher its task adds, and the selection state is left alone, so a typed edit after a tapped row
 * is still returned.
 */
class SearchTextWatcher implements TextWatcher {
	
	
	final EditFilterableListActivity activity;
	
	
	SearchTextWatcher( EditFilterableListActivity activity ) {
		this.activity = activity;
	}
	
	
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
	}
	
	
	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
	}
	
	
	@Override
	public void afterTextChanged( Editable s ) {
	}
	
	
}
