package com.gartalix.meddossier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.gartalix.GartaLixApplication;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.struct.MeetwaardenStruct;

import java.util.ArrayList;

public class LabwaardenActivity extends ParentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private Button cancelButton;
	private Button addButton;
	private LabwaardenDoubleListLinearLayout labResultsList;
	private MedicationDatabase dataStore; 
	private ArrayList measurements;
	private int longPressPosition;
	private ConfirmDialog deleteDialog;
	private TextView summaryTextView;
	
	@Override
	public void onClick(View aView)
	{
		super.onClick(aView);
		
		if (aView.getId() == cancelButton.getId()) // cancel gedrukt
		{
			// terug naar vorig scherm
			
			finish();
			
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		
		else if (aView.getId() == addButton.getId())
		{
			// creeer nieuwe lege meetwaarden, sla op in storage en voeg toe aan de lijst
			
			MeetwaardenStruct newItem = new MeetwaardenStruct();
			newItem.id = dataStore.insertMeetwaarden(newItem);
			
			measurements.add(newItem);
			labResultsList.addItem(newItem);
			
			// geef juiste visibility aan labwaarden lijst
			
			labResultsList.setVisibility(View.VISIBLE);
			
			// geef juiste visibility aan summary textview
			
			summaryTextView.setVisibility(View.VISIBLE);			
		}		
		
		if (deleteDialog != null) // check click voor dialog
		{			
			if (aView.getId() == deleteDialog.getNoButtonId()) // click voor nee knop: dialoog sluiten
			{				
				deleteDialog.dismiss();
			}
			
			else if (aView.getId() == deleteDialog.getYesButtonId()) // click voor ja knop: item wissen
			{				
				// delete item uit storage
				
				MeetwaardenStruct meetwaarde = (MeetwaardenStruct)measurements.remove(longPressPosition);
				dataStore.deleteMeetwaarden(meetwaarde.id);
				
				// verwijder van scherm				
				
				if (measurements.size() > 0)
				{
					labResultsList.populate(measurements);
					labResultsList.setVisibility(View.VISIBLE);
					summaryTextView.setVisibility(View.VISIBLE);
				}
				
				else
				{
					labResultsList.removeAllViews();
					labResultsList.setVisibility(View.GONE);
					summaryTextView.setVisibility(View.GONE);
				}
								
				// close dialog
				
				deleteDialog.dismiss();
				
				// reset long press position
				
				longPressPosition = -1;
			}
		}		
	}
	
	@Override
	public void onCreate(Bundle aSavedInstanceState)
	{
		super.onCreate(aSavedInstanceState);
        
        // initialiseer activity contentview
        
        setContentView(R.layout.labwaarden);
        
        // vervang getters naar view objecten
        
        labResultsList = (LabwaardenDoubleListLinearLayout)findViewById(R.id.labwaardenScreen_linearLayout3);
        cancelButton = (Button)findViewById(R.id.labwaardenScreen_topBarLeftButton);
        summaryTextView = (TextView)findViewById(R.id.labwaardenScreen_textView3);
        addButton = (Button)findViewById(R.id.labwaardenScreen_button1);        
        
        // bind click listeners
        
        labResultsList.setOnItemLongClickListener(this);
        labResultsList.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        
       // initialiseer datastore
        
        dataStore = GartaLixApplication.getStorage(this);
	}
	
	@Override
	public void onItemClick(AdapterView aParent, View aView, int aPosition, long aId)
	{
		// lanceer Meetwaarden scherm
		
		Intent intent = new Intent(this, MeetwaardenActivity.class);
		intent.putExtra("SELECTED_ITEM_EXTRA", (Parcelable)measurements.get(aPosition));
		
		this.startActivity(intent);
		
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	@Override
	public boolean onItemLongClick(AdapterView aParent, View aView, int aPosition, long aId)
	{
		// bewaar positie 
		
		longPressPosition = aPosition;
		
		// creeer delete dialoog
		
		deleteDialog = ConfirmDialog.create(this, this);
		deleteDialog.setMessage(R.string.labwaarden_delete_dialog_message);
		deleteDialog.show();
		
		// event afgehandeld
		
		return true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// maak en initialiseer bottom menu
		
		initBottomMenu();		
		
		// highlight menu item meddossier
		
		highlightMenuItem(5);

		// initialiseer meetwaarden uit storage
		
		measurements = dataStore.getMeetwaarden();
		
		if (measurements.size() > 0) // aanwezig
		{
			labResultsList.populate(measurements);
			labResultsList.setVisibility(View.VISIBLE);
			summaryTextView.setVisibility(View.VISIBLE);
		}
		
		else // afwezig
		{			
			labResultsList.setVisibility(View.GONE);
			summaryTextView.setVisibility(View.GONE);
		}
		
	}	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}	
	
	@Override
    public void onStop()
    {
    	// guard
    	
    	if (deleteDialog != null)
    	{    		
    		deleteDialog.dismiss();
    	}    	
    	
    	super.onStop();
    }
}
