/*
 * Shows recent alerts grouped by day and lets the user change whether a dose was taken. onStart
 * runs AlertLoadTask to fill the alerts field and registers AlertRefreshReceiver, which reloads
 * the list when AlarmService's worker broadcasts; onStop unregisters it. Tapping a row opens
 * IngenomenActivity with request code 45. onActivityResult writes the chosen status back to the
 * same day and row, rerenders the list, updates repeated alerts and may offer to reorder. The
 * clicked indices and the loaded list are kept in the instance state, so a result can still be
 * applied after the activity is recreated.
 */
package com.gartalix.alert;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.gartalix.GartaLixApplication;
import com.gartalix.GartaLixHelper;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.home.HomeActivity;
import com.gartalix.struct.AlertStruct;
import com.gartalix.struct.DayStruct;
import com.gartalix.struct.IngenomensListEntryStruct;

import java.util.ArrayList;

public class AlertActivity extends ParentActivity implements AdapterView.OnItemClickListener 
{
    /**
     * Broadcast action shared with AlertSaveThread and AlertRefreshReceiver: the class name with
     * RESTART_INTENT appended.
     */
    public final static String restartIntentAction = AlertActivity.class.getName() + "RESTART_INTENT";

    private Button topBarLeftButton;
    
    private ConfirmDialog dialog;
    
    MedicationDatabase repository;
    
    AlertListLinearLayout alertList;
    private AlertRefreshReceiver refreshReceiver;
    
    /**
     * AlertLoadTask writes this on a background thread and the UI thread reads it, hence volatile;
     * it holds DayStruct items whose entries are AlertStruct.
     */
    volatile ArrayList alerts;
    
    /**
     * Day and row position of the last tapped alert; onActivityResult reads them, so they must
     * still match the alerts list when the result arrives.
     */
    private int clickedDayIndex;
    private int clickedAlertIndex;
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
            // 45 is the request code used in onItemClick; a back press in IngenomenActivity gives
            // no RESULT_OK and leaves everything unchanged.
            if( resultCode == RESULT_OK && requestCode == 45){
                int status;
                // status 3 marks the medicament as taken
                if(data.getBooleanExtra("INGENOMEN_VALUE_EXTRA", false))
                {
                    status = 3;
                }
                else
                {
                    // Status 1 is the not-taken state that AlertListLinearLayout shows with the
                    // red icon.
                    status = 1;
                }
                
                boolean isOrderNeeded = false;
                DayStruct thisDay = (DayStruct) alerts.get(clickedDayIndex);
                AlertStruct thisAlert = (AlertStruct) thisDay.entries.get(clickedAlertIndex);
                int oldStatus = thisAlert.status;
                if( thisAlert.status != status )
                {
                    thisAlert.status = status;
                    
                    // The old status is passed with the updated struct; the returned flag decides
                    // whether the order dialog is shown below.
                    isOrderNeeded = repository.updateAlertStatus(thisAlert, oldStatus);
                    
                    // Rerenders at once from the in-memory list instead of reloading from the
                    // database.
                    alertList.setDays(alerts);
                    
                    
                    // Only a change to taken from 1 or 2 touches repeated alerts; a change from 3
                    // back to 1 skips this block and does not reschedule.
                    if( ( oldStatus == 1 || oldStatus == 2 ) && status == 3 )
                    {
                        boolean needsToReorder = false;
                        ArrayList entries = repository.getLowStockEntries(thisAlert.id);
                        // The first inactive low-stock entry takes over this alert's repeated
                        // alerts; if every entry is active, or there are none, the repeated alerts
                        // are removed instead.
                        for( int i = 0; i < entries.size(); i++ )
                        {
                            IngenomensListEntryStruct entry = (IngenomensListEntryStruct)entries.get(i);
                            if( entry.active == false )
                            {
                                repository.changeAlertIdOfRepeatedAlerts(thisAlert.id,entry.alertId);
                                needsToReorder = true;
                                break;
                            }
                        }
                        
                        if( needsToReorder == false )
                        {
                            repository.removeRepeatedAlerts2(thisAlert.id);
                        }
                        
                        // Rescheduling follows the repeated-alert change, so the next alarm
                        // reflects it.
                        GartaLixHelper.scheduleNextAlert(this);
                    }
                    
                    if( isOrderNeeded )
                    {
                        // onStop dismisses this dialog, so it does not outlive the window.
                        dialog = ConfirmDialog.create(this,null);
                        dialog.setTitle(R.string.notification_order_medicament_title);
                        
                        String msg = getString(R.string.notification_order_medicament_message_part_1) + " \"" + thisAlert.medicament + "\" "
                                    + getString(R.string.notification_order_medicament_message_part_2);
                        
                        dialog.setMessage(msg);
                        dialog.setNoButtonText(getString(R.string.notification_order_medicament_first_button_title));
                        dialog.setYesButtonText(getString(R.string.notification_order_medicament_second_button_title));
                        dialog.show();
                        
                    }
                }
            }
    }        

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same animation on both sides makes the screen appear to stay put while the activity
        // closes.
        overridePendingTransition(R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if( v.getId() == topBarLeftButton.getId() )
        {
            Intent intent = new Intent(this, HomeActivity.class);
            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            overridePendingTransition( R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alert);

        alertList = (AlertListLinearLayout) findViewById(R.id.alertScreen_linearLayout4);
        
        topBarLeftButton = (Button) findViewById(R.id.alertScreen_topBarLeftButton);
        
        topBarLeftButton.setOnClickListener(this);
        
        alertList.setOnItemClickListener(this); 
        
        // Restoring here as well as in onRestoreInstanceState makes the list and indices available
        // from onCreate onward, ready for a pending onActivityResult after recreation.
        if( savedInstanceState != null )
        {
        	 if( savedInstanceState.containsKey("clickedDay"))
             {
                 clickedDayIndex = savedInstanceState.getInt("clickedDay");
             }
        	 if( savedInstanceState.containsKey("clickedAlert"))
             {
                 clickedAlertIndex = savedInstanceState.getInt("clickedAlert");
             }
        	 if( savedInstanceState.containsKey("alerts"))
             {
                 alerts = savedInstanceState.getParcelableArrayList("alerts");
             }
        }
        repository = GartaLixApplication.getStorage(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long alertIndex) {
        clickedDayIndex = index;
        clickedAlertIndex = (int)alertIndex;
        
         
        DayStruct thisDay = (DayStruct) alerts.get(clickedDayIndex);
        AlertStruct thisAlert = (AlertStruct) thisDay.entries.get(clickedAlertIndex);
        // Rows with status 2 open nothing; others open the yes/no screen, preset to whether the
        // dose is already taken (status 3).
        if( thisAlert.status != 2 )
        {
            Intent intent = new Intent(this, IngenomenActivity.class);
            intent.putExtra("INGENOMEN_VALUE_EXTRA", (thisAlert.status == 3));
            startActivityForResult(intent, 45);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onStart on recreation and reapplies the same keys as onCreate.
        super.onRestoreInstanceState(savedInstanceState);
        if( savedInstanceState != null )
        {
        	 if( savedInstanceState.containsKey("clickedDay"))
             {
                 clickedDayIndex = savedInstanceState.getInt("clickedDay");
             }
        	 if( savedInstanceState.containsKey("clickedAlert"))
             {
                 clickedAlertIndex = savedInstanceState.getInt("clickedAlert");
             }
        	 if( savedInstanceState.containsKey("alerts"))
             {
                 alerts = savedInstanceState.getParcelableArrayList("alerts");
             }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
         
        outState.putInt("clickedDay",clickedDayIndex);
        outState.putInt("clickedAlert",clickedAlertIndex);
        // Storing the list requires its items to be Parcelable; this is what lets onActivityResult
        // index alerts after recreation.
        outState.putParcelableArrayList("alerts",alerts);
        
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        
        initBottomMenu();
        highlightMenuItem(3);
        
        // Reloads on every start, so returning to the screen picks up changes made elsewhere; the
        // task also cancels notification 1.
        AlertLoadTask worker = new AlertLoadTask(this);
        worker.execute();
        
        // One receiver instance is kept for the activity's life and registered again on each
        // start.
        if( refreshReceiver == null )
        {
        	refreshReceiver = new AlertRefreshReceiver(this);
        }
        registerReceiver(refreshReceiver, new IntentFilter(restartIntentAction));
        
    }

    @Override
    public void onStop()
    {
        if( dialog != null )
        {
            dialog.dismiss();
        }
        // Must pair with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }
    
}
