/*
 * Edits a single text or number value, configured through the calling intent's extras. On confirm
 * with non-empty input it takes one of three paths. With MEETWAARDEN_ID_EXTRA, it parses a float
 * into a blood/plasma record and inserts or updates it in the repository. With
 * MEDICAMENT_STRUCT_EXTRA, it hands off to MedicamentUpdateTask. Otherwise it returns the raw text
 * as VALUE_EXTRA with RESULT_OK. onCreate decides from the same extras how VALUE_EXTRA is read to
 * pre-fill the field.
 */
package com.gartalix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.BloedPlasmaStruct;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Allows to edit a text
 */
public class EditTextActivity extends ParentActivity
{
    /*************************************
     * 			++++++ Section:  Fields
     *************************************/
    private Button cancelButton;
    private Button confirmButton;
    private TextView captionTextView;
    private TextView messageTextView;
    private TextView titleTextView;
    EditText valueEditText;
    private ImageView infoButton;
    Intent intent;
    MedicationDatabase repository;
    ProgressDialog progressDialog;
    
    /*************************************
     * 			++++++ Section:  Events
     *************************************/
    public void onBackPressed(){
	super.onBackPressed();
	
	overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    
    public void onClick(View view){
	if(view.getId() == cancelButton.getId()){
	    finish();
	    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	else if(view.getId() == confirmButton.getId()){
	    // An empty field makes confirm do nothing, and the screen stays open.
	    if(valueEditText.getText().length() > 0){
		// A number field whose text is no number, such as a lone decimal point, keeps the screen
		// open as well, as every path below or its caller parses the text.
		if((valueEditText.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER){
		    try{
			Float.parseFloat(valueEditText.getText().toString());
		    }
		    catch(NumberFormatException e){
			e.printStackTrace();
			return;
		    }
		}
		// Add a blood/plasma medicament
		if(intent.hasExtra("MEETWAARDEN_ID_EXTRA")){
		    // The input type set in onStart from INPUT_TYPE_EXTRA decides what the keyboard
		    // offers.
		    long rowId = intent.getLongExtra("MEETWAARDEN_ID_EXTRA", -1);
		    BloedPlasmaStruct struct = 
			intent.getParcelableExtra("VALUE_EXTRA");
		    
		    // A null struct means a new record, inserted under rowId. An existing struct has only
		    // field level replaced and is then updated. No result is set on this path.
		    if(struct == null){
			struct = new BloedPlasmaStruct();
			struct.level = Float.parseFloat(valueEditText.getText().toString());
			
			// Perform the insert
			repository.insertBloedPlasma(rowId, struct);
		    }
		    else{
			struct.level = Float.parseFloat(valueEditText.getText().toString());
			
			// Perform the update
			repository.updateBloedPlasma(struct);
		    }
		    
		    finish();
		    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		else if(intent.hasExtra("MEDICAMENT_STRUCT_EXTRA")){
		    // Add or update the medicament in the background
		    new MedicamentUpdateTask(this).execute(false);
		}
		else{
		    // The text is returned as a String, even for numeric input types, so callers parse it
		    // themselves.
		    Intent resultIntent = new Intent();
		    resultIntent.putExtra("VALUE_EXTRA", valueEditText.getText().toString());
		    
		    // Be sure to set OK (RESULT_OK), otherwise don't wondering why the onActivityResult get
		    // the result code 0
		    setResult(RESULT_OK, resultIntent);
		    
		    finish();
		    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	    }
	}
	else if(view.getId() == infoButton.getId()){
	    // The caption passed here becomes the left-button title of the info screen.
	    Intent startIntent = new Intent(this, InformatieOrderActivity.class);
	    startIntent.putExtra("TOP_LEFT_BUTTON_CAPTION_EXTRA", getString(R.string.herhaalmedicatie_screen_aantal));
		
	    // Start the correct (Dossier->Forward) animation
	    startActivity(startIntent);
	    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	    
	}
    }
    
    public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.edit_text);

	cancelButton = (Button) findViewById(R.id.editTextScreen_topBarLeftButton);
	confirmButton = (Button) findViewById(R.id.editTextScreen_topBarRightButton);
	captionTextView = (TextView) findViewById(R.id.editTextScreen_textView3);
	messageTextView = (TextView) findViewById(R.id.editTextScreen_textView2);
	titleTextView = (TextView) findViewById(R.id.editTextScreen_textView1);
	valueEditText = (EditText) findViewById(R.id.editTextScreen_editText1);
	infoButton = (ImageView) findViewById(R.id.editTextScreen_imageView2);

	cancelButton.setOnClickListener(this);
	confirmButton.setOnClickListener(this);
	infoButton.setOnClickListener(this);
	
	// The repository is obtained once here and reused by the blood/plasma insert and update in
	// onClick.
	repository = GartaLixApplication.getStorage(this);
	
	//1. Read the calling intent; the field is filled here once, so a stop and restart keeps
	// what the user typed
	intent = getIntent();
	
	// The value is shown only for an existing struct whose level is not -1. -1 is treated as "no value
	// yet", so the field stays empty and shows its hint.
	if(intent.hasExtra("MEETWAARDEN_ID_EXTRA")){
	    BloedPlasmaStruct struct = intent.getParcelableExtra("VALUE_EXTRA");
	    
	    if(struct != null && struct.level != -1){
		valueEditText.setText(String.valueOf(struct.level));
	    }
	}
	else if(!intent.hasExtra("MEDICAMENT_STRUCT_EXTRA")){
	    // On this path VALUE_EXTRA is expected to be a String. The stored placeholders "-1" and
	    // "-1.0" are shown as an empty field, for example a float -1 passed as
	    // String.valueOf(-1.0f).
	    String value = intent.getStringExtra("VALUE_EXTRA");
	    
	    if(!value.equalsIgnoreCase("-1") && !value.equalsIgnoreCase("-1.0"))
		valueEditText.setText(value);
	}
    }

    public void onStart(){
	super.onStart();
	
	//2. Initialize the bottom menu elements from the parent class
	initBottomMenu();
		
	//3. Highlight the calling bottom menu element
	highlightMenuItem(intent.getIntExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 1));

	cancelButton.setText(intent.getStringExtra("LEFT_BUTTON_TITLE_EXTRA"));
	messageTextView.setText(intent.getStringExtra("MESSAGE_TEXT_EXTRA"));
	captionTextView.setText(intent.getStringExtra("CAPTION_EXTRA"));

	// When no input type is given, TYPE_NULL is used.
	valueEditText.setInputType(intent.getIntExtra("INPUT_TYPE_EXTRA", InputType.TYPE_NULL));
	
	if(intent.hasExtra("SCREEN_TITLE_EXTRA")){
	    titleTextView.setText(intent.getStringExtra("SCREEN_TITLE_EXTRA"));
	}

	// The info button stays in its layout visibility unless the extra is present and true.
	if(intent.hasExtra("SHOW_INFO_BUTTON_EXTRA")){
	    if(getIntent().getBooleanExtra("SHOW_INFO_BUTTON_EXTRA", false)){
		infoButton.setVisibility(View.VISIBLE);
	    }
	}
    }

    public void onStop(){
	// The dialog is dismissed before the activity stops, so it is not left attached to a window
	// that is going away.
	if(progressDialog != null){
	    progressDialog.dismiss();
	}
	
	super.onStop();
    }

    /*************************************
     * 			++++++ Section:  Standard methods
     *************************************/
    /**
     * Converts the date to a string representation with the format dd-MM-yyyy
     */
    String formatDate(long time){
	// Months in the pattern use capital MM, since lowercase mm would mean minutes. For example,
	// the fifth of March renders as 05-03 followed by the four-digit year, using the default time
	// zone.
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	return simpleDateFormat.format(new Date(time));
    }
}
