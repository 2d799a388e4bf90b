/*
 * Drives the home screen. On creation it sends the user to the disclaimer screen if that has not
 * been read. It wires five buttons to their screens and schedules the order check from the last
 * recorded run time. It also starts AlarmStatusUpdateService. onStart builds the bottom menu and
 * shows the logo for the pharmacy stored in preferences.
 */
package com.gartalix.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gartalix.DisclaimerActivity;
import com.gartalix.InformatieActivity;
import com.gartalix.GartaLixHelper;
import com.gartalix.ParentActivity;
import com.gartalix.PharmacyLogoHelper;
import com.gartalix.R;
import com.gartalix.alert.AlarmStatusUpdateService;
import com.gartalix.meddossier.MedDossierActivity;
import com.gartalix.medicatie.MedicatieActivity;

public class HomeActivity extends ParentActivity {

	private ImageView logoImageView;

	private Button infoButton;
	private Button medicatieButton;
	private Button medDossierButton;
	private Button herhaalmedicatieButton;
	private Button receptenButton;

	private SharedPreferences preferences;

	@Override
	public void onClick(View v) {

		Intent i;
		super.onClick(v);

		// The medication and medical-file buttons finish this activity and use the stay-on-screen
		// animation. The other three keep Home on the stack and slide the new screen in.
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of creating
		// another.
		if (v.getId() == infoButton.getId()) {

			i = new Intent(this, InformatieActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);

		} else if (v.getId() == medicatieButton.getId()) {

			i = new Intent(this, MedicatieActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.stay_on_screen_anim,
					R.anim.stay_on_screen_anim);

		} else if (v.getId() == medDossierButton.getId()) {

			i = new Intent(this, MedDossierActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.stay_on_screen_anim,
					R.anim.stay_on_screen_anim);

		} else if (v.getId() == herhaalmedicatieButton.getId()) {

			i = new Intent(this, HerhaalmedicatieActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);

		} else if (v.getId() == receptenButton.getId()) {

			i = new Intent(this, ReceptenActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		preferences = getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);

		// finish() does not stop onCreate, so the setup below still runs while the disclaimer is
		// shown.
		if (!preferences.getBoolean("IS_DISCLAIMER_READ_PREFS", false)) {

			Intent i = new Intent(this, DisclaimerActivity.class);

			startActivity(i);

			finish();

		}

		logoImageView = (ImageView) findViewById(R.id.homeScreen_imageView1);

		infoButton = (Button) findViewById(R.id.homeScreen_infoButton);
		medicatieButton = (Button) findViewById(R.id.homeScreen_button1);
		medDossierButton = (Button) findViewById(R.id.homeScreen_button2);
		herhaalmedicatieButton = (Button) findViewById(R.id.homeScreen_button3);
		receptenButton = (Button) findViewById(R.id.homeScreen_button4);

		infoButton.setOnClickListener(this);
		medicatieButton.setOnClickListener(this);
		medDossierButton.setOnClickListener(this);
		herhaalmedicatieButton.setOnClickListener(this);
		receptenButton.setOnClickListener(this);

		// The value is 0 when no run has been recorded.
		long lastOcsrt = preferences.getLong(
				"LAST_ORDERCHECKER_SERVICE_RUN_TIME", 0);
		Log.d(HomeActivity.class.getName(), "onCreate() - lastOcsrt = "
				+ String.valueOf(lastOcsrt));

		// the service should run on 3 hour interval.
		lastOcsrt += 3 * 60 * 60 * 1000;

		Log.d(HomeActivity.class.getName(), "onCreate() - runAtAlarm = "
				+ String.valueOf(lastOcsrt));
		Log.d(HomeActivity.class.getName(), "onCreate() - System.currentTimeMillis() = "
				+ String.valueOf(System.currentTimeMillis()));
		
		// 3 * 60 * 60 * 1000 is 10,800,000 ms. On a first run, 0 + 10,800,000 lies long in the
		// past, so the check is requested with 1000L. Otherwise the computed due time is passed.
		if (lastOcsrt < System.currentTimeMillis()) {

			GartaLixHelper.scheduleOrderCheck(this, 1000L);

		} else {

			GartaLixHelper.scheduleOrderCheck(this, lastOcsrt);

		}

		// mark the alerts that passed while the app was not running as missed
		startService(new Intent(this, AlarmStatusUpdateService.class));

	}

	@Override
	public void onStart() {

		super.onStart();

		initBottomMenu();

		highlightMenuItem(1);

		// The logo is set on every start, so a pharmacy chosen on another screen shows when the
		// user returns.
		PharmacyLogoHelper.setPharmacyImage(logoImageView,
				preferences.getString("APOTHEEK_NAAM_PREFS", ""), false);

	}

}
