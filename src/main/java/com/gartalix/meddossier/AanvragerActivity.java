package com.gartalix.meddossier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class AanvragerActivity extends ParentActivity
{
	private Spinner valueSpinner;
	private Button cancelButton;
	private Button confirmButton;
	
	@Override
	public void onClick(View aView)
	{
		super.onClick(aView);
		
		if (aView.getId() == cancelButton.getId())
		{
			// terug naar vorig scherm
			
			finish();
			
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		
		else if (aView.getId() == confirmButton.getId())
		{
			// stuur geselecteerde waarde terug
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("SELECTED_VALUE_EXTRA", (String)valueSpinner.getSelectedItem());
			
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
		
        setContentView(R.layout.aanvrager);
        
        // vervang getters naar view objecten
        
        cancelButton = (Button)findViewById(R.id.aanvrager_topBarLeftButton);
        confirmButton = (Button)findViewById(R.id.aanvrager_topBarRightButton);
        valueSpinner = (Spinner)findViewById(R.id.aanvrager_spinner1);
        
        // registreer als click listener
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        // initialiseer select spinner controls, eenmalig, zodat een stop en herstart de keuze houdt
        
        if (this.getIntent().hasExtra("SELECTED_VALUE_EXTRA")) // geselecteerde waarde is opgegeven bij launchen van scherm
        {	
            // selecteer bijbehorend spinner item in de lijst
            
            String selectedValue = this.getIntent().getStringExtra("SELECTED_VALUE_EXTRA");
            String[] entries = this.getResources().getStringArray(R.array.aanvrager);
            
            for (int x = 0; x < entries.length; x++)
            {
                if (entries[x].equalsIgnoreCase(selectedValue))
                {
                    valueSpinner.setSelection(x);
                    
                    break;
                }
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
