/*
 * Reloads AlertActivity's alert list with a new AlertLoadTask when the restart broadcast arrives;
 * AlertActivity registers it from onStart to onStop, and AlertSaveThread sends the action.
 */
package com.gartalix.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertRefreshReceiver extends BroadcastReceiver
{
	final AlertActivity activity;

	AlertRefreshReceiver( AlertActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if( intent.getAction().equals( AlertActivity.restartIntentAction ))
        {
            
            AlertLoadTask worker = new AlertLoadTask(activity);
            worker.execute();
        }
	}

}
