/*
 * Shows a toggle for a medicament's notifications and saves the choice through a
 * NotificatieSaveTask handed this activity. When started with quantities and times in its intent,
 * it hands that same intent back as an OK result. Any progress dialog is closed when the screen
 * stops.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.gartalix.GartaLixApplication;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;

/**
 * This class represents the "Notificaties" screen for a medicament.
 * It shows a toggle to enable or disable notifications.
 * @see MedicatieActivity
 */
public class NotificatieActivity extends ParentActivity {
    private Button backButton;
    private Button confirmButton;
    /**
     * Package-visible so the save task, which receives this activity, can reach storage, the
     * toggle and the progress dialog.
     */
    MedicationDatabase repository;
    ToggleButton toggleButton;
    ProgressDialog progressDialog;

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
    	overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
    
	@Override
	public void onClick(View source) {
		super.onClick(source);
		
		if (source.getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
		} else if (source.getId() == confirmButton.getId()) {
			// A new task is started on every confirm press.
			new NotificatieSaveTask(this).execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notificatie);
		
		repository = GartaLixApplication.getStorage(this);
		
		initBottomMenu();
        highlightMenuItem(2);
		
		backButton = (Button)findViewById(R.id.notificatieScreen_topBarLeftButton);
		confirmButton = (Button)findViewById(R.id.notificatieScreen_button1);
		toggleButton = (ToggleButton)findViewById(R.id.notificatieScreen_toggleButton1);
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
        highlightMenuItem(2);
        
        // Pass the received quantities and times back as the result.
        if (getIntent().hasExtra("QUANTITIES_AND_TIMES_KEY")) {
        	// The incoming intent itself becomes the result data, so the caller receives the same
        	// extras it sent.
        	setResult(RESULT_OK, getIntent());
        }
	}
	
	@Override
	public void onStop() {
		if (progressDialog != null) {
			// Closes a progress dialog left open by saving so it does not outlive the window.
			progressDialog.dismiss();
		}
		
		super.onStop();
	}
}
