package com.gartalix.alert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlarmStatusUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Mark the alerts that lie in the past in the background
		new StatusUpdateThread(this).start();
		return START_NOT_STICKY;
	}
	
}
