/*
 * Confirms which medicaments of one fired alert were taken; AlarmService's notification opens it
 * with the alert id in INGENOMEN_ALERT_STRUCT_EXTRA. onStart loads the low-stock entries for that
 * id and shows them as toggles that write into the same entries list. The confirm button sends the
 * list to updateLowStockAlerts, moves or removes the repeated alerts and reschedules. It then
 * offers to reorder a medicament or returns to AlertActivity. The screen finishes in onStop, so it
 * does not stay in the back stack once hidden.
 */
package com.gartalix.alert;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.gartalix.GartaLixApplication;
import com.gartalix.GartaLixHelper;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.home.HerhaalmedicatieActivity;
import com.gartalix.struct.IngenomensListEntryStruct;

import java.util.ArrayList;

public class IngenomensActivity extends ParentActivity {

    private IngenomensListLinearLayout listLayout;
    
    private ArrayList entries;
    
    private Button confirmButton;
    
    private Intent launchIntent;
    
    private ConfirmDialog dialog;
    
    private MedicationDatabase repository;
    private long alertId;
    
    /**
     * CLEAR_TOP removes the activities above an existing AlertActivity instead of adding a second
     * one; this screen then finishes itself.
     */
    private void returnToAlertList()
    {
        Intent intent = new Intent(this, AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                         
        startActivity(intent);
        finish();
        overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
    }
    
    @Override
    public void onBackPressed() {
    	// Back does not call super: it drops this alert's repeated alerts and goes to the alert
    	// list, not the previous screen.
    	repository.removeRepeatedAlerts2(alertId);
    	this.returnToAlertList();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if( v.getId() == confirmButton.getId() )
        {
            for( int i = 0; i < entries.size(); i++ )
            {
                Log.d(IngenomensActivity.class.getName() ,"onClick() :: Alert " + i 
                            + "  - " + ((IngenomensListEntryStruct)entries.get(i)).name + " with ID " + ((IngenomensListEntryStruct)entries.get(i)).medicamentId);
            }
            
            // The code below indexes this array by entry position up to entries.size(), so it
            // needs one flag per entry; any true flag means at least one medicament is low.
            boolean[] needsOrder = repository.updateLowStockAlerts(entries);
            
            boolean isOnLowStock = false;
            for( int i = 0; i < needsOrder.length; i++ )
            {
                if(needsOrder[i] == true )
                {
                    isOnLowStock = true;
                    break;
                }
            }
            Log.d(IngenomensActivity.class.getName() ,"onClick() isOnLowStock == " + isOnLowStock);
            boolean needsToReorder = false;
            // The first entry switched off hands the repeated alerts to its own alertId; with
            // every entry on, this alert's repeated alerts are removed.
            for( int i = 0; i < entries.size(); i++ )
            {
                IngenomensListEntryStruct entry = (IngenomensListEntryStruct)entries.get(i);
                if( entry.active == false )
                {
                	needsToReorder = true;
                    repository.changeAlertIdOfRepeatedAlerts(alertId,entry.alertId);
                    break;
                }
            }
            if( needsToReorder == false )
            {
            	repository.removeRepeatedAlerts2(alertId);
            }
            // Rescheduling follows the repeated-alert change, so the next alarm reflects it.
            GartaLixHelper.scheduleNextAlert(this);
            if( isOnLowStock )
            {
                dialog = ConfirmDialog.create(this,this);
                dialog.setTitle(R.string.notification_order_medicament_title);
                // With one entry its name is used directly; otherwise the first flagged entry
                // names the medicament, so the dialog shows one name even when several are low.
                if( entries.size() == 1 )
                {
                    dialog.setMessage(getString(R.string.notification_order_medicament_message_part_1) + " \""
                            + ((IngenomensListEntryStruct)entries.get(0)).name + "\" "
                            + getString(R.string.notification_order_medicament_message_part_2));
                }
                else
                {
                    for( int i = 0; i < entries.size(); i++ )
                    {
                        if( needsOrder[i] == true )
                        {
                            dialog.setMessage(getString(R.string.notification_order_medicament_message_part_1) + " \""
                                    + ((IngenomensListEntryStruct)entries.get(i)).name + "\" "
                                    + getString(R.string.notification_order_medicament_message_part_2));
                            Log.d(IngenomensActivity.class.getName() ,"onClick() :: Show alert for " + ((IngenomensListEntryStruct)entries.get(i)).name);
                            break;
                        }
                    }
                }
                
                dialog.setNoButtonText(getString(R.string.notification_order_medicament_first_button_title));
                dialog.setYesButtonText(getString(R.string.notification_order_medicament_second_button_title));
                dialog.show();
            }
            else
            {
            	returnToAlertList();
            }
        }
        // Runs on every click; the dialog's button ids send No back to the alert list and Yes to
        // HerhaalmedicatieActivity.
        if( dialog != null )
        {
            if( dialog.getNoButtonId() == v.getId() )
            {
                returnToAlertList();
            }
            else if( dialog.getYesButtonId() == v.getId() )
            {
                Intent intent = new Intent(this, HerhaalmedicatieActivity.class);
                // REORDER_TO_FRONT reuses an existing HerhaalmedicatieActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
                startActivity(intent);
                finish();
                overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ingenomens);

        listLayout = (IngenomensListLinearLayout) findViewById(R.id.ingenomensScreen_linearLayout3);
        confirmButton = (Button) findViewById(R.id.ingenomensScreen_button1);
        
        confirmButton.setOnClickListener(this);
        
        repository = GartaLixApplication.getStorage(this);

    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        initBottomMenu();
        highlightMenuItem(3);
        
        launchIntent = getIntent();
        
        // The id is read again on each start; -1 is the fallback when the extra is missing.
        alertId = launchIntent.getLongExtra("INGENOMEN_ALERT_STRUCT_EXTRA", -1);
        Log.d(IngenomensActivity.class.getName() ,	" INGENOMEN_VALUE_EXTRA aid = " + alertId );
        entries = repository.getLowStockEntries(alertId);
        
        // The layout keeps this same list, so toggle changes land in entries.
        listLayout.setEntries(entries);
    }
    
    @Override
    public void onStop()
    {
        if( dialog != null )
        {
            dialog.dismiss();
        }
        super.onStop();
        // Finishing in onStop means any way of leaving the screen, Home included, ends it.
        finish();
    }
    
}
