/*
 * Lets the user pick a frequency from the string array behind the spinner, in one of two modes
 * chosen by the launch extras. When a treatment type is present it acts as a wizard step, and the
 * next button forwards name, start date, stock, treatment type and the chosen frequency to
 * InnameActivity. When only a frequency is present it edits an existing medicament and returns the
 * choice as the result. onStart sets the captions and the default result for each mode.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class FrequentieActivity extends ParentActivity {

	private Button backButton;
	private Button nextButton;
	private Spinner frequencySpinner;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from InnameActivity, whose result is its own launch intent, reselects the
		// frequency that was sent forward; with no match the selection stays, and with several
		// matches the last one wins.
		if(requestCode == 1) {
			if(data.hasExtra("FREQUENCY_KEY")) {
				String value		= data.getStringExtra("FREQUENCY_KEY");
				String[] frequency	= getResources().getStringArray(R.array.frequentie);
				
				for(int i = 0; i < frequency.length; i ++) {
					if(frequency[i].equalsIgnoreCase(value)) {
						frequencySpinner.setSelection(i);
					}
				}
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		} else if(v.getId() == nextButton.getId()) {
			// The treatment type check comes first, so an intent carrying both extras runs in
			// wizard mode.
			if(getIntent().hasExtra("TYPE_OF_TREATMANT_KEY")) {
				Intent iInname	= new Intent(this, InnameActivity.class);
				// Brings an InnameActivity already in the task to the front instead of starting a
				// second copy.
				iInname.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				iInname.putExtra("SHOW_INFO_BUTTON_EXTRA", true);
				iInname.putExtra("MEDICAMENT_NAME_KEY",
						getIntent().getStringExtra("MEDICAMENT_NAME_KEY"));
				iInname.putExtra("START_DATE_KEY",
						getIntent().getLongExtra("START_DATE_KEY", -1));
				iInname.putExtra("STOCK_KEY",
						getIntent().getFloatExtra("STOCK_KEY", -1));
				iInname.putExtra("TYPE_OF_TREATMANT_KEY",
						getIntent().getStringExtra("TYPE_OF_TREATMANT_KEY"));
				iInname.putExtra("FREQUENCY_KEY", (String)frequencySpinner.getSelectedItem());
				startActivityForResult(iInname, 1);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				
			} else if(getIntent().hasExtra("FREQUENCY_KEY")) {
				Intent iData	= new Intent();
				iData.putExtra("FREQUENCY_KEY", (String)frequencySpinner.getSelectedItem());
				setResult(RESULT_OK, iData);
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		} 
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frequentie);
		backButton		= (Button)findViewById(R.id.frequentie_topBarLeftButton);
		nextButton		= (Button)findViewById(R.id.frequentie_topBarRightButton);
		frequencySpinner	= (Spinner)findViewById(R.id.frequentie_spinner1);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// In edit mode the stored frequency is selected once, so a stop and restart keeps the user's change.
		if(getIntent().hasExtra("FREQUENCY_KEY")) {
			String[] frequency	= getResources().getStringArray(R.array.frequentie);
			String value		= getIntent().getStringExtra("FREQUENCY_KEY");
			for(int i = 0; i < frequency.length; i ++) {
				if(frequency[i].equalsIgnoreCase(value)) {
					frequencySpinner.setSelection(i);
					break;
				}
			}
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		initBottomMenu();
		highlightMenuItem(2);
		if(getIntent().hasExtra("TYPE_OF_TREATMANT_KEY")) {
			// In wizard mode the launch intent itself becomes the result, so going back hands the
			// earlier screen the values it sent.
			setResult(RESULT_OK, getIntent());
			backButton.setText(R.string.type_medicatie_screen_caption_text);
			nextButton.setText(R.string.volgende);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		} else if(getIntent().hasExtra("FREQUENCY_KEY")) {
			// In edit mode the result stays cancelled until save, so leaving with back makes
			// DetailActivity ignore this screen.
			setResult(RESULT_CANCELED);
			backButton.setText(R.string.detail_screen_caption_text);
			nextButton.setText(R.string.opslaan);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		}
	}
}
