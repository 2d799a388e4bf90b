/*
 * Shows the user's medicaments in an active list and an inactive list, each inside a container
 * that is hidden while its list is empty. The lists are reloaded on every start by a
 * MedicamentLoadTask handed this activity. A tap opens the detail screen. A long press stores the
 * chosen medicament and opens a confirm dialog whose buttons call back into onClick, where yes
 * either moves the medicament to the inactive list or deletes it. The top and bottom buttons lead
 * home or into adding a new medicament.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartalix.GartaLixApplication;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.home.HomeActivity;
import com.gartalix.struct.MedicamentStruct;

import java.util.ArrayList;

/**
 * This class represents the "Medicatie" screen.
 * It shows active and inactive medicaments and allows you to edit existing ones or initiate the medicament insertion process.
 * @see NaamActivity
 */
public class MedicatieActivity extends ParentActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private Button addMedicineButton;
    private Button homeButton;
    private ConfirmDialog confirmDialog;
    /**
     * The fields without private are package-visible, so classes in this package that are handed
     * this activity can reach them.
     */
    MedicationDatabase repository;
    LinearLayout activeContainer;
    LinearLayout inactiveContainer;
    MedicatieListLinearLayout activeList;
    MedicatieListLinearLayout inactiveList;
    volatile ArrayList activeMedicaments;
    volatile ArrayList inactiveMedicaments;
    /**
     * Set by a long press and read when the dialog's yes button is clicked, then cleared.
     */
    private MedicamentStruct selectedMedicament;
    
    /**
     * Open detail screen with the specified medicament and index.
     * @param clickedStruct The clicked medicament.
     * @param index The index of the medicament in the specified active or inactive medicaments arrays.
     * @see DetailActivity
     */
    private void openDetail(MedicamentStruct clickedStruct, int index) {
    	Intent intent = new Intent(this, DetailActivity.class);
    	
    	// REORDER_TO_FRONT brings an existing detail screen forward instead of stacking a second
    	// one.
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("MEDICAMENT_STRUCT__KEY", clickedStruct);
    	
    	startActivity(intent);
    	overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
    	overridePendingTransition(R.anim.stay_on_screen_anim,R.anim.stay_on_screen_anim);
    }
    
	@Override
	public void onClick(View source) {
		super.onClick(source);
		
		if (source.getId() == homeButton.getId()) {
			Intent intent = new Intent(this, HomeActivity.class);
			
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			startActivity(intent);
			
			// Finishing after starting home removes this screen from the back stack.
			finish();
    		overridePendingTransition(R.anim.stay_on_screen_anim,R.anim.stay_on_screen_anim);
		} else if (source.getId() == addMedicineButton.getId()) {
			Intent intent = new Intent(this, NaamActivity.class);
			
	    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			startActivity(intent);
			
			overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
		}
		
		// The dialog was created with this activity as its click listener, so its yes and no
		// buttons arrive here too.
		if (confirmDialog != null) {
			if (source.getId() == confirmDialog.getNoButtonId()) {
	    		confirmDialog.dismiss();
	    	} else if(source.getId() == confirmDialog.getYesButtonId()) {
	    		// A medicament with stock and notifications on is only deactivated. Its stock
	    		// becomes 0, its alerts are refreshed in storage, and it moves from the active to
	    		// the inactive list. Any other medicament is removed from the inactive list and
	    		// deleted from storage by id.
	    		if (selectedMedicament.stock > 0 && selectedMedicament.notification) {
	    			selectedMedicament.stock = 0;
	    			
	    			repository.refreshMedicamentAlerts(selectedMedicament);
	    			inactiveMedicaments.add(selectedMedicament);
	    			activeMedicaments.remove(selectedMedicament);
	    		} else {
	    			inactiveMedicaments.remove(selectedMedicament);
	    			repository.deleteMedicament(selectedMedicament.id);
	    		}
	    		
	    		// Both lists are redrawn after the change, and a container whose list became empty
	    		// is hidden.
	    		if (activeMedicaments != null) {
		    		if (activeMedicaments.size() > 0) {
		    			activeList.setMedicaments(activeMedicaments);
		    			activeContainer.setVisibility(View.VISIBLE);
		    		} else {
		    			activeContainer.setVisibility(View.GONE);
		    		}
	    		}
	    		
	    		if (inactiveMedicaments != null) {
		    		if (inactiveMedicaments.size() > 0) {
		    			inactiveList.setMedicaments(inactiveMedicaments);
		    			inactiveContainer.setVisibility(View.VISIBLE);
		    		} else {
		    			inactiveContainer.setVisibility(View.GONE);
		    		}
	    		}
	    		
	    		selectedMedicament = null;
	    		
	    		confirmDialog.dismiss();
	    	}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.medicatie);
		
		activeContainer = (LinearLayout)findViewById(R.id.medicatieScreen_actieveMedicatieLinearLayout);
		inactiveContainer = (LinearLayout)findViewById(R.id.medicatieScreen_inactieveMedicatieLinearLayout);
		activeList = (MedicatieListLinearLayout)findViewById(R.id.medicatieScreen_actieveMedicatieListView);
    	inactiveList = (MedicatieListLinearLayout)findViewById(R.id.medicatieScreen_inactieveMedicatieListView);
	    homeButton = (Button)findViewById(R.id.medicatieScreen_topBarLeftButton);
		addMedicineButton = (Button)findViewById(R.id.medicatieScreen_medicijnButton);
	    
	    homeButton.setOnClickListener(this);
    	addMedicineButton.setOnClickListener(this);
	    
	    // The empty lists and hidden containers set below stay that way until the load task
	    // started in onStart supplies the data.
	    repository = GartaLixApplication.getStorage(this);
    	
    	activeMedicaments = new ArrayList();
    	inactiveMedicaments = new ArrayList();
	    
    	activeList.setOnItemClickListener(this);
    	activeList.setOnItemLongClickListener(this);
    	inactiveList.setOnItemClickListener(this);
    	inactiveList.setOnItemLongClickListener(this);
	    
    	activeContainer.setVisibility(View.GONE);
    	inactiveContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int index, long id) {
		// MedicatieListLinearLayout passes itself as the view, so its id tells which list was
		// clicked, and index is the position in that list's array.
		if (view.getId() == activeList.getId()) {
			openDetail((MedicamentStruct)activeMedicaments.get(index), index);
		} else if (view.getId() == inactiveList.getId()) {
			openDetail((MedicamentStruct)inactiveMedicaments.get(index), index);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapter, View view, int index, long id) {
		if (view.getId() == activeList.getId()) {
			selectedMedicament = (MedicamentStruct)activeMedicaments.get(index);
			// A new dialog is built for each long press. The two lists use different messages
			// because yes means deactivate or delete depending on the medicament.
			confirmDialog = ConfirmDialog.create(this, this);
			
			confirmDialog.setMessage(R.string.delete_medicines_dialog_message);
		} else if (view.getId() == inactiveList.getId()) {
			selectedMedicament = (MedicamentStruct)inactiveMedicaments.get(index);
			confirmDialog = ConfirmDialog.create(this, this);
			
			confirmDialog.setMessage(R.string.delete2_medicines_dialog_message);
		}
		
		confirmDialog.show();
		
		// Returning true consumes the long press so no plain click follows.
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
	    highlightMenuItem(2);
	    
	    new MedicamentLoadTask(this).execute();
	}
	
	@Override
	public void onStop() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		
		super.onStop();
	}
}
