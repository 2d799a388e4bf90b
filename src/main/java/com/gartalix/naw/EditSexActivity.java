/*
 * Lets the user edit one text value and hand it back to the activity that started this one.
 * onCreate wires all four buttons to onClick and fills the field from the intent's "VALUE_EXTRA".
 * The two preset buttons overwrite the field with fixed string resources. Save returns the field
 * text under the same key with RESULT_OK. The back key and the top-left button finish without
 * calling setResult here. Every exit plays the same slide-in-from-left animation.
 */
package com.gartalix.naw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartalix.ParentActivity;
import com.gartalix.R;

/**
 * Activity used for editing the sex/gender of a patient.
 */
public class EditSexActivity extends ParentActivity {
	private Button backButton;
	private Button saveButton;
	private Button manButton;
	private Button womanButton;
	private EditText sexEditText;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so that the slide animation takes the place of the
		// default transition, the same way the button exits do.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onClick(View view) {
		// Each click is matched by id against the four buttons registered in onCreate; a click
		// from any other view falls through with no effect.
		if (view .getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		else if (view .getId() == saveButton.getId()) {
			Intent i = new Intent();
			i.putExtra("VALUE_EXTRA", sexEditText.getText().toString());
			
			setResult(RESULT_OK, i);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		else if (view .getId() == manButton.getId()) {
			sexEditText.setText(R.string.edit_sex_screen_man);
		}
		else if (view .getId() == womanButton.getId()) {
			sexEditText.setText(R.string.edit_sex_screen_vrouw);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.gartalix.ParentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sex);
		
		//Get reference to the views
		backButton = (Button) findViewById(R.id.editSexScreen_topBarLeftButton);
		saveButton = (Button) findViewById(R.id.editSexScreen_topBarRightButton);	
		manButton = (Button) findViewById(R.id.editSexScreen_button1);
		womanButton = (Button) findViewById(R.id.editSexScreen_button2);
		sexEditText = (EditText) findViewById(R.id.editSexScreen_editText1);
		
		//Add listeners
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		
		//Get arguments passed with the intent, once, so a stop and restart keeps the user's choice
		Intent i = getIntent();
		sexEditText.setText(i.getStringExtra("VALUE_EXTRA"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.gartalix.ParentActivity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		//Init the bottom menu
		initBottomMenu();
		highlightMenuItem(4);
	}
}
