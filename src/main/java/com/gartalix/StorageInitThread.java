/*
 * Builds the application's MedicationDatabase on a background thread and assigns the shared
 * storage field before opening it.
 */
package com.gartalix;

import com.gartalix.database.MedicationDatabase;

class StorageInitThread extends Thread {
	
	
	final GartaLixApplication application;
	
	
	StorageInitThread( GartaLixApplication application ) {
		this.application = application;
	}
	
	
	@Override
	public void run() {
		
		application.storage = new MedicationDatabase( application );
		application.storage.openDatabase();
		
	}
	
	
}
