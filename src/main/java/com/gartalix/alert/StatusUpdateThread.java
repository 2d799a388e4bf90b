/*
 * Runs updatePastAlerts on the medication database off the calling thread, getting the database
 * through GartaLixApplication.getStorage with the service passed to the constructor.
 */
package com.gartalix.alert;

import com.gartalix.GartaLixApplication;
import com.gartalix.database.MedicationDatabase;

class StatusUpdateThread extends Thread
{
    final AlarmStatusUpdateService service;
    
    StatusUpdateThread( AlarmStatusUpdateService service )
    {
        this.service = service;
    }
    
    @Override
    public void run()
    {
        MedicationDatabase repository = GartaLixApplication.getStorage(service);
        repository.updatePastAlerts();
    }
}
