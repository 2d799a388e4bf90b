/*
 * Screen that opens the medication dossier features. onCreate inflates med_dossier, finds the logo
 * and four buttons, and sends their clicks to this activity's onClick. onClick first lets
 * ParentActivity handle the view. It then opens the info, dossier or overview screen with a slide
 * animation, or starts an EmailReportTask that builds the report and offers it for sending.
 * onStart rebuilds the bottom menu, highlights item 5 and loads the logo for the pharmacy name
 * saved in shared preferences.
 */
package com.gartalix.meddossier;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gartalix.InformatieActivity;
import com.gartalix.ParentActivity;
import com.gartalix.PharmacyLogoHelper;
import com.gartalix.R;

public class MedDossierActivity extends ParentActivity {

	private ImageView logoView;
	private Button infoButton;
	private Button dossierButton;
	private Button overzichtButton;
	private Button emailButton;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Compares ids rather than instances; the button fields are assigned in onCreate, which
		// must run before any click.
		if (v.getId() == infoButton.getId()) {
			Intent intent = new Intent(this, InformatieActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the target activity in this task to
			// the front instead of creating another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			// Called right after startActivity so the custom slide replaces the default transition
			// for this switch.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);		
		} else if (v.getId() == dossierButton.getId()) {
			Intent intent = new Intent(this, DossierActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if (v.getId() == overzichtButton.getId()) {
			Intent intent = new Intent(this, OverzichtMedDosActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if (v.getId() == emailButton.getId()) {
			// An AsyncTask can execute only once, so each tap creates a new task; repeated taps
			// each build the report and open a chooser.
			EmailReportTask mTask = new EmailReportTask(this);
			mTask.execute();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.med_dossier);
	    
	    // pharmacy logo shown at the top
	    logoView = (ImageView) findViewById(R.id.medDossierScreen_imageView1);
	    
		// prepare the home buttons
		infoButton = (Button) findViewById(R.id.medDossierScreen_infoButton);
		dossierButton = (Button) findViewById(R.id.medDossierScreen_button1);
		overzichtButton = (Button) findViewById(R.id.medDossierScreen_button2);
		emailButton = (Button) findViewById(R.id.medDossierScreen_button3);
		
		// set listeners for the home buttons
		infoButton.setOnClickListener(this);
		dossierButton.setOnClickListener(this);
		overzichtButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart, not onCreate, so the menu and highlight are refreshed each time the
		// screen becomes visible again.
		initBottomMenu();
		highlightMenuItem(5);
			    
	    SharedPreferences sp = getSharedPreferences("com.gartalixPreferences", Context.MODE_PRIVATE);
	    // An empty string is passed to the logo helper when no pharmacy name has been saved.
	    String apoNaam = sp.getString("APOTHEEK_NAAM_PREFS", "");
	    PharmacyLogoHelper.setPharmacyImage(logoView, apoNaam, true);
	}
}
