/*
 * Holds the app-wide medication database and, at start-up, makes sure the preferences file has an
 * installation UUID and an install timestamp. Each value is written only once and then reported to
 * the backup service. Screens reach the database through the static getStorage, which unwraps the
 * application context. While the thread flag is unset it defaults to true, so the database is
 * opened on a StorageInitThread; after that it is opened inline.
 */
package com.gartalix;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.gartalix.database.MedicationDatabase;

import java.util.UUID;

public class GartaLixApplication extends Application {
	
	
	/**
	 * StorageInitThread writes this field from another thread, hence volatile; on a threaded start
	 * it stays null until that thread assigns it, so getStorage can return null then.
	 */
	volatile MedicationDatabase storage;
	
	
	public static MedicationDatabase getStorage( Context context ) {
		return ( (GartaLixApplication) context.getApplicationContext() ).getStorage();
	}
	
	
	public final MedicationDatabase getStorage() {
		return storage;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences prefs = getSharedPreferences( "com.gartalixPreferences", Context.MODE_PRIVATE );
		
		// An empty string is the missing-value default, so a UUID is created only once per
		// preferences file.
		if ( prefs.getString( "UUID_PREFS", "" ).length() == 0 ) {
			
			Editor editor = prefs.edit();
			editor.putString( "UUID_PREFS", UUID.randomUUID().toString() );
			editor.commit();
			
			BackupManager backupManager = new BackupManager( getApplicationContext() );
			backupManager.dataChanged();
			
		}
		
		Log.i( GartaLixApplication.class.getName(), "onCreate() :: Installation UUID is " + prefs.getString( "UUID_PREFS", "" ) );
		
		
		// Long.MIN_VALUE marks the timestamp as unset, and a restored Long.MIN_VALUE is treated as
		// unset again.
		if ( prefs.getLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", Long.MIN_VALUE ) == Long.MIN_VALUE ) {
			
			Editor editor = prefs.edit();
			editor.putLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", System.currentTimeMillis() );
			editor.commit();
			
			BackupManager backupManager = new BackupManager( getApplicationContext() );
			backupManager.dataChanged();
			
		}
		
		Log.i( GartaLixApplication.class.getName(), "onCreate() :: Install timestamp is " + prefs.getLong( "INSTALL_TIMESTAMP_PREFS_changed_due_to_crazy_large_timestamp_in_log_from_tester", Long.MIN_VALUE ) );
		
		
		if ( prefs.getBoolean( "INIT_LOCAL_STORAGE_ON_NEW_THREAD", true ) ) {
			
			new StorageInitThread( this ).start();
			
			Editor editor = prefs.edit();
			editor.putBoolean( "INIT_LOCAL_STORAGE_ON_NEW_THREAD", false );
			editor.commit();
			
		} else {
			
			storage = new MedicationDatabase( this );
			storage.openDatabase();
			
		}
		
	}
	
	
}
