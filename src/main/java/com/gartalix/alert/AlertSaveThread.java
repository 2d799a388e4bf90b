/*
 * Runs after an alarm fires and sets each alert due at the same time to status 1, the not-taken
 * state. It then calls refactorRepeatedAlerts2 with the fired alert, schedules the next alarm and
 * broadcasts AlertActivity.restartIntentAction so an open alert list reloads. The database writes
 * run on this thread, off the service's main thread.
 */
package com.gartalix.alert;

import android.content.Intent;

import com.gartalix.GartaLixHelper;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.AlertStruct;

import java.util.ArrayList;

class AlertSaveThread extends Thread
{
    final AlarmService service;
    final ArrayList alerts;
    final AlertStruct struct;
    final MedicationDatabase repository;
    
    AlertSaveThread( AlarmService service, ArrayList alerts, MedicationDatabase repository, AlertStruct alert )
    {
        this.service = service;
        this.alerts = alerts;
        this.repository = repository;
        this.struct = alert;
    }
    
    @Override
    public void run()
    {
        for( int i = 0; i < alerts.size(); i++ )
        {
            AlertStruct alert = (AlertStruct)alerts.get(i);
            int oldStatus = alert.status;
            alert.status = 1;

            repository.updateAlertStatus(alert, oldStatus);
    		
        }
        repository.refactorRepeatedAlerts2(struct);
        
        GartaLixHelper.scheduleNextAlert(service);
        
        service.sendBroadcast(new Intent(AlertActivity.restartIntentAction));
    }
}
