/*
 * Main medical dossier screen: four string lists (general intolerances, specific intolerances,
 * contra-indications and disorders) are loaded from MedicationDatabase storage, and blood group
 * and notes are read from shared preferences. Tapping a section header starts
 * EditFilterableListActivity in an add mode, or the blood-group or notes screen, each through
 * startActivityForResult with a request code equal to its ACTIVITY_MODE constant. onActivityResult
 * dispatches on that code, writes the change to storage, updates the in-memory list and
 * repopulates its view. Tapping a row starts an edit with the current value; a long press opens a
 * ConfirmDialog whose buttons are handled in onClick. Row positions index the ArrayLists directly,
 * so each list must stay in the same order as its displayed rows.
 */
package com.gartalix.meddossier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.gartalix.EditFilterableListActivity;
import com.gartalix.GartaLixApplication;
import com.gartalix.OverridenLinearLayout;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;

import java.util.ArrayList;

public class DossierActivity extends ParentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * List of general intolerances; it is set to GONE whenever its backing list is empty.
	 */
	private StringListLinearLayout generalIntoleranceList;
	private StringListLinearLayout specificIntoleranceList;
	private StringListLinearLayout contraIndicationList;
	/**
	 * Holds the view passed to the item listeners; its id is compared with the four list ids to
	 * choose which list a confirmed delete removes from.
	 */
	private StringListLinearLayout selectedList;
	private StringListLinearLayout disorderList;
	/**
	 * Raw lists of strings loaded from storage in onCreate and kept in step with storage by hand
	 * after every add, edit and delete.
	 */
	private ArrayList generalIntolerances;
	private ArrayList specificIntolerances;
	private ArrayList contraIndications;
	private ArrayList disorders;
	/**
	 * Row chosen by the last long press; after a confirmed delete it is reset to -1.
	 */
	private int longPressPosition;
	/**
	 * Row chosen by the last tap; it is read again when the edit result returns, so it must not
	 * change between onItemClick and onActivityResult.
	 */
	private int selectedPosition;
	private EditText bloodGroupEditText;
	private EditText notesEditText;
	private OverridenLinearLayout bloodGroupLayout;
	private OverridenLinearLayout notesLayout;
	private OverridenLinearLayout labResultsLayout;
	private OverridenLinearLayout generalIntoleranceLayout;
	private OverridenLinearLayout specificIntoleranceLayout;
	private OverridenLinearLayout contraIndicationLayout;
	private OverridenLinearLayout disorderLayout;
	private Button cancelButton;
	
	/**
	 * Each mode is both the "MODE_EXTRA" sent to the child screen and the request code, so all
	 * values must differ for onActivityResult to tell results apart.
	 */
	public static final int ACTIVITY_MODE_ADD_GENERALINTOLERANCE = 9;
	public static final int ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE = 10;
	public static final int ACTIVITY_MODE_ADD_CONTRAINDICATION = 11;
	public static final int ACTIVITY_MODE_UPDATE_BLOODGROUP = 12;
	public static final int ACTIVITY_MODE_UPDATE_NOTES = 13;
	public static final int ACTIVITY_MODE_EDIT_GENERALINTOLERANCE = 14;
	public static final int ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE = 15;
	public static final int ACTIVITY_MODE_EDIT_CONTRAINDICATION = 16;
	/**
	 * Disease modes use 900 and 901, outside the 9–16 range, and still differ from every other
	 * code.
	 */
	public static final int ACTIVITY_MODE_ADD_DISEASE = 900;
	public static final int ACTIVITY_MODE_EDIT_DISEASE = 901;
	
	/**
	 * Taken from GartaLixApplication.getStorage in onCreate; every add, edit and delete goes
	 * through it before the local list changes.
	 */
	private MedicationDatabase dataStore;
	
	/**
	 * Null until the first long press; each long press replaces it with a new dialog.
	 */
	private ConfirmDialog deleteDialog;
	
	/**
	 * Results are used only with RESULT_OK, so a child that finishes without setting a result
	 * leaves storage and screen unchanged.
	 */
	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
	{
		if (aResultCode == Activity.RESULT_OK) // onderliggende activity is correct beeindigd
		{
			if (aRequestCode == ACTIVITY_MODE_UPDATE_BLOODGROUP) // update bloedgroep
			{
				// BloedgroepActivity has already saved the preference, so only the displayed text
				// changes here.
				bloodGroupEditText.setText(aData.getStringExtra("BLOODGROUP_KEY"));
			}
			
			else if (aRequestCode == ACTIVITY_MODE_UPDATE_NOTES) // update notities
			{
				// BijzonderhedenActivity has already saved the notes, so only the displayed text
				// is updated.
				notesEditText.setText(aData.getStringExtra("BIJZONDERHEDEN_KEY"));
			}			
			
			else if (aRequestCode == ACTIVITY_MODE_ADD_GENERALINTOLERANCE) // algemene intolerantie toevoegen
			{
				String newItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				// Stored first and then appended locally, so the list view is refreshed without
				// reading storage again.
				dataStore.insertGeneralIntolerance(newItem);
				
				generalIntolerances.add(newItem);
				generalIntoleranceList.populate(this.getString(R.string.dossier_screen_algemene_intolerantie), generalIntolerances);
				
				// A size of 1 means the list was empty and GONE before this add: 0 items, one add,
				// size 1, made VISIBLE. For larger sizes it is already visible.
				if (generalIntolerances.size() == 1)
				{					
					generalIntoleranceList.setVisibility(View.VISIBLE);
				}				
			}
			
			else if (aRequestCode == ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE) // specifieke intolernatie toevoegen
			{
				String newItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				dataStore.insertSpecificIntolerance(newItem);
				
				specificIntolerances.add(newItem);
				specificIntoleranceList.populate(this.getString(R.string.dossier_screen_specifieke_intolerantie), specificIntolerances);
				
				// The list becomes visible only on its first item.
				if (specificIntolerances.size() == 1) // zichtbaar maken
				{					
					specificIntoleranceList.setVisibility(View.VISIBLE);
				}				
			}
			
			else if (aRequestCode == ACTIVITY_MODE_ADD_CONTRAINDICATION) // contra indicatie toevoegen
			{
				String newItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				dataStore.insertContraIndication(newItem);
				
				contraIndications.add(newItem);
				contraIndicationList.populate(this.getString(R.string.dossier_screen_contra_indicatie), contraIndications);
				
				// Same first-item rule as the other lists: going from 0 to 1 item makes the list
				// visible.
				if (contraIndications.size() == 1) // zichtbaar maken
				{					
					contraIndicationList.setVisibility(View.VISIBLE);
				}				
			}			
			
			else if (aRequestCode == ACTIVITY_MODE_EDIT_GENERALINTOLERANCE) // algemene intolerantie
			{
				// Storage is changed before the list entry is overwritten, because the old value
				// read at selectedPosition names the stored item to update.
				String editedItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				// update global storage
				
				dataStore.updateGeneralIntolerance((String)generalIntolerances.get(selectedPosition), editedItem);
				
				// update geselecteerd item in de lijst en refresh
				
				generalIntolerances.set(selectedPosition, editedItem);
				// The entry keeps its position, so repopulating shows the edited text in the same
				// row.
				generalIntoleranceList.populate(this.getString(R.string.dossier_screen_algemene_intolerantie), generalIntolerances);
			}
			
			else if (aRequestCode == ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE) // specifieke intolerantie
			{
				// The change is made as a delete of the old value, read before the list entry is
				// overwritten, followed by an insert of the new one.
				String editedItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				// update global storage
				
				dataStore.deleteSpecificIntolerance((String)specificIntolerances.get(selectedPosition));
				dataStore.insertSpecificIntolerance(editedItem);
				
				// update geselecteerd item in de lijst en refresh				
				
				specificIntolerances.set(selectedPosition, editedItem);
				// The in-memory entry keeps its position, so the row stays where it was on screen.
				specificIntoleranceList.populate(this.getString(R.string.dossier_screen_specifieke_intolerantie), specificIntolerances);
			}
			
			else if (aRequestCode == ACTIVITY_MODE_EDIT_CONTRAINDICATION) // update contra indicatie
			{
				String editedItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				// update global storage
				
				dataStore.updateContraIndication((String)contraIndications.get(selectedPosition), editedItem);
				
				// update geselecteerd item in de lijst en refresh
				
				contraIndications.set(selectedPosition, editedItem);
				// Repopulates the list so the edited contra-indication shows in its row.
				contraIndicationList.populate(this.getString(R.string.dossier_screen_contra_indicatie), contraIndications);				
			}
			
			else if (aRequestCode == ACTIVITY_MODE_ADD_DISEASE)
			{
				String newItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				dataStore.insertDisease(newItem);
				
				disorders.add(newItem);
				disorderList.populate(this.getString(R.string.dossier_screen_ziektebeelden), disorders);
				
				// Becomes visible when the first disorder is added.
				if (disorders.size() == 1) // zichtbaar maken
				{					
					disorderList.setVisibility(View.VISIBLE);
				}
			}
			
			else if (aRequestCode == ACTIVITY_MODE_EDIT_DISEASE)
			{
				// Same pattern as the other edits: update storage using the old value, then
				// replace the entry at selectedPosition.
				String editedItem = aData.getStringExtra("SELECTED_VALUE_EXTRA");
				
				// update global storage
				
				dataStore.updateDisease((String)disorders.get(selectedPosition), editedItem);
				
				// update geselecteerd item in de lijst en refresh
				
				disorders.set(selectedPosition, editedItem);
				// Repopulates the disorder list so the edited value shows in its row.
				disorderList.populate(this.getString(R.string.dossier_screen_ziektebeelden), disorders);				
			}
		}
	}	
	
	@Override
	public void onClick(View aView)
	{
		// The parent's click handling runs before this screen's own checks.
		super.onClick(aView);
		
		if (aView.getId() == cancelButton.getId())
		{
			// terug naar vorig scherm
			
			finish();
			
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}		
		else if (aView.getId() == generalIntoleranceLayout.getId())
		{
			// lanceer edit filterable list scherm
			
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			// MODE_EXTRA tells the list screen what it is adding, and the same value is the
			// request code, so the result lands in the matching branch of onActivityResult.
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_ADD_GENERALINTOLERANCE);
			// Bottom menu item 5 is passed to the child screen, matching highlightMenuItem(5)
			// here.
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_ADD_GENERALINTOLERANCE);
			
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == specificIntoleranceLayout.getId())
		{
			// lanceer edit filterable list scherm
			
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE);
			
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == contraIndicationLayout.getId())
		{
			// lanceer edit filterable list scherm
			
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_ADD_CONTRAINDICATION);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_ADD_CONTRAINDICATION);
			
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == bloodGroupLayout.getId())
		{
			// lanceer bloedgroep activity voor wijziging
			
			this.startActivityForResult(new Intent(this, BloedgroepActivity.class), ACTIVITY_MODE_UPDATE_BLOODGROUP);
			
			// Blood group and notes carry no extras; their screens read the stored value
			// themselves.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == notesLayout.getId())
		{
			// lanceer bijzonderheden activity voor wijziging
			
			this.startActivityForResult(new Intent(this, BijzonderhedenActivity.class), ACTIVITY_MODE_UPDATE_NOTES);
			
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == labResultsLayout.getId())
		{
			// lanceer labwaarden activity voor wijziging
			
			this.startActivity(new Intent(this, LabwaardenActivity.class));
			
			// Lab results are started without a request code, so onActivityResult gets nothing
			// back from that screen.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		else if (aView.getId() == disorderLayout.getId())
		{
			// lanceer edit filterable list scherm
			
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_ADD_DISEASE);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_ADD_DISEASE);
			
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		
		// This check is a separate if, not part of the chain above, and runs only once a long
		// press has created a dialog.
		if (deleteDialog != null) // check click voor dialog
		{			
			if (aView.getId() == deleteDialog.getNoButtonId()) // click voor nee knop: dialoog sluiten
			{				
				// Choosing no only closes the dialog; longPressPosition and the lists stay as they
				// were.
				deleteDialog.dismiss();
			}
			
			else if (aView.getId() == deleteDialog.getYesButtonId()) // click voor ja knop: item wissen
			{				
				// The long-pressed list decides which list loses the row. Example: list [A, B, C]
				// with a long press at position 1 removes "B", deletes "B" from storage and
				// redraws [A, C].
				if (selectedList.getId() == generalIntoleranceList.getId()) // remove uit algemene intolerantie lijst
				{					
					// verwijder uit global storage
					
					dataStore.deleteGeneralIntolerance((String)generalIntolerances.remove(longPressPosition));
					
					// verwijder van scherm				
					
					if (generalIntolerances.size() > 0)
					{
						// remove returns the removed string, which is what the storage delete
						// receives.
						generalIntoleranceList.populate(this.getString(R.string.dossier_screen_algemene_intolerantie), generalIntolerances);
						generalIntoleranceList.setVisibility(View.VISIBLE);
					}
					
					else
					{						
						// An emptied list is hidden, matching how onCreate treats empty lists.
						generalIntoleranceList.setVisibility(View.GONE);
					}
				}
				
				else if (selectedList.getId() == specificIntoleranceList.getId()) // remove uit specifieke intolerantie lijst
				{	
					// verwijder uit global storage
					
					dataStore.deleteSpecificIntolerance((String)specificIntolerances.remove(longPressPosition));
					
					// verwijder van scherm
					
					if (specificIntolerances.size() > 0)
					{
						specificIntoleranceList.populate(this.getString(R.string.dossier_screen_specifieke_intolerantie), specificIntolerances);
						specificIntoleranceList.setVisibility(View.VISIBLE);
					}
					
					else
					{						
						// Hidden once its last entry is deleted.
						specificIntoleranceList.setVisibility(View.GONE);
					}					
				}
				
				else if (selectedList.getId() == contraIndicationList.getId()) // remove uit contra indicatie lijst
				{	
					// verwijder uit global storage
					
					dataStore.deleteContraIndication((String)contraIndications.remove(longPressPosition));
					
					// verwijder van scherm
					
					if (contraIndications.size() > 0)
					{
						contraIndicationList.populate(this.getString(R.string.dossier_screen_contra_indicatie), contraIndications);
						contraIndicationList.setVisibility(View.VISIBLE);
					}
					
					else
					{						
						// Hidden when no contra-indications remain.
						contraIndicationList.setVisibility(View.GONE);
					}					
				}
				
				else if (selectedList.getId() == disorderList.getId()) // remove uit ziektebeelden
				{		
					// verwijder uit global storage
					
					dataStore.deleteDisease((String)disorders.remove(longPressPosition));
					
					// verwijder van scherm
					
					if (disorders.size() > 0)
					{
						disorderList.populate(this.getString(R.string.dossier_screen_ziektebeelden), disorders);
						disorderList.setVisibility(View.VISIBLE);
					}
					
					else
					{						
						// Hidden when the last disorder is deleted.
						disorderList.setVisibility(View.GONE);
					}					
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
		// Everything below needs the layout set first, because the findViewById calls return views
		// from it.
		super.onCreate(aSavedInstanceState);
		
		// initialiseer activity contentview
		
        setContentView(R.layout.dossier);
        
        // vervang getters naar view objecten
        
        disorderList = (StringListLinearLayout)findViewById(R.id.dossierScreen_linearLayout13);
        // The casts require these layout ids to hold the custom list and layout classes.
        generalIntoleranceList = (StringListLinearLayout)findViewById(R.id.dossierScreen_linearLayout3);
        specificIntoleranceList = (StringListLinearLayout)findViewById(R.id.dossierScreen_linearLayout4);
        contraIndicationList = (StringListLinearLayout)findViewById(R.id.dossierScreen_linearLayout5);
        bloodGroupLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout6);
        notesLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout7);
        labResultsLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout8);
        generalIntoleranceLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout9);
        specificIntoleranceLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout10);
        contraIndicationLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout11);
        disorderLayout = (OverridenLinearLayout)findViewById(R.id.dossierScreen_linearLayout12);
        bloodGroupEditText = (EditText)findViewById(R.id.dossierScreen_editText1);
        notesEditText = (EditText)findViewById(R.id.dossierScreen_editText2);
        cancelButton = (Button)findViewById(R.id.dossierScreen_topBarLeftButton);
        
        // bind click listeners
        
        bloodGroupLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        labResultsLayout.setOnClickListener(this);
        generalIntoleranceLayout.setOnClickListener(this);
        specificIntoleranceLayout.setOnClickListener(this);
        contraIndicationLayout.setOnClickListener(this);
        disorderLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Rows get both item clicks (edit) and long clicks (delete).
        disorderList.setOnItemClickListener(this);
        generalIntoleranceList.setOnItemClickListener(this);
        specificIntoleranceList.setOnItemClickListener(this);
        contraIndicationList.setOnItemClickListener(this);
        disorderList.setOnItemLongClickListener(this);
        generalIntoleranceList.setOnItemLongClickListener(this);
        specificIntoleranceList.setOnItemLongClickListener(this);
        contraIndicationList.setOnItemLongClickListener(this);
        
        // initialiseer datastore
        
        dataStore = GartaLixApplication.getStorage(this);
        
        // initialiseer algemene, specifieke intoleranties, contra indicaties en ziektebeelden
        
    	generalIntolerances = dataStore.getGeneralIntolerances();
        // Lists are read only here; later changes keep them in step with storage by hand instead
        // of reloading.
        specificIntolerances = dataStore.getSpecificIntolerances();
        contraIndications = dataStore.getContraIndications();        
        disorders = dataStore.getDiseases();
        
        // initialiseer disorder sectie
        
        if (disorders.size() > 0) // tonen
        {
        	// Shown only when at least one disorder is stored.
        	disorderList.populate(this.getString(R.string.dossier_screen_ziektebeeld), disorders);
        	disorderList.setVisibility(View.VISIBLE);
        }
        
        else // verbergen
        {
        	disorderList.setVisibility(View.GONE);
        }
        
        // initialiseer algemene intolerantie sectie
        
        if (generalIntolerances.size() > 0) // tonen
        {
        	// Shown only when at least one general intolerance is stored.
        	generalIntoleranceList.populate(this.getString(R.string.dossier_screen_algemene_intolerantie), generalIntolerances);
        	generalIntoleranceList.setVisibility(View.VISIBLE);
        }
        
        else // verbergen
        {
        	generalIntoleranceList.setVisibility(View.GONE);
        }
        
        // initialiseer specifieke intolerantie sectie
        
        if (specificIntolerances.size() > 0) // tonen
        {
        	// Shown only when specific intolerances exist.
        	specificIntoleranceList.populate(this.getString(R.string.dossier_screen_specifieke_intolerantie), specificIntolerances);
        	specificIntoleranceList.setVisibility(View.VISIBLE);
        }        
        
        else // verbergen
        {
        	specificIntoleranceList.setVisibility(View.GONE);
        }	
        
        // initialiseer contra indicatie sectie
        
        if (contraIndications.size() > 0) // tonen
        {
        	// Shown only when contra-indications exist.
        	contraIndicationList.populate(this.getString(R.string.dossier_screen_contra_indicatie), contraIndications);
        	contraIndicationList.setVisibility(View.VISIBLE);
        }
        
        else // verbergen
        {
        	contraIndicationList.setVisibility(View.GONE);
        }  
        
        // initialiseer bloedgroep en bijzonderheden secties
        
        SharedPreferences preferences = this.getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);
        // Empty defaults leave both fields blank until they are first set; later changes arrive
        // through onActivityResult.
        bloodGroupEditText.setText(preferences.getString("BLOODGROUP_PREFS", ""));
        notesEditText.setText(preferences.getString("BIJZONDERHEDEN_PREFS", ""));
	}
	
	@Override
	public void onItemClick(AdapterView aParent, View aView, int aPosition, long aId)
	{
		// bewaar geselecteerde item en edit lijst
		
		selectedPosition = aPosition;
		// Its id is checked against the four lists to choose the edit mode.
		selectedList = (StringListLinearLayout)aView;		
		
		// bepaal geselecteerde lijst en lanceer edit filterable list activity
		
		Intent intent = new Intent(this, EditFilterableListActivity.class);
		
		// Each branch sends the current value so the list screen can start from it, and uses the
		// edit mode as the request code.
		if (selectedList.getId() == generalIntoleranceList.getId())
		{			
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_EDIT_GENERALINTOLERANCE);
			// The value is looked up by the tapped position, so this list must match the displayed
			// row order.
			intent.putExtra("SELECTED_VALUE_EXTRA", (String)generalIntolerances.get(aPosition));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_EDIT_GENERALINTOLERANCE);
		}
		
		else if (selectedList.getId() == specificIntoleranceList.getId())
		{
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE);
			intent.putExtra("SELECTED_VALUE_EXTRA", (String)specificIntolerances.get(aPosition));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE);
		}
		
		else if (selectedList.getId() == contraIndicationList.getId())
		{
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_EDIT_CONTRAINDICATION);
			intent.putExtra("SELECTED_VALUE_EXTRA", (String)contraIndications.get(aPosition));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_EDIT_CONTRAINDICATION);
		}

		else if (selectedList.getId() == disorderList.getId())
		{
			intent.putExtra("MODE_EXTRA", ACTIVITY_MODE_EDIT_DISEASE);
			intent.putExtra("SELECTED_VALUE_EXTRA", (String)disorders.get(aPosition));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			
			this.startActivityForResult(intent, ACTIVITY_MODE_EDIT_DISEASE);
		}		
		
		// One slide transition is used for whichever edit screen was started.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	@Override
	public boolean onItemLongClick(AdapterView aParent, View aView, int aPosition, long aId)
	{
		// bewaar geselecteerde item en edit lijst
		
		longPressPosition = aPosition;		
		selectedList = (StringListLinearLayout)aView;
		
		// creeer delete dialoog
		
		deleteDialog = ConfirmDialog.create(this, this);
		// The message asks the user to confirm the delete before anything is removed.
		deleteDialog.setMessage(R.string.delete_dialog_message);
		// Nothing is deleted until the yes button is handled in onClick.
		deleteDialog.show();
		
		// event afgehandeld
		
		return true;
	}
	
	@Override
	public void onStart()
	{		
		// Runs each time the screen becomes visible, including on return from a child screen.
		super.onStart();
		
		// maak en initialiseer bottom menu
		
		initBottomMenu();
		
		// highlight menu item meddossier
		
		highlightMenuItem(5);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Back uses the reverse slide, matching finish from the cancel button.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}	
	
	@Override
    public void onStop()
    {
    	// guard
    	
    	if (deleteDialog != null)
    	{    		
    		// Closes an open delete dialog when the screen stops, so it is not left showing on a
    		// screen that is no longer visible.
    		deleteDialog.dismiss();
    	}    	
    	
    	// super.onStop runs after the dialog is closed.
    	super.onStop();
    }	
}
