/*
 * Lets the user pick the hour, minute, whole quantity and fraction of one intake moment, and
 * returns it to the calling screen. Four spinners feed both a live text preview in onItemSelected
 * and the QuantityAndTimeStruct built on save. When the intent carries a struct, the spinners
 * start from its values and its id is kept on save. onStart first marks the result as cancelled,
 * and only the save button replaces that with RESULT_OK and the new struct.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.struct.QuantityAndTimeStruct;

/**
 * This class represents the "Innamemoment" screen for a medicament.
 * It allows the user to choose the time and the quantity of an intake moment.
 * @see MedicatieActivity
 */
public class InnamemomentActivity extends ParentActivity implements AdapterView.OnItemSelectedListener {
    private Button cancelButton;
    private Button saveButton;
    private Spinner hourSpinner;
    private Spinner minuteSpinner;
    private Spinner quantitySpinner;
    private Spinner fractionSpinner;
    private EditText timeEditText;
    private EditText quantityEditText;
    private QuantityAndTimeStruct previousStruct;
    
    /**
     * Gets the float value of the corresponding fraction text.
     * @param text The fraction text to transform into a float.
     * @return The float value of the corresponding fraction text.
     */
    private float parseFraction(String text) {
    	// Any text other than the three known fractions, including the spinner's zero entry, gives
    	// 0.
    	float fraction = 0;
    	
    	if (text.equalsIgnoreCase("1/4")) {
    		fraction = 0.25f;
    	} else if (text.equalsIgnoreCase("1/2")) {
    		fraction = 0.5f;
    	} else if (text.equalsIgnoreCase("3/4")){
    		fraction = 0.75f;
    	}
    	
    	return fraction;
    }
    
    /**
     * Reverses parseFraction into the fraction spinner's position, from 0 for no fraction up to 3
     * for 3/4. The exact float comparisons hold because 0.25, 0.5 and 0.75 are exact binary
     * values, as parseFraction produces them.
     */
    private int fractionToIndex(float fraction) {
			int index = 0;
			
    	if (fraction == 0.25f) {
    		index = 1;
    	} else if (fraction == 0.5f) {
    		index = 2;
    	} else if (fraction == 0.75f){
    		index = 3;
    	}
			
			return index;
    }
    

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
    	overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
    
	@Override
	public void onClick(View source) {
		super.onClick(source);
		
		if (source.getId() == cancelButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		} else if (source.getId() == saveButton.getId()) {
			// Spinner items are numeric strings, so Integer.parseInt below depends on the layout's
			// entries being plain digits.
			String hourText = (String)hourSpinner.getSelectedItem();
			String minuteText = (String)minuteSpinner.getSelectedItem();
			String quantityText = (String)quantitySpinner.getSelectedItem();
			String fractionText = (String)fractionSpinner.getSelectedItem();
			
			QuantityAndTimeStruct qts = new QuantityAndTimeStruct(Integer.parseInt(hourText), Integer.parseInt(minuteText),
					Integer.parseInt(quantityText), parseFraction(fractionText));
			
			// Keeping the earlier id lets the caller treat the result as an edit of an existing
			// moment rather than a new one.
			if (previousStruct != null) {
				qts.id = previousStruct.id;
			}
			
			Intent data = new Intent();
			data.putExtra("QUANTITY_AND_TIME_STRUCT_KEY", qts);
			
			this.setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.innamemoment);
		
		hourSpinner = (Spinner)findViewById(R.id.innameScreen_spinner1);
		minuteSpinner = (Spinner)findViewById(R.id.innameScreen_spinner2);
		quantitySpinner = (Spinner)findViewById(R.id.innameScreen_spinner3);
		fractionSpinner = (Spinner)findViewById(R.id.innameScreen_spinner4);
		cancelButton = (Button)findViewById(R.id.innameScreen_topBarLeftButton);
		saveButton = (Button)findViewById(R.id.innameScreen_topBarRightButton);
		timeEditText = (EditText)findViewById(R.id.innameScreen_editText1);
		quantityEditText = (EditText)findViewById(R.id.innameScreen_editText2);
		
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		hourSpinner.setOnItemSelectedListener(this);
		minuteSpinner.setOnItemSelectedListener(this);
		quantitySpinner.setOnItemSelectedListener(this);
		fractionSpinner.setOnItemSelectedListener(this);
		
		if (getIntent().hasExtra("QUANTITY_AND_TIME_STRUCT_KEY")) {
			previousStruct = getIntent().getParcelableExtra("QUANTITY_AND_TIME_STRUCT_KEY");
			// Spinner positions stand for values. Hour and quantity use the value itself as the
			// index, and minutes use minute / 5, so 35 minutes selects position 7.
			hourSpinner.setSelection(previousStruct.hour);
			minuteSpinner.setSelection(previousStruct.minute / 5);
			quantitySpinner.setSelection(previousStruct.number);
			fractionSpinner.setSelection(fractionToIndex(previousStruct.part));
		}
	}
	
	@Override
	public void onItemSelected(AdapterView root, View view, int position, long id) {
		// Runs for any of the four spinners and rebuilds both previews from all current
		// selections, not only the changed one.
		String hourText = (String)hourSpinner.getSelectedItem();
		String minuteText = (String)minuteSpinner.getSelectedItem();
		String quantityText = (String)quantitySpinner.getSelectedItem();
		String fractionText = (String)fractionSpinner.getSelectedItem();
		
		int quantity = Integer.parseInt(quantityText);
		float fraction = parseFraction(fractionText);

		timeEditText.setText(hourText + ":" + minuteText);
		
		// Builds the quantity text from the whole number and the fraction. Quantity "2" with "1/2"
		// shows "2 1/2", quantity "0" with "3/4" shows "3/4", and both zero show "0".
		if (quantity == 0 && fraction == 0) {
			quantityEditText.setText("0");
		} else if (quantity > 0 && fraction == 0) {
			quantityEditText.setText(quantityText);
		} else if (quantity == 0 && fraction > 0) {
			quantityEditText.setText(fractionText);
		} else {
			quantityEditText.setText(quantityText + " " + fractionText);
		}
	}

	@Override
	public void onNothingSelected(AdapterView root) {
	}

	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
		highlightMenuItem(2);
		// Set on every start so that leaving through back or cancel reports RESULT_CANCELED. The
		// save branch in onClick overrides it.
		setResult(RESULT_CANCELED);
	}

}
