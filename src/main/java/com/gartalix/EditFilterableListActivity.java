/*
 * Lets the user choose or type one entry from a searchable list, such as intolerances,
 * contraindications, disease patterns, blood/plasma levels, pharmacies or doctors. The integer
 * mode from MODE_EXTRA picks the title, hint, cancel caption, item source and confirm behaviour.
 * onStart sets up the screen for the mode and starts a background task: PharmacyListTask for modes
 * 42 and 43, or NameListTask otherwise. loadItems builds the plain string lists and leaves out
 * entries already stored in the repository. Picking a row with onItemClick copies it into the
 * search field. Confirming either writes a blood/plasma record to the repository or returns the
 * choice to the caller.
 */
package com.gartalix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalix.database.MedicationDatabase;
import com.gartalix.meddossier.DossierActivity;
import com.gartalix.naw.ApotheekDoctorAdapter;
import com.gartalix.struct.ApotheekDoctorStruct;
import com.gartalix.struct.BloedPlasmaStruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Allows to edit a list of filterable items
 */
public class EditFilterableListActivity extends ParentActivity 
	implements AdapterView.OnItemClickListener
{
    /*************************************
     * 			++++++ Section:  Fields
     *************************************/
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Adapter for modes 42 and 43. Its items are ApotheekDoctorStruct objects, which onItemClick
     * reads and onClick returns.
     */
    ApotheekDoctorAdapter apotheekAdapter;
    private Intent intent;
    /**
     * Adapter of plain strings, used for every mode other than 42 and 43.
     */
    NameListAdapter listAdapter;
    ArrayList items;
    ListView listView;
    EditText searchEditText;
    /**
     * Set to true only in onItemClick. Without a row tap, confirming returns no value for the
     * string modes and writes no blood/plasma record.
     */
    boolean hasSelection;
    private TextView titleTextView;
    /**
     * Value being edited, read in onStart. loadItems uses it so that the current entry is not
     * filtered out of its own list.
     */
    String selectedValue;
    /**
     * Read from MODE_EXTRA. It is -1 when the extra is absent, and then no title branch and no
     * list branch in loadItems matches.
     */
    int mode;
    /**
     * Index of the row tapped in modes 42 and 43. It is -1 until a row is tapped, and this decides
     * whether a struct is returned.
     */
    int selectedPosition;
    /**
     * The record of the row tapped in modes 42 and 43, read before the search field filters the
     * list; onClick returns it.
     */
    ApotheekDoctorStruct selectedRecord;
    /**
     * Set once onStart has filled the search field, so a later start keeps what the user typed.
     */
    private boolean searchFilled;
    private MedicationDatabase repository;
    
    /*************************************
     * 			++++++ Section:  Events
     *************************************/

    public void onClick(View view){
	// The click is passed to ParentActivity before this screen's own buttons are checked.
	super.onClick(view);
	
	// The early return skips the confirm handling below, so cancelling never writes to the
	// repository or sets a result.
	if(view.getId() == cancelButton.getId()){
	    finish();
	    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	    return;
	}
	else if(view.getId() == confirmButton.getId()){
	    // Add a blood/plasma medicament
	    if(intent.hasExtra("MEETWAARDEN_ID_EXTRA") && hasSelection){
		// The default -1 is never used, because this branch is only entered when the extra exists.
		long rowId = intent.getLongExtra("MEETWAARDEN_ID_EXTRA", -1);
		// A missing struct means a new blood/plasma entry, which is inserted under rowId. An
		// existing struct is changed in place and updated. Only field label, the name, is replaced
		// with the search text.
		BloedPlasmaStruct struct = intent.getParcelableExtra("SELECTED_VALUE_EXTRA");

		if(struct == null){
		    struct = new BloedPlasmaStruct();
		    struct.label = searchEditText.getText().toString();
		    
		    // Perform the insert
		    repository.insertBloedPlasma(rowId, struct);
		}
		else{
		    struct.label = searchEditText.getText().toString();
		    
		    // Perform the update
		    repository.updateBloedPlasma(struct);
		}
	    }
	    else if(mode == 43){
		// Return the selected pharmacy
		Intent resultIntent = new Intent();
		
		// In these modes, confirming without tapping a row still returns RESULT_OK, but with no
		// SELECTED_VALUE_EXTRA, so the caller must check for the extra.
		if(selectedPosition > -1){
		    resultIntent.putExtra("SELECTED_VALUE_EXTRA", selectedRecord);
		}

		setResult(RESULT_OK, resultIntent);
	    }
	    else if(mode == 42){
		// Return the selected doctor
		Intent resultIntent = new Intent();
		
		if(selectedPosition > -1){
		    resultIntent.putExtra("SELECTED_VALUE_EXTRA", selectedRecord);
		}

		setResult(RESULT_OK, resultIntent);
	    }
	    else if(hasSelection){
		// Show the result in the string representation
		Intent resultIntent = new Intent();
		
		// The search field's text is returned, not the list item, so edits typed after tapping a
		// row are included.
		resultIntent.putExtra("SELECTED_VALUE_EXTRA", searchEditText.getText().toString());

		setResult(RESULT_OK, resultIntent);
	    }
	    
	    // The blood/plasma branch, and a string mode without a selection, reach here without
	    // setResult, so the caller gets RESULT_CANCELED.
	    finish();
	    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
    }
    
    public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.edit_filterable_list);

	cancelButton = (Button) findViewById(R.id.editFilterableListScreen_topBarLeftButton);
	confirmButton = (Button) findViewById(R.id.editFilterableListScreen_topBarRightButton);
	titleTextView = (TextView) findViewById(R.id.editFilterableListScreen_textView1);
	listView = (ListView) findViewById(R.id.editFilterableListScreen_listView1);
	searchEditText = (EditText) findViewById(R.id.editFilterableListScreen_editText1);

	cancelButton.setOnClickListener(this);
	confirmButton.setOnClickListener(this);
	// The watcher receives this activity, so it can act on its fields as the user types.
	searchEditText.addTextChangedListener(new SearchTextWatcher(this));

	repository = GartaLixApplication.getStorage(this);
	// The selection state is reset here, in onCreate, and not in onStart. A selection therefore
	// survives a stop and restart of the same instance.
	hasSelection = false;
	selectedPosition = -1;
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	// Modes 42 and 43 show structs, so the name is taken from field name. Other modes show plain
	// strings.
	if(mode == 43 || mode == 42){
	    // Set the selected string value; setText filters the list, so the record is read first
	    selectedRecord = (ApotheekDoctorStruct)apotheekAdapter.getItem(position);
	    searchEditText.setText(selectedRecord.name);
	    
	    // Only these modes record the index. onClick checks it instead of hasSelection.
	    selectedPosition = position;
	}
	else{
	    // 1. Set the selected string value
	    searchEditText.setText((CharSequence)listAdapter.getItem(position));
	}
	
	hasSelection = true;
    }
    
    public void onStart(){
	super.onStart();

	// The intent is cached in a field because onClick also needs its extras.
	intent = getIntent();
	
	// 0.1 Initialize the bottom menu elements from the parent class
	initBottomMenu();
		
	// 0.2 Highlight the calling bottom menu element
	highlightMenuItem(intent.getIntExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 1));
	
	// Cleared on each start, so a value from an earlier start never leaks into a mode that does
	// not set one.
	selectedValue = null;

	//1. Set the just the necessary title-values
	mode = intent.getIntExtra("MODE_EXTRA", -1);
	// Each branch below appends its label to this prefix and space. Mode 29 replaces the whole
	// hint, and mode 42 keeps only the prefix and space.
	String hint = getString(R.string.edit_filterable_list_screen_textedit_hint_part) + " ";

	// Modes 9, 10, 11 and 900 open with an empty field. Their partners 14, 15, 16 and 901 use the
	// same title and hint but pre-fill the field from SELECTED_VALUE_EXTRA.
	if(mode == DossierActivity.ACTIVITY_MODE_ADD_GENERALINTOLERANCE){
	    titleTextView.setText(R.string.dossier_screen_algemene_intolerantie);

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_algemene_intolerantie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE){
	    titleTextView.setText(R.string.dossier_screen_specifieke_intolerantie);

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_specifieke_intolerantie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_ADD_CONTRAINDICATION){
	    titleTextView.setText(R.string.dossier_screen_contra_indicatie);

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_contra_indicatie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_EDIT_GENERALINTOLERANCE){
	    titleTextView.setText(R.string.dossier_screen_algemene_intolerantie);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_algemene_intolerantie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE){
	    titleTextView.setText(R.string.dossier_screen_specifieke_intolerantie);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_specifieke_intolerantie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_EDIT_CONTRAINDICATION){
	    titleTextView.setText(R.string.dossier_screen_contra_indicatie);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_contra_indicatie);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == 29){
	    titleTextView.setText(R.string.meetwaarden_screen_bloed_of_plasmaspiegel);
	    
	    // In mode 29 the extra is a BloedPlasmaStruct, not a String. Only its name, field label, is
	    // shown. A null struct leaves the field empty, which onClick later treats as an insert.
	    BloedPlasmaStruct struct = intent.getParcelableExtra("SELECTED_VALUE_EXTRA");
	    if(struct != null){
		selectedValue = struct.label; 
	    }

	    // Set the possible hint
	    hint = getString(R.string.meetwaarden_screen_zoek_bloed_of_plasmaspiegel);

	    cancelButton.setText(R.string.naw_screen_naam);
	}
	else if(mode == 43){
	    titleTextView.setText(R.string.naw_screen_naam);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    // Set the possible hint
	    hint += getString(R.string.naw_screen_apotheek_small_first_letter);

	    cancelButton.setText(R.string.naw_screen_caption_text);
	}
	else if(mode == 42){
	    titleTextView.setText(R.string.naw_screen_naam);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    cancelButton.setText(R.string.naw_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_ADD_DISEASE){
	    titleTextView.setText(R.string.dossier_screen_ziektebeelden);
	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_ziektebeelden);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	else if(mode == DossierActivity.ACTIVITY_MODE_EDIT_DISEASE){
	    titleTextView.setText(R.string.dossier_screen_ziektebeelden);
	    selectedValue = intent.getStringExtra("SELECTED_VALUE_EXTRA");

	    // Set the possible hint
	    hint += getString(R.string.dossier_screen_ziektebeelden);

	    cancelButton.setText(R.string.dossier_screen_caption_text);
	}
	
	// setText also fires the SearchTextWatcher registered in onCreate.
	if(selectedValue != null && !searchFilled){
	    searchEditText.setText(selectedValue);
	    searchFilled = true;
	}
	
	searchEditText.setHint(hint);

	//2. Load the items for the intolerances the problems and so on
	if(mode == 43 || mode == 42){
	    new PharmacyListTask(this, mode).execute();
	}
	else{
	    // 3. Load the names in the background
	    new NameListTask(this).execute();
	}
    }

    /*************************************
     * 			++++++ Section:  Standard methods
     *************************************/
    /**
     * Loads the items for the given mode, without the ones the user already defined
     * (except the currently selected value)
     */
    final ArrayList loadItems(int listMode){
	// This stays null for any mode without a branch below, such as -1, 42 or 43, so callers get
	// null rather than an empty list.
	ArrayList retVal = null;
		
	// 1. Fill the list with items
	if(listMode == DossierActivity.ACTIVITY_MODE_ADD_GENERALINTOLERANCE || 
		listMode == DossierActivity.ACTIVITY_MODE_EDIT_GENERALINTOLERANCE){
	    // The general-intolerance list comes from a string array resource. It is wrapped in a new
	    // ArrayList because the list returned by Arrays.asList cannot shrink, and entries are
	    // removed below.
	    retVal = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.algemene_intoleranties)));
	    
	    // Filter the array
	    ArrayList filterList = repository.getGeneralIntolerances();
	    
	    // Removes, ignoring case, every item the repository already holds, except the one equal to
	    // selectedValue. For example, items [A, B, C], stored [b] and selectedValue null give [A,
	    // C]. With selectedValue "B", B is kept. equalsIgnoreCase(null) is false, so with no
	    // selected value nothing is protected.
	    if(filterList.size() > 0){
		for(int i = 0; i < retVal.size(); i++){ 
		    for(int j = 0; j < filterList.size(); j++){
			// Check, but don't remove the given entry, because might be need to filter itself
			if(((String)retVal.get(i)).equalsIgnoreCase(selectedValue))
			    continue;
			
			// After a removal, i-- makes the loop re-check the item that shifted into slot i, and
			// break stops comparing the removed item against the other stored values.
			if(((String)retVal.get(i)).equalsIgnoreCase((String)filterList.get(j))){
			    retVal.remove(i);
			    i--;

			    break;
			}
		    }
		}
	    }
	}
	else if(listMode == DossierActivity.ACTIVITY_MODE_ADD_SPECIFICINTOLERANCE || 
		listMode == DossierActivity.ACTIVITY_MODE_EDIT_SPECIFICINTOLERANCE){
	    retVal = new ArrayList<String>();
	    Scanner fileScanner = null;
	    
	    try{
		// The asset is read one entry per line. If opening fails, the exception is printed and the
		// list stays empty, so the screen shows no items instead of crashing.
		fileScanner = new Scanner(getAssets().open("specifiekeintoleranties.txt"));
		
		while(fileScanner.hasNextLine())
		    retVal.add(fileScanner.nextLine());
	    }
	    catch(IOException exc){
		//1. Just print the stack to let the programmer to correct it first, after
		// the correction of the code, this shouldn't appear
		exc.printStackTrace();
	    }
	    finally{
		// The scanner is null if open() threw. Otherwise closing it also closes the asset stream.
		if(fileScanner != null){
		    fileScanner.close();
		}
	    }

	    // Filter the array
	    ArrayList filterList = repository.getSpecificIntolerances();
	    
	    if(filterList.size() > 0){
		for(int i = 0; i < retVal.size(); i++){ 
		    for(int j = 0; j < filterList.size(); j++){
			// Check, but don't remove the given entry, because might be need to filter itself
			if(((String)retVal.get(i)).equalsIgnoreCase(selectedValue))
			    continue;
			
			if(((String)retVal.get(i)).equalsIgnoreCase((String)filterList.get(j))){
			    retVal.remove(i);
			    i--;

			    break;
			}
		    }
		}
	    }
	}
	else if(listMode == DossierActivity.ACTIVITY_MODE_ADD_CONTRAINDICATION || 
		listMode == DossierActivity.ACTIVITY_MODE_EDIT_CONTRAINDICATION){
	    retVal = new ArrayList<String>();
	    Scanner fileScanner = null;

	    try{
		fileScanner = new Scanner(getAssets().open("contraindicaties.txt"));
		
		while(fileScanner.hasNextLine())
		    retVal.add(fileScanner.nextLine());
	    }
	    catch(IOException exc){
		//1. Just print the stack to let the programmer to correct it first, after
		// the correction of the code, this shouldn't appear
		exc.printStackTrace();
	    }
	    finally{
		if(fileScanner != null){
		    fileScanner.close();
		}
	    }

	    // Filter the array
	    ArrayList filterList = repository.getContraIndications();
	    
	    if(filterList.size() > 0){
		for(int i = 0; i < retVal.size(); i++){ 
		    for(int j = 0; j < filterList.size(); j++){
			// Check, but don't remove the given entry, because might be need to filter itself
			if(((String)retVal.get(i)).equalsIgnoreCase(selectedValue))
			    continue;
			
			if(((String)retVal.get(i)).equalsIgnoreCase((String)filterList.get(j))){
			    retVal.remove(i);
			    i--;

			    break;
			}
		    }
		}
	    }
	}
	else if(listMode == 29){
	    // Mode 29 has no filtering step, so every blood/plasma level is offered.
	    retVal = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.bloed_of_plasma)));
	}
	else if(listMode == DossierActivity.ACTIVITY_MODE_ADD_DISEASE || 
		listMode == DossierActivity.ACTIVITY_MODE_EDIT_DISEASE){
	    retVal = new ArrayList<String>();
	    Scanner fileScanner = null;
	    
	    try{
		fileScanner = new Scanner(getAssets().open("ziektebeelden.txt"));
		
		while(fileScanner.hasNextLine())
		    retVal.add(fileScanner.nextLine());
	    }
	    catch(IOException exc){
		//1. Just print the stack to let the programmer to correct it first, after
		// the correction of the code, this shouldn't appear
		exc.printStackTrace();
	    }
	    finally{
		if(fileScanner != null){
		    fileScanner.close();
		}
	    }

	    // Filter the array
	    ArrayList filterList = repository.getDiseases();
	    
	    if(filterList.size() > 0){
		for(int i = 0; i < retVal.size(); i++){ 
		    for(int j = 0; j < filterList.size(); j++){
			// Check, but don't remove the given entry, because might be need to filter itself
			if(((String)retVal.get(i)).equalsIgnoreCase(selectedValue))
			    continue;
			
			if(((String)retVal.get(i)).equalsIgnoreCase((String)filterList.get(j))){
			    retVal.remove(i);
			    i--;

			    break;
			}
		    }
		}
	    }
	}

	// The list holds Strings, in resource or file order minus filtered entries, or is null for an
	// unmatched mode. loadItems reads repository and selectedValue, so it must run after onCreate
	// and after onStart has set selectedValue.
	return retVal;
    }
}
