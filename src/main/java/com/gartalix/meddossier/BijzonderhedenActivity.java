/*
 * Edits a free-text notes field stored in the shared preferences file "com.gartalixPreferences"
 * under the key "BIJZONDERHEDEN_PREFS". onCreate loads the stored text, or an empty string when
 * none is stored, into the edit field. Confirm writes the field back with commit and also returns
 * it to the caller under "BIJZONDERHEDEN_KEY" with RESULT_OK. Cancel and back finish without
 * setting a result, so the caller sees a cancelled result and the stored text is unchanged.
 * onStart rebuilds the bottom menu and highlights item 5 each time the screen becomes visible.
 */
package com.gartalix.meddossier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class BijzonderhedenActivity extends ParentActivity
{
	private Button cancelButton;
	private Button confirmButton;
	private EditText notesEditText;
	
	@Override
	public void onClick(View aView)
	{
		// The parent's click handling runs first; the checks below react only to the two top-bar
		// buttons.
		super.onClick(aView);
		
		if (aView.getId() == cancelButton.getId()) // cancel gedrukt
		{			
			finish();
			
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		
		else if (aView.getId() == confirmButton.getId())
		{
			// opslaan naar shared preferences
			
	    	SharedPreferences.Editor editor = this.getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE).edit();
	    	editor.putString("BIJZONDERHEDEN_PREFS", notesEditText.getText().toString());
	    	// commit writes before returning, so the notes are stored before finish hands control
	    	// back to the caller.
	    	editor.commit();
			
			// stuur geselecteerde waarde terug
			
			Intent resultIntent = new Intent();
			// The same text goes back to the caller, so the dossier screen can show it without
			// rereading preferences.
			resultIntent.putExtra("BIJZONDERHEDEN_KEY", notesEditText.getText().toString());			
			
			setResult(Activity.RESULT_OK, resultIntent);
			
			finish();
			
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}

	@Override
	public void onCreate(Bundle aSavedInstanceState)
	{		
		super.onCreate(aSavedInstanceState);
		
        // zet activity contentview
        
        setContentView(R.layout.bijzonderheden);
        
        // vervang getters naar view objecten
        
        cancelButton = (Button)findViewById(R.id.bijzonderheden_topBarLeftButton);
        confirmButton = (Button)findViewById(R.id.bijzonderheden_topBarRightButton);
        notesEditText = (EditText)findViewById(R.id.bijzonderheden_editText1);
        
        // registreer als click listener
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        // initialiseer inhoud uit shared preferences, eenmalig, zodat een stop en herstart de
        // getypte tekst houdt
        
        SharedPreferences preferences = this.getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);
        
        // With nothing stored yet, the empty default leaves the field blank.
        String notes = preferences.getString("BIJZONDERHEDEN_PREFS", "");		
        notesEditText.setText(notes);
	}
	
	@Override
	public void onStart()
	{		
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
		
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}	
}
