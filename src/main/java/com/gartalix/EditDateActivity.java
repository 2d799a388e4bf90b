/*
 * Lets the user pick a calendar day and returns it to the caller as milliseconds at local
 * midnight. onCreate binds the views and positions the picker on the incoming DATE_EXTRA. onStart
 * fills the header and bottom menu from the calling intent's extras. Confirming converts the
 * picker's year, month and day through toMillis and returns them with RESULT_OK. Cancel and Back
 * set no result, so the caller receives RESULT_CANCELED.
 */
package com.gartalix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Allows to edit a date
 */
public class EditDateActivity extends ParentActivity
{
    /*************************************
     * 			++++++ Section:  Fields
     *************************************/
    private Button cancelButton;
    private Button confirmButton;
    private TextView dateTextView;
    private DatePicker datePicker;
    
    /*************************************
     * 			++++++ Section:  Events
     *************************************/
    public void onBackPressed(){
	super.onBackPressed();
	
	// This must run right after the finish done by super.onBackPressed, so that the closing screen
	// slides out to the right.
	overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    
    public void onClick(View view){
	if(view.getId() == cancelButton.getId()){
	    finish();
	    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	else if(view.getId() == confirmButton.getId()){
	    Intent resultIntent = new Intent();
	    // DatePicker months are zero-based, and toMillis keeps them that way, so no adjustment is
	    // needed.
	    long date = toMillis(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	    // The same extra key is used for input and output, so a caller can pass the returned value
	    // straight back in to reopen the picker on that day.
	    resultIntent.putExtra("DATE_EXTRA", date);
	    setResult(RESULT_OK, resultIntent);

	    finish();
	    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
    }

    public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	setContentView(R.layout.edit_date);

	cancelButton = (Button) findViewById(R.id.editDateScreen_topBarLeftButton);
	confirmButton = (Button) findViewById(R.id.editDateScreen_topBarRightButton);
	dateTextView = (TextView) findViewById(R.id.editDateScreen_textView2);
	datePicker = (DatePicker) findViewById(R.id.editDateScreen_datePicker1);

	cancelButton.setOnClickListener(this);
	confirmButton.setOnClickListener(this);

	//5. Show the date
	Calendar cal = Calendar.getInstance();
	// When no DATE_EXTRA is given, the current time is used. This runs once, in onCreate, so a stop
	// and restart keeps the day the user picked.
	cal.setTimeInMillis(getIntent().getLongExtra("DATE_EXTRA", System.currentTimeMillis()));
	// Only the year, month and day are taken from the calendar, so any time of day in the incoming
	// value is ignored.
	datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),  cal.get(Calendar.DAY_OF_MONTH));
    }
    
    public void onStart(){
	super.onStart();
	
	//1. Read the calling intent
	Intent callingIntent = getIntent();

	//2. Initialize the bottom menu elements from the parent class
	initBottomMenu();
	
	//3. Highlight the calling bottom menu element
	highlightMenuItem(callingIntent.getIntExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 1));
	
	//4. Set the header
	cancelButton.setText(callingIntent.getStringExtra("LEFT_BUTTON_TITLE_EXTRA"));
	// When the extra is absent, getStringExtra returns null and the text view shows nothing.
	dateTextView.setText(callingIntent.getStringExtra("MESSAGE_TEXT_EXTRA"));
    }
    /*************************************
     * 			++++++ Section:  Standard methods
     *************************************/
    /**
     * Converts the date to a long representation of time
     * @param year The year
     * @param month The month zero indicated
     * @param day The day of month
     * @return Time in milliseconds of the start (00:00:00.000) of the given day
     */
    private long toMillis(int year, int month, int day){
	// Calendar.getInstance uses the device's default time zone, so the result is local midnight,
	// not UTC midnight.
	Calendar cal = Calendar.getInstance();
	cal.set(Calendar.YEAR, year);
	cal.set(Calendar.MONTH, month);
	cal.set(Calendar.DAY_OF_MONTH, day);
	// The time fields are cleared so that two picks of the same day always give equal values.
	// Without this, the current clock time would be kept, for example at 14:30 the result would be
	// 14:30 on the picked day.
	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);
	
	return cal.getTimeInMillis();
    }
}
