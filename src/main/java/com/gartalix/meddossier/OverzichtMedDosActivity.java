/*
 * Shows the dossier report as plain text. onCreate binds the back button and the result TextView.
 * Each onStart starts an OverviewLoadTask that fills resultView, so the report is rebuilt every
 * time the screen becomes visible. Leaving, by the back key or the button, slides the screen out
 * to the right.
 */
package com.gartalix.meddossier;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartalix.ParentActivity;
import com.gartalix.R;

public class OverzichtMedDosActivity extends ParentActivity {

	/**
	 * Package-private so OverviewLoadTask in this package can set its text.
	 */
	TextView resultView;
	private Button backButton;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.overzicht_med_dos);
	    
	    backButton = (Button) findViewById(R.id.overzichtMeDosScreen_topBarLeftButton);
	    resultView = (TextView) findViewById(R.id.overzichtMeDosScreen_textView2);
	    							
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		initBottomMenu();
		highlightMenuItem(5);
		
		// load and show report
	    OverviewLoadTask mTask = new OverviewLoadTask(this);
	    mTask.execute();
	}
}
