/*
 * Loads the recent days' alerts off the UI thread and then shows them in AlertActivity.
 * doInBackground stores getAlertsOfRecentDays in the activity's alerts field. onPostExecute, on
 * the UI thread, passes that field to the list view and cancels notification 1 posted by
 * AlarmService.
 */
package com.gartalix.alert;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

class AlertLoadTask extends AsyncTask<Void,Void,Void> 
{
	final AlertActivity activity;

	AlertLoadTask(AlertActivity activity)
    {
        this.activity = activity;
    }
    
    protected Void loadAlerts(Void...args) {
        activity.alerts = activity.repository.getAlertsOfRecentDays();
        return null;
    }

    protected void applyAlerts(Void result) {
        activity.alertList.setDays(activity.alerts);
        NotificationManager notificationMgr = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(1);
    }

	 @Override
	protected Void doInBackground(Void... params)
	{
		return loadAlerts(params);
	}

	@Override
	protected void onPostExecute(Void result) {
	     applyAlerts(result);
	}
}
