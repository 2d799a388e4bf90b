/*
 * Posts a reminder notification when an alert fires, then updates the alerts that share its time
 * in the background. onStartCommand reads the alert id from the ALERT_STRUCT_EXTRA extra and loads
 * that alert and the alerts due with it. It builds one notification, and tapping it opens
 * IngenomensActivity with the same id. It then passes the list to AlertSaveThread, which writes
 * the statuses, schedules the next alert and broadcasts AlertActivity.restartIntentAction so an
 * open alert list reloads.
 */
package com.gartalix.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.gartalix.GartaLixApplication;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.AlertStruct;

import java.util.ArrayList;

public class AlarmService extends Service {

	/**
	 * Binding is not supported; work arrives through start intents handled in onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// -1 is the fallback when the extra is missing.
		final long alertId = intent.getLongExtra("ALERT_STRUCT_EXTRA", -1);
		Log.d(AlarmService.class.getName() , "!! AlarmService alertId = " +alertId );
		MedicationDatabase dbStorage = GartaLixApplication.getStorage(this);
		AlertStruct alert = dbStorage.getAlert(alertId);
		ArrayList sameTimeAlerts = dbStorage.getAlertsForAlert(alert);
		Log.d(AlarmService.class.getName() , "!! AlarmService sameTimeAlerts.size() = " + sameTimeAlerts.size());
		final String titel = getString(R.string.notification_take_medicament_title);
		// The parenthesised sum is numeric, so number 1 and part 0.5 print as 1.5 before the unit
		// text.
		String body = getString(R.string.notification_take_medicament_message_part) + " \"" + alert.medicament + "\" ("+( alert.number + alert.part)  + getString(R.string.notification_take_medicament_message_part_eenheid);
		// With three alerts at the same time, size() is 3 and the message appends the and-text,
		// then 2, then the more-medicaments text.
		if( sameTimeAlerts.size() > 1 )
		{
			body += " " + getString(R.string.notification_take_medicament_message_part_and) + ( sameTimeAlerts.size() - 1) + " " +getString(R.string.notification_take_medicament_message_part_more_medicaments);
		}
		NotificationManager notificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		final Notification note = new Notification(R.drawable.ic_launcher, titel, System.currentTimeMillis());
		note.defaults = Notification.DEFAULT_SOUND |  Notification.DEFAULT_VIBRATE;
	    // FLAG_AUTO_CANCEL removes the notification when it is tapped.
	    note.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
	    
	    final Intent notificationIntent = new Intent(this, IngenomensActivity.class);
	    notificationIntent.putExtra("INGENOMEN_ALERT_STRUCT_EXTRA", alertId);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every alert and
	    // replaces its extra, so the notification opens with the most recent alert id.
	    final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    note.setLatestEventInfo(this, titel, body, contentIntent);
		// Id 1 is fixed, so a new alert replaces any earlier notification, and AlertLoadTask
		// cancels this same id when the alert list is shown.
		notificationMgr.notify(  
	    1, note);   

	    // Update the alerts due at the same time in the background
		new AlertSaveThread(this, sameTimeAlerts, dbStorage, alert).start();
		// START_NOT_STICKY tells the system not to recreate the service after it is killed unless
		// new start intents are pending.
		return START_NOT_STICKY;
    }
    
}
