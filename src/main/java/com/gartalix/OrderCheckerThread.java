/*
 * Asks a server whether the order tied to this installation's UUID is ready, retrying on failure,
 * and posts a notification if it is. The UUID comes from the service's preferences field, so
 * OrderCheckerService must set that field before starting the thread. Whatever the result, run
 * schedules the next alarm through GartaLixHelper and stops the service.
 */
package com.gartalix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class OrderCheckerThread extends Thread {
	
	
	final OrderCheckerService service;
	
	
	OrderCheckerThread( OrderCheckerService service ) {
		this.service = service;
	}
	
	
	private boolean checkOrderWithRetries() {
		
		boolean orderReady = false;
		
		// At most three attempts. Any exception counts as a failure and is followed by a
		// three-second wait, even after the third attempt. So a server that is unreachable every
		// time costs about nine seconds of waiting, plus timeouts, before false is returned.
		for ( int i = 0; i < 3; i++ ) {
			
			boolean retry = true;
			
			try {
				
				orderReady = isOrderAvailableForPickup();
				retry = false;
				
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			
			if ( retry ) {
				
				// wait requires holding this thread object's monitor; an interrupt only ends the
				// pause early.
				synchronized ( this ) {
					
					try {
						wait( 3000 );
					} catch ( InterruptedException ie ) {
						ie.printStackTrace();
					}
					
				}
				
				continue;
				
			} else {
				break;
			}
			
		}
		
		return orderReady;
		
	}
	
	
	private boolean isOrderAvailableForPickup() throws IOException {
		
		String installationUUID = service.preferences.getString( "UUID_PREFS", "" );
		
		BufferedReader reader = null;
		
		try {
			
			URL url = new URL( "http://www.medreminder.example/pn/android/android.php?uid=" + installationUUID + "&action=checkorder" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput( true );
			conn.setDoOutput( true );
			// A read that stalls for ten seconds throws, which the retry loop counts as a failed
			// attempt.
			conn.setReadTimeout( 10000 );
			
			StringBuilder builder = new StringBuilder();
			
			// process response
			reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
			String line;
			
			try {
				
				while ( ( line = reader.readLine() ) != null ) {
					
					builder.append( line );
					
					Log.d( OrderCheckerThread.class.getName(), "isOrderAvailableForPickupHelper() - " + line );
					
				}
				
			} finally {
				
				// close response stream
				try {
					reader.close();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				
			}
			
			// Lines are joined without separators and lower-cased, so any response containing "ok"
			// in any case, such as "OK", counts as ready.
			return builder.toString().toLowerCase().contains( "ok" );
			
		} finally {
			
			if ( reader != null ) {
				
				try {
					reader.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	}
	
	
	@Override
	public void run() {
		Log.d( OrderCheckerThread.class.getName(), "run()" );
		
		if ( checkOrderWithRetries() ) {
			
			Log.d( OrderCheckerThread.class.getName(), "Thread.run() - orderAvailableForPickup" );
			
			String title = service.getString( R.string.notification_order_ready_for_pickup_title );
			String message = service.getString( R.string.notification_order_ready_for_pickup_message );
			
			NotificationManager notificationManager = (NotificationManager) service.getSystemService( Service.NOTIFICATION_SERVICE );
			
			Notification notification = new Notification( R.drawable.ic_launcher, title, System.currentTimeMillis() );
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_SHOW_LIGHTS;
			
			PendingIntent contentIntent = PendingIntent.getBroadcast( service, 0, new Intent(), 0 );
			notification.setLatestEventInfo( service, title, message, contentIntent );
			
			// The fixed id 2 means a later ready notice replaces an earlier one instead of
			// stacking.
			notificationManager.notify( 2, notification );
			
		}
		
		GartaLixHelper.scheduleSnoozeAlarm( service );
		service.stopSelf();
		
	}
	
	
}
