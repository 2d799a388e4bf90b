/*
 * Shows and edits personal contact details plus a chosen pharmacy and general practitioner, all
 * kept in one private SharedPreferences file. onCreate reads each stored value into the on-screen
 * fields. Tapping a row sends onClick to an editor activity for that value, with a distinct
 * request code and the stored value as its starting value. onActivityResult matches the same
 * request code, commits the returned value to its preference key and then refreshes the matching
 * field, so preferences hold what the screen is rebuilt from on the next onCreate. Address texts
 * are made tappable through setAddressLink.
 */
package com.gartalix.naw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalix.EditDateActivity;
import com.gartalix.EditFilterableListActivity;
import com.gartalix.EditTextActivity;
import com.gartalix.InformatieActivity;
import com.gartalix.OverridenLinearLayout;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.struct.ApotheekDoctorStruct;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NawActivity extends ParentActivity {
	

	/**
	 * Tappable info text; onClick opens the information screen for it instead of an editor.
	 */
	private TextView infoView;
	
	/**
	 * Tappable rows, one per editable value. onCreate registers this activity as their click
	 * listener and onClick tells them apart by view id, so each row needs a distinct id in the
	 * layout.
	 */
	private OverridenLinearLayout nameRow;		
	private OverridenLinearLayout streetRow;
	private OverridenLinearLayout houseNumberRow;
	private OverridenLinearLayout postcodeRow;
	private OverridenLinearLayout cityRow;
	private OverridenLinearLayout sexRow;
	private OverridenLinearLayout birthDateRow;
	private OverridenLinearLayout bsnRow;
	private OverridenLinearLayout phoneRow;
	private OverridenLinearLayout emailRow;
	private OverridenLinearLayout pharmacyRow;
	private OverridenLinearLayout gpRow;
	/**
	 * The practitioner's phone, email and address rows are plain LinearLayouts but are wired to
	 * onClick the same way. The pharmacy has no matching rows, so its phone, email and address
	 * change only through a new pharmacy choice.
	 */
	private LinearLayout gpPhoneRow;
	private LinearLayout gpEmailRow;
	private LinearLayout gpAddressRow;
	
	/**
	 * Display fields for the stored values, filled by code from preferences in onCreate and again
	 * after each successful edit in onActivityResult.
	 */
	private EditText nameField;
	private EditText streetField;
	private EditText houseNumberField;
	private EditText postcodeField;
	private EditText cityField;	
	private EditText sexField;
	private EditText birthDateField;
	private EditText bsnField;
	private EditText phoneField;
	private EditText emailField;
	
	/**
	 * Pharmacy and practitioner details arrive as one ApotheekDoctorStruct from the list picker
	 * and are shown across these views as a group.
	 */
	private EditText pharmacyNameField;
	private TextView pharmacyPhoneView;
	private TextView pharmacyEmailView;
	
	private EditText gpNameField;
	private TextView gpPhoneView;
	private TextView gpEmailView;
	
	/**
	 * Address views hold spannable text carrying a link span set by setAddressLink, not plain
	 * text.
	 */
	private TextView pharmacyAddressView;	
	private TextView gpAddressView;
	
	
	/**
	 * Opened in onCreate. Every read in onClick and every write in onActivityResult goes through
	 * this handle, so onCreate must run before either.
	 */
	private SharedPreferences prefs;

	
	/**
	 * Rebuilds the bottom menu each time the screen becomes visible and marks item 4. That is the
	 * same index every editor launched from here receives as SELECTED_BOTTOM_MENU_BUTTON_EXTRA.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
		highlightMenuItem(4);		
	}

	/**
	 * Binds the layout views, registers click handlers and fills the display from preferences.
	 * Missing keys show as empty text because each read defaults to an empty string.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.naw);
		
		// Views are looked up by layout id. A cast fails at runtime if the view under an id has
		// another type, such as a row that is not an OverridenLinearLayout.
		infoView = (TextView)findViewById(R.id.nawScreen_textView3);
		
		nameField = (EditText)findViewById(R.id.nawScreen_editText1);
		streetField = (EditText)findViewById(R.id.nawScreen_editText2);
		houseNumberField = (EditText)findViewById(R.id.nawScreen_editText3);
		postcodeField = (EditText)findViewById(R.id.nawScreen_editText4);
		cityField = (EditText)findViewById(R.id.nawScreen_editText5);
		sexField = (EditText)findViewById(R.id.nawScreen_editText6);
		birthDateField = (EditText)findViewById(R.id.nawScreen_editText7);
		bsnField = (EditText)findViewById(R.id.nawScreen_editText8);
		phoneField = (EditText)findViewById(R.id.nawScreen_editText9);
		emailField = (EditText)findViewById(R.id.nawScreen_editText10);
		
		pharmacyNameField = (EditText)findViewById(R.id.nawScreen_editText11);
		pharmacyPhoneView = (TextView)findViewById(R.id.nawScreen_editText12);
		pharmacyEmailView = (TextView)findViewById(R.id.nawScreen_editText13);
		
		gpNameField = (EditText)findViewById(R.id.nawScreen_editText14);
		gpPhoneView = (TextView)findViewById(R.id.nawScreen_editText15);
		gpEmailView = (TextView)findViewById(R.id.nawScreen_editText16);
		
		pharmacyAddressView = (TextView)findViewById(R.id.nawScreen_editText17);		
		gpAddressView = (TextView)findViewById(R.id.nawScreen_editText18);
		
		nameRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout3);
		streetRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout4);
		houseNumberRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout5);
		postcodeRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout6);
		cityRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout7);
		sexRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout8);
		birthDateRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout9);
		bsnRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout10);
		phoneRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout11);
		emailRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout12);
		pharmacyRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout13);
		gpRow = (OverridenLinearLayout)findViewById(R.id.nawScreen_linearLayout16);
		gpPhoneRow = (LinearLayout)findViewById(R.id.nawScreen_linearLayout17);
		gpEmailRow = (LinearLayout)findViewById(R.id.nawScreen_linearLayout18);
		gpAddressRow = (LinearLayout)findViewById(R.id.nawScreen_linearLayout20);
		
		
		// This activity handles all these clicks itself; onClick dispatches by comparing the
		// clicked view's id.
		nameRow.setOnClickListener(this);
		streetRow.setOnClickListener(this);
		houseNumberRow.setOnClickListener(this);
		postcodeRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		birthDateRow.setOnClickListener(this);
		bsnRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		emailRow.setOnClickListener(this);
		pharmacyRow.setOnClickListener(this);
		gpRow.setOnClickListener(this);
		gpPhoneRow.setOnClickListener(this);
		gpEmailRow.setOnClickListener(this);
		gpAddressRow.setOnClickListener(this);
		infoView.setOnClickListener(this);
		
		
		// Values live in the private preference file named here; code elsewhere reading these keys
		// must open the same name to see them.
		prefs = getSharedPreferences("com.gartalixPreferences", MODE_PRIVATE);
		
		// Every key is read with an empty default, so on a first run each field is blank.
		nameField.setText(prefs.getString("NAW_NAAM_PREFS", ""));
		streetField.setText(prefs.getString("NAW_STRAAT_PREFS", ""));
		houseNumberField.setText(prefs.getString("NAW_HUISNUMMER_PREFS", ""));
		postcodeField.setText(prefs.getString("NAW_POSTCODE_PREFS", ""));
		cityField.setText(prefs.getString("NAW_WOONPLAATS_PREFS", ""));
		sexField.setText(prefs.getString("PERSOONLIJK_GESLACHT_PREFS", ""));	
		birthDateField.setText(prefs.getString("PERSOONLIJK_GEBOORTEDATUM_PREFS", ""));
		bsnField.setText(prefs.getString("PERSOONLIJK_BURGERSERVICENUMMER_PREFS", ""));
		phoneField.setText(prefs.getString("PERSOONLIJK_TELEFOON_PREFS", ""));
		emailField.setText(prefs.getString("PERSOONLIJK_EMAIL_PREFS", ""));
		
		pharmacyNameField.setText(prefs.getString("APOTHEEK_NAAM_PREFS", ""));
		pharmacyPhoneView.setText(prefs.getString("APOTHEEK_TELEFOON_PREFS", ""));
		pharmacyEmailView.setText(prefs.getString("APOTHEEK_EMAIL_PREFS", ""));
		
		// The address text is set, then setAddressLink sets it again as spannable text and
		// attaches the link span over its full length.
		pharmacyAddressView.setText(prefs.getString("APOTHEEK_ADRES_PREFS", ""));
		setAddressLink(pharmacyAddressView, prefs.getString("APOTHEEK_ADRES_PREFS", ""));
		
		gpNameField.setText(prefs.getString("HUISARTS_NAAM_PREFS", ""));
		gpPhoneView.setText(prefs.getString("HUISARTS_TELEFOON_PREFS", ""));
		gpEmailView.setText(prefs.getString("HUISARTS_EMAIL_PREFS", ""));
		
		// Same two-step setup for the practitioner address.
		gpAddressView.setText(prefs.getString("HUISARTS_ADRES_PREFS", ""));
		setAddressLink(gpAddressView, prefs.getString("HUISARTS_ADRES_PREFS", ""));
	}
	
	
	/**
	 * Runs the parent's click handling first, then compares the view id with each known row. At
	 * most one branch runs, and an id that matches none gets no further action here. Each editor
	 * branch seeds the editor with the stored preference value, not the field text.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		if (view.getId() == infoView.getId()) {
			
			// REORDER_TO_FRONT brings an information screen already in this task to the front
			// instead of stacking a second one.
			Intent intent = new Intent(this, InformatieActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			// Each forward navigation pairs its start call with this slide-in-from-right
			// animation, which must come right after the start call to take effect.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == nameRow.getId()) {
			
			// Text editor for the name. The input type bits request a person-name keyboard,
			// VALUE_EXTRA seeds the editor with the stored name, and the result comes back under
			// request code 34.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			intent.putExtra("VALUE_EXTRA", prefs.getString("NAW_NAAM_PREFS", ""));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_naam));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_naw_naam));
			startActivityForResult(intent, 34);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == streetRow.getId()) {
			
			// Street uses postal-address input; its result returns as 33.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("NAW_STRAAT_PREFS", ""));	
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_naw_straat));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_straat));
			startActivityForResult(intent, 33);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == houseNumberRow.getId()) {

			// House number uses plain text input, so the keyboard is not limited to digits; the
			// result returns as 30.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT);
			intent.putExtra("VALUE_EXTRA", prefs.getString("NAW_HUISNUMMER_PREFS", ""));		
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_naw_huisnummer));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_huisnummer));
			startActivityForResult(intent, 30);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == postcodeRow.getId()) {

			// Postcode uses postal-address input; its result returns as 32.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("NAW_POSTCODE_PREFS", ""));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_naw_postcode));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_postcode));
			startActivityForResult(intent, 32);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == cityRow.getId()) {

			// City uses postal-address input; its result returns as 31.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("NAW_WOONPLAATS_PREFS", ""));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_naw_woonplaats));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_woonplaats));
			startActivityForResult(intent, 31);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == sexRow.getId()) {

			// The sex editor receives only the stored value, with no caption, message or menu
			// index extras; its result returns as 37.
			Intent intent = new Intent(this, EditSexActivity.class);
			intent.putExtra("VALUE_EXTRA", prefs.getString("PERSOONLIJK_GESLACHT_PREFS", ""));
			startActivityForResult(intent, 37);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == birthDateRow.getId()) {

			// The date editor takes milliseconds rather than text. parseDate turns the stored
			// dd-MM-yyyy string into a long, using the current time when nothing parses, and the
			// chosen date comes back as 36.
			Intent intent = new Intent(this, EditDateActivity.class);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_persoonlijke_geboortedatum));
			intent.putExtra("DATE_EXTRA", parseDate(prefs.getString("PERSOONLIJK_GEBOORTEDATUM_PREFS", "")));			
			startActivityForResult(intent, 36);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == bsnRow.getId()) {

			// BSN uses numeric input but is still stored as text; its result returns as 35.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_NUMBER);
			intent.putExtra("VALUE_EXTRA", prefs.getString("PERSOONLIJK_BURGERSERVICENUMMER_PREFS", ""));	
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_persoonlijke_burgerservicenummer));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_burgerservicenummer));
			startActivityForResult(intent, 35);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == phoneRow.getId()) {

			// Phone-class input; its result returns as 38.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_PHONE);
			intent.putExtra("VALUE_EXTRA", prefs.getString("PERSOONLIJK_TELEFOON_PREFS", ""));	
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_persoonlijke_telefoon));	
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_telefoon));
			startActivityForResult(intent, 38);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == emailRow.getId()) {

			// Email-address input; its result returns as 39.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("PERSOONLIJK_EMAIL_PREFS", ""));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_persoonlijke_email));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_email));
			startActivityForResult(intent, 39);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == pharmacyRow.getId()) {
			
			// The pharmacy picker gets the same number, 43, as both MODE_EXTRA and request code,
			// plus the stored name as the preselected value. Its result is a whole
			// ApotheekDoctorStruct, not a string.
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("MODE_EXTRA", 43);
			intent.putExtra("SELECTED_VALUE_EXTRA", prefs.getString("APOTHEEK_NAAM_PREFS", ""));
			startActivityForResult(intent, 43);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == gpRow.getId()) {
			
			// Same picker in mode 42 for the practitioner, with request code 42.
			Intent intent = new Intent(this, EditFilterableListActivity.class);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("MODE_EXTRA", 42);
			intent.putExtra("SELECTED_VALUE_EXTRA", prefs.getString("HUISARTS_NAAM_PREFS", ""));
			startActivityForResult(intent, 42);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == gpPhoneRow.getId()) {

			// Editing the practitioner phone changes only that one key (request 40), leaving the
			// rest of the chosen practitioner as stored.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_PHONE);
			intent.putExtra("VALUE_EXTRA", prefs.getString("HUISARTS_TELEFOON_PREFS", ""));	
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_huisarts_telefoon));	
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_telefoon));
			startActivityForResult(intent, 40);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		else if (view.getId() == gpEmailRow.getId()) {

			// Practitioner email, returned as request 41 and stored under its own key only.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("HUISARTS_EMAIL_PREFS", ""));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_huisarts_email));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naw_screen_email));
			startActivityForResult(intent, 41);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}
		else if (view.getId() == gpAddressRow.getId()) {

			// Request code 411 for the practitioner address is kept distinct from 41 for the
			// email. Reusing 41 would send the edited address into the email key.
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.naw_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 4);
			intent.putExtra("INPUT_TYPE_EXTRA", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			intent.putExtra("VALUE_EXTRA", prefs.getString("HUISARTS_ADRES_PREFS", ""));
			intent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.edit_text_screen_message_huisarts_adres));
			intent.putExtra("CAPTION_EXTRA", getString(R.string.naam_screen_adres));
			startActivityForResult(intent, 411);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);			
		}		
	}
	
	
	/**
	 * Formats epoch milliseconds as day-month-year, building a new formatter per call in the
	 * default time zone. For example, a date of 5 March 1980 becomes 05-03-1980, the exact text
	 * parseDate reads back.
	 */
	private String formatDate(long date) {
		
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		return format.format(new Date(date));
	}
	
	
	/**
	 * Replaces the text with an empty plain buffer, dropping the spannable text and the link span
	 * that setAddressLink left on it.
	 */
	private void clearText(TextView view) {
		
		view.setText("", TextView.BufferType.NORMAL);		
	}

	
	/**
	 * Makes an address tappable. LinkMovementMethod routes touches on the text to its clickable
	 * spans, and the text is stored as spannable so getText can be cast to Spannable. One
	 * ActivityLinkSpan built from this activity and the value is then laid over the whole string.
	 * The buffer type must stay SPANNABLE, or the cast that follows fails.
	 */
	private void setAddressLink(TextView view, String value) {
		
	    view.setMovementMethod(LinkMovementMethod.getInstance());
	    view.setText(value, TextView.BufferType.SPANNABLE);
	    Spannable spannable = (Spannable)view.getText();
	    spannable.setSpan(new ActivityLinkSpan(this, value), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	    
	}
	
	
	/**
	 * Turns dd-MM-yyyy text back into epoch milliseconds. The result starts as the current time
	 * and is kept whenever parsing throws, so an unset or malformed birth date opens the date
	 * editor on today. The formatter is lenient by default, so 31-02-1980 rolls over to 2 March
	 * 1980 rather than failing.
	 */
	private long parseDate(String value) {
		
		long result = System.currentTimeMillis();
		
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		
		try {
			result = format.parse(value).getTime();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * Opens a map app on an address. Commas become spaces, and the text is appended to a geo URI
	 * whose 0,0 point lets the query alone pick the place. ACTION_VIEW lets the system choose a
	 * handler; for example "A, B" yields geo:0,0?q=A  B. startActivity throws
	 * ActivityNotFoundException if no installed app handles geo URIs.
	 */
	protected void showOnMap(String address) {
		
    	address = address.replace(',', ' ');	    	        	
    	Uri location = Uri.parse("geo:0,0?q=" + address);
    	
    	startActivity(new Intent(Intent.ACTION_VIEW, location));
	}
	

	/**
	 * Acts only when resultCode is RESULT_OK, so a cancelled editor leaves preferences and fields
	 * unchanged. Each branch is keyed by the request code its onClick branch used. It reads the
	 * returned extra, commits it synchronously to the matching preference key, then shows it, so
	 * the stored and shown values agree.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 34) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("NAW_NAAM_PREFS", value);
				editor.commit();	
				
				nameField.setText(value);
			}
			else if (requestCode == 33) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("NAW_STRAAT_PREFS", value);
				editor.commit();
				
				streetField.setText(value);			
			}
			else if (requestCode == 30) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("NAW_HUISNUMMER_PREFS", value);
				editor.commit();
				
				houseNumberField.setText(value);
			}
			else if (requestCode == 32) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("NAW_POSTCODE_PREFS", value);
				editor.commit();
				
				postcodeField.setText(value);
			}
			else if (requestCode == 31) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("NAW_WOONPLAATS_PREFS", value);
				editor.commit();
				
				cityField.setText(value);
			}
			else if (requestCode == 37) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("PERSOONLIJK_GESLACHT_PREFS", value);
				editor.commit();
				
				sexField.setText(value);
			}
			else if (requestCode == 36) {
				
				// The date arrives as milliseconds, defaulting to now when the extra is absent. It
				// is stored as dd-MM-yyyy text so onCreate can show it and parseDate can read it
				// back.
				long date = data.getLongExtra("DATE_EXTRA", System.currentTimeMillis());
				String value = formatDate(date);
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("PERSOONLIJK_GEBOORTEDATUM_PREFS", value);
				editor.commit();
				
				birthDateField.setText(value);
			}
			else if (requestCode == 35) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("PERSOONLIJK_BURGERSERVICENUMMER_PREFS", value);
				editor.commit();
				
				bsnField.setText(value);
			}
			else if (requestCode == 38) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("PERSOONLIJK_TELEFOON_PREFS", value);
				editor.commit();
				
				phoneField.setText(value);
			}
			else if (requestCode == 39) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("PERSOONLIJK_EMAIL_PREFS", value);
				editor.commit();
				
				emailField.setText(value);
			}
			else if (requestCode == 43) {
				
				// A null struct means the choice was cleared: all four pharmacy keys are removed
				// so later reads fall back to empty, and the views are blanked. Otherwise all four
				// values are stored and shown together.
				ApotheekDoctorStruct value = (ApotheekDoctorStruct) data.getParcelableExtra("SELECTED_VALUE_EXTRA");
				
				SharedPreferences.Editor editor = prefs.edit();		
				
				if (value == null) {
					editor.remove("APOTHEEK_NAAM_PREFS");
					editor.remove("APOTHEEK_TELEFOON_PREFS");
					editor.remove("APOTHEEK_EMAIL_PREFS");
					editor.remove("APOTHEEK_ADRES_PREFS");
					
					pharmacyNameField.setText("");
					pharmacyPhoneView.setText("");
					pharmacyEmailView.setText("");
					
					clearText(pharmacyAddressView);
				}
				else {
					editor.putString("APOTHEEK_NAAM_PREFS", value.name);
					editor.putString("APOTHEEK_TELEFOON_PREFS", value.phone);
					editor.putString("APOTHEEK_EMAIL_PREFS", value.email);
					editor.putString("APOTHEEK_ADRES_PREFS", value.address);
					
					pharmacyNameField.setText(value.name);
					pharmacyPhoneView.setText(value.phone);
					pharmacyEmailView.setText(value.email);
					
					// The address view is reset to a plain buffer, given the new text, then handed
					// to setAddressLink, which sets the text again and attaches a fresh span for
					// the new address.
					clearText(pharmacyAddressView);
					pharmacyAddressView.setText(value.address);
					setAddressLink(pharmacyAddressView, value.address);
				}
				// One commit covers either branch, so the four removals or the four writes are
				// saved together.
				editor.commit();
			}
			else if (requestCode == 42) {
				
				// Mirrors the pharmacy handling for the practitioner keys and views; a null struct
				// clears all four.
				ApotheekDoctorStruct value = (ApotheekDoctorStruct) data.getParcelableExtra("SELECTED_VALUE_EXTRA");

				SharedPreferences.Editor editor = prefs.edit();
				
				if (value == null) {
					editor.remove("HUISARTS_NAAM_PREFS");
					editor.remove("HUISARTS_TELEFOON_PREFS");
					editor.remove("HUISARTS_EMAIL_PREFS");
					editor.remove("HUISARTS_ADRES_PREFS");
					
					gpNameField.setText("");
					gpPhoneView.setText("");
					gpEmailView.setText("");
					
					clearText(gpAddressView);
				}
				else {
					editor.putString("HUISARTS_NAAM_PREFS", value.name);
					editor.putString("HUISARTS_TELEFOON_PREFS", value.phone);
					editor.putString("HUISARTS_EMAIL_PREFS", value.email);
					editor.putString("HUISARTS_ADRES_PREFS", value.address);

					gpNameField.setText(value.name);
					gpPhoneView.setText(value.phone);
					gpEmailView.setText(value.email);					
					
					clearText(gpAddressView);					
					gpAddressView.setText(value.address);
					setAddressLink(gpAddressView, value.address);
				}
				// Single commit for the practitioner removals or writes, as for the pharmacy.
				editor.commit();
			}
			else if (requestCode == 40) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				// Only this one key changes; the name, email and address from the last
				// practitioner choice stay.
				editor.putString("HUISARTS_TELEFOON_PREFS", value);				
				editor.commit();
				
				gpPhoneView.setText(value);
			}
			else if (requestCode == 41) {
				
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("HUISARTS_EMAIL_PREFS", value);		
				editor.commit();
				
				gpEmailView.setText(value);
			}			
			else if (requestCode == 411) {
				
				// The edited address gets a new link span as well as new text, so taps act on the
				// edited address.
				String value = data.getStringExtra("VALUE_EXTRA");
	
				SharedPreferences.Editor editor = prefs.edit();		
				editor.putString("HUISARTS_ADRES_PREFS", value);		
				editor.commit();
				
				gpAddressView.setText(value);				
				setAddressLink(gpAddressView, value);				
			}
		}		
	}
	
	
	/**
	 * Leaves through the default back handling, then replaces the exit animation with
	 * stay_on_screen_anim for both the entering and the leaving screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay_on_screen_anim, R.anim.stay_on_screen_anim);		
	}

}
