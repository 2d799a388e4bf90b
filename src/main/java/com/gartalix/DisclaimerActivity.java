/*
 * Shows a disclaimer screen. Pressing its continue button records in the private preferences that
 * the disclaimer has been read, then moves on to HomeActivity. The preference is written before
 * navigating, and this screen finishes itself so that it is not left behind in the back stack.
 */
package com.gartalix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gartalix.home.HomeActivity;

/**
 * Displays the disclaimer for first app run
 */
public class DisclaimerActivity extends Activity implements View.OnClickListener
{
    /*************************************
     * 			++++++ Section:  Fields
     *************************************/
    private Button continueButton;

    /*************************************
     * 			++++++ Section:  Events
     *************************************/
    /**
     * Called when an item was clicked.
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view){
	// Only the continue button is registered in onCreate, so any other view id is ignored.
	if(view.getId() == continueButton.getId()){
	    //1. Update preferences to indicate the disclaimer was read
            // access the shared preferences cache
            SharedPreferences shdprf = getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);
            // add a preference
            SharedPreferences.Editor edt = shdprf.edit();
            // The key is stored in the same preference file that AppBackupAgentHelper backs up, so
            // the read flag is also restored with a backup. commit() writes synchronously, so the
            // flag is on disk before HomeActivity starts.
            edt.putBoolean("IS_DISCLAIMER_READ_PREFS", true);
            // persist the elements in the shared preferences
            edt.commit();

	    //2. Go to the HomeActivity
	    Intent i = new Intent(this, HomeActivity.class);
	    // If a HomeActivity is already in the task, it is moved to the front instead of a second
	    // one being created.
	    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    // finish() follows startActivity, so pressing Back on the home screen cannot return to the
	    // disclaimer.
	    startActivity(i);

	    //3. Kill this activity
	    finish();
	}
    }

    /**
     * Inflates the disclaimer layout and listens to the continue button.
     *
     * @param savedInstanceState The previously saved state, or null
     */
    @Override public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);

	//1. Prepare the UI
	setContentView(R.layout.disclaimer);

	//2. Get the view objects
	continueButton = (Button) findViewById(R.id.disclaimerScreen_button1);

	//3. Listen to click events
	continueButton.setOnClickListener(this);
    }
}
