/*
 * A started service that records the time of its last run, removes any stored DELETE_ORDERS_TIME
 * entry, and hands the network check to an OrderCheckerThread, which stops the service when it
 * finishes.
 */
package com.gartalix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class OrderCheckerService extends Service {
	
	
	SharedPreferences preferences;
	
	
	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}
	
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		Log.d( OrderCheckerService.class.getName(), "onStartCommand()" );
		
		preferences = getSharedPreferences( "com.gartalixPreferences", Context.MODE_PRIVATE );
		
		preferences.edit().putLong( "LAST_ORDERCHECKER_SERVICE_RUN_TIME", System.currentTimeMillis() ).commit();
		
		if ( preferences.contains( "DELETE_ORDERS_TIME" ) ) {
			preferences.edit().remove( "DELETE_ORDERS_TIME" ).commit();
		}
		
		new OrderCheckerThread( this ).start();
		
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
		
	}
	
	
}
