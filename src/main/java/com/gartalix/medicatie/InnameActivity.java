/*
 * Collects intake moments, each an hour, minute, whole count and fraction, into quantityList
 * during the wizard. Any spinner change rewrites the time and amount preview. The add button
 * appends the current selection when it has a nonzero amount and a time not yet in the list. The
 * next button tries the same append, then forwards the earlier wizard values with the whole list
 * to NotificatieActivity. A list returned from that screen replaces the local one, and the title
 * numbers the next moment as list size plus one.
 */
package com.gartalix.medicatie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartalix.InformatieWizardActivity;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;

public class InnameActivity extends ParentActivity
                            implements OnItemSelectedListener {

	private Spinner hourSpinner;
	private Spinner minuteSpinner;
	private Spinner countSpinner;
	private Spinner fractionSpinner;
	private Button backButton;
	private Button nextButton;
	private Button addButton;
	private EditText timeEditText;
	private EditText summaryEditText;
	private ImageView infoImageView;
	private TextView titleTextView;
	private ArrayList quantityList;
	
	
	/**
	 * Method quantity value which corresponds to different types 
	 * of fractions 
	 * @param fraction - corresponding fraction string from spinner
	 * @return Value of fraction as float
	 */
	private float parseFraction(String fraction) {
		// Any text other than the three listed fractions gives 0.0; for example "3/4" gives 0.75.
		float fractValue	= 0.0f;
		if(fraction.equalsIgnoreCase("1/4")) {
			fractValue	= 0.25f;
		}
		else if(fraction.equalsIgnoreCase("1/2")) {
			fractValue	= 0.5f;
		}
		else if(fraction.equalsIgnoreCase("3/4")) {
			fractValue	= 0.75f;
		}
		
		return fractValue;
	}
	
	
	/**
	 * Method that checks whether the list already contains an entry for the given time
	 * @return true if such an entry exists
	 */
	private boolean hasTime(int hour, int minute) {
		// Only hour and minute are compared, so a second dose at the same time is refused whatever
		// its amount.
		boolean flag	= false;
		
		for(int i = 0; i < quantityList.size(); i ++) {
			QuantityAndTimeStruct struct	= (QuantityAndTimeStruct)quantityList.get(i);
			if((struct.hour == hour) && (struct.minute == minute)) {
				flag	= true;
				break;
			}
		}
		
		return flag;
	}
	
	
	/**
	 * Method that calculate selected quantity of drugs and time, check if they 
	 * received posibile values and add them to the list
	 * @return true if a new entry was added
	 */
	private boolean addQuantity() {
		boolean flag			= false;
		String hourText			= (String)hourSpinner.getSelectedItem();
		String minuteText		= (String)minuteSpinner.getSelectedItem();
		// Spinner entries must be plain digits: "08" parses to 8, while other text would throw
		// NumberFormatException.
		int count				= Integer.parseInt((String)countSpinner.getSelectedItem());
		float fraction			= parseFraction((String)fractionSpinner.getSelectedItem());
		
		// Rejects a moment with neither whole units nor a fraction, or whose time is taken; for
		// example 08:30 with count 1 and "1/2" becomes hour 8, minute 30, count 1, fraction 0.5
		// when 08:30 is still free.
		if(((count > 0) || (fraction > 0.0f)) && !hasTime(
				Integer.parseInt(hourText), Integer.parseInt(minuteText))) {
			QuantityAndTimeStruct quantityAndTime	= new QuantityAndTimeStruct(
					Integer.parseInt(hourText),
					Integer.parseInt(minuteText),
					count, fraction);
			quantityList.add(quantityAndTime);
			flag	= true;
		}
		
		return flag;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1) {
			if(data.hasExtra("QUANTITIES_AND_TIMES_KEY")) {
				// The list returned by NotificatieActivity replaces the local one, and the title
				// is renumbered from its size.
				quantityList	= data.getParcelableArrayListExtra("QUANTITIES_AND_TIMES_KEY");
				titleTextView.setText(getString(R.string.inname_screen_caption_text) + " " + (quantityList.size() + 1));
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
			// The return value is ignored: a zero or duplicate selection is dropped, and the
			// screen still moves on when earlier moments exist.
			addQuantity();
			if(quantityList.size() > 0) {
				Intent iNotification	= new Intent(this, NotificatieActivity.class);
				// Brings a NotificatieActivity already in the task to the front instead of
				// starting a second copy.
				iNotification.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				iNotification.putExtra("MEDICAMENT_NAME_KEY",
						getIntent().getStringExtra("MEDICAMENT_NAME_KEY"));
				iNotification.putExtra("START_DATE_KEY",
						getIntent().getLongExtra("START_DATE_KEY", -1));
				iNotification.putExtra("STOCK_KEY",
						getIntent().getFloatExtra("STOCK_KEY", -1));
				iNotification.putExtra("TYPE_OF_TREATMANT_KEY",
						getIntent().getStringExtra("TYPE_OF_TREATMANT_KEY"));
				iNotification.putExtra("FREQUENCY_KEY",
						getIntent().getStringExtra("FREQUENCY_KEY"));
				iNotification.putParcelableArrayListExtra("QUANTITIES_AND_TIMES_KEY", quantityList);
				startActivityForResult(iNotification, 1);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		} else if(v.getId() == addButton.getId()) {
			// The preview fields are cleared and the title renumbered only when the moment was
			// added; the spinners keep their selection.
			if(addQuantity()) {
				timeEditText.setText("");
				summaryEditText.setText("");
				titleTextView.setText(getString(R.string.inname_screen_caption_text) + " " + (quantityList.size() + 1));
			}
		} else if(v.getId() == infoImageView.getId()) {
			Intent iInformationWizard	= new Intent(this, InformatieWizardActivity.class);
			iInformationWizard.putExtra("TOP_LEFT_BUTTON_CAPTION_EXTRA",
					getString(R.string.inname_screen_caption_text) + " " + (quantityList.size() + 1));
			startActivity(iInformationWizard);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inname);
		hourSpinner		= (Spinner)findViewById(R.id.innameScreen_spinner1);
		minuteSpinner	= (Spinner)findViewById(R.id.innameScreen_spinner2);
		countSpinner	= (Spinner)findViewById(R.id.innameScreen_spinner3);
		fractionSpinner	= (Spinner)findViewById(R.id.innameScreen_spinner4);
		backButton		= (Button)findViewById(R.id.innameScreen_topBarLeftButton);
		nextButton		= (Button)findViewById(R.id.innameScreen_topBarRightButton);
		addButton		= (Button)findViewById(R.id.innameScreen_button1);
		timeEditText	= (EditText)findViewById(R.id.innameScreen_editText1);
		summaryEditText	= (EditText)findViewById(R.id.innameScreen_editText2);
		titleTextView	= (TextView)findViewById(R.id.innameScreen_textView1);
		infoImageView	= (ImageView)findViewById(R.id.innameScreen_imageView2);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		hourSpinner.setOnItemSelectedListener(this);
		minuteSpinner.setOnItemSelectedListener(this);
		countSpinner.setOnItemSelectedListener(this);
		fractionSpinner.setOnItemSelectedListener(this);
		infoImageView.setOnClickListener(this);
		// Starts empty on each creation, so the first moment is numbered 1.
		quantityList	= new ArrayList();
		titleTextView.setText(getString(R.string.inname_screen_caption_text) + " 1");
	}

	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// All four spinners share this handler, and it reads all of them, not just the one that
		// changed.
		String hourPart		= (String)hourSpinner.getSelectedItem();
		String minutePart	= (String)minuteSpinner.getSelectedItem();
		String countPart	= (String)countSpinner.getSelectedItem();
		String fractionPart	= (String)fractionSpinner.getSelectedItem();		
		int count			= Integer.parseInt(countPart);
		float fraction		= parseFraction(fractionPart);
		timeEditText.setText(hourPart + ":" + minutePart);
		// Builds the amount text: count 0 with no fraction gives "0", count 2 with no fraction
		// gives "2", count 0 with "1/4" gives "1/4", and count 2 with "1/4" gives "2 1/4".
		if((count == 0) && (fraction == 0.0f)) {
			summaryEditText.setText("0");
		}
		else if((count > 0) && (fraction == 0.0f)) {
			summaryEditText.setText(countPart);
		}
		else if((count == 0) && (fraction > 0.0f)) {
			summaryEditText.setText(fractionPart);
		}
		else {
			summaryEditText.setText(countPart + " " + fractionPart);
		}
	}

	
	@Override
	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}

	
	@Override
	public void onStart() {
		super.onStart();
		initBottomMenu();
		highlightMenuItem(2);
		// When launched with a frequency, the launch intent becomes the result, which lets
		// FrequentieActivity reselect that frequency on return.
		if(getIntent().hasExtra("FREQUENCY_KEY")) {
			setResult(RESULT_OK, getIntent());
		}
		// The info icon is shown only when the extra is present and true; otherwise it keeps its
		// layout visibility.
		if(getIntent().hasExtra("SHOW_INFO_BUTTON_EXTRA") &&
				getIntent().getBooleanExtra("SHOW_INFO_BUTTON_EXTRA", false)) {
			infoImageView.setVisibility(View.VISIBLE);
		}
	}
}
