/*
 * Lets the user pick a blood group in a spinner filled from R.array.bloedgroep, and stores the
 * choice in shared preferences under "BLOODGROUP_PREFS". onCreate looks up the stored value in
 * that array, ignoring letter case, and selects the matching position. Confirm saves the spinner's
 * current item with commit and returns the same string under "BLOODGROUP_KEY" with RESULT_OK.
 * Cancel and back finish without a result, leaving the stored value as it was. onStart redraws the
 * bottom menu and highlights item 5 whenever the screen becomes visible.
 */
package com.gartalix.meddossier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class BloedgroepActivity extends ParentActivity
{
	private Button cancelButton;
	private Button confirmButton;
	private Spinner bloodGroupSpinner;
	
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
		
		else if (aView.getId() == confirmButton.getId())
		{
			// selecteerde bloedgroep opslaan naar shared preferences
			
	    	SharedPreferences.Editor editor = this.getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE).edit();
	    	editor.putString("BLOODGROUP_PREFS", (String)bloodGroupSpinner.getSelectedItem());
	    	// commit writes synchronously, so the new blood group is in preferences before the
	    	// caller's onActivityResult runs.
	    	editor.commit();
			
			// stuur geselecteerde waarde terug
			
			Intent resultIntent = new Intent();
			// The caller shows this string directly in its blood group field.
			resultIntent.putExtra("BLOODGROUP_KEY", (String)bloodGroupSpinner.getSelectedItem());
			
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
		
        setContentView(R.layout.bloedgroep);
        
        // vervang getters naar view objecten
        
        cancelButton = (Button)findViewById(R.id.bloedgroep_topBarLeftButton);
        confirmButton = (Button)findViewById(R.id.bloedgroep_topBarRightButton);
        bloodGroupSpinner = (Spinner)findViewById(R.id.bloedgroep_spinner1);
        
        // registreer als click listener
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        // initialiseer bloedgroep uit shared preferences, eenmalig, zodat een stop en herstart de
        // keuze houdt
        
        SharedPreferences preferences = this.getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);
        // The array must hold at least one entry, because its first entry is the fallback when
        // nothing is stored.
        String[] entries = this.getResources().getStringArray(R.array.bloedgroep);
        // On a first visit the fallback is entries[0], so the loop below matches position 0 and
        // the spinner starts on the first entry.
        String bloodgroup = preferences.getString("BLOODGROUP_PREFS", entries[0]);
        
        // Linear search over the array: a stored value that differs only in letter case still
        // matches, and a value found nowhere leaves the spinner on its default position.
        for (int x = 0; x < entries.length; x++)
        {
            if (entries[x].equalsIgnoreCase(bloodgroup))
            {
                bloodGroupSpinner.setSelection(x);
                
                // Stops at the first match, so if the array held duplicates the earliest position
                // would win.
                break;
            }
        }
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
