/*
 * Shows one measurement record and lets the user edit it, together with a list of extra blood or
 * plasma values stored under that record. The record arrives in the starting intent, and the
 * activity keeps it in `measurement`, changing it in place. Tapping a field row starts an editor
 * activity with a request code. `onActivityResult` uses that code to write the returned value into
 * the matching field, refresh its text box and save the whole record. The plasma list is reloaded
 * from storage in every `onStart`. A long press arms a confirm dialog, whose yes button deletes
 * the chosen entry from both the list and the store.
 */
package com.gartalix.meddossier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.gartalix.EditDateActivity;
import com.gartalix.EditFilterableListActivity;
import com.gartalix.EditTextActivity;
import com.gartalix.GartaLixApplication;
import com.gartalix.OverridenLinearLayout;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.struct.BloedPlasmaStruct;
import com.gartalix.struct.MeetwaardenStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * `onClick` is overridden from `ParentActivity` and passed on to it first. The two item listeners
 * serve `valueList`, whose positions index into `plasmaValues`.
 */
public class MeetwaardenActivity extends ParentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Button backButton;
	/**
	 * Shows the contents of `plasmaValues`. It is filled through `populate` in `onStart` and again
	 * after each confirmed deletion.
	 */
	private MeetwaardenDoubleListLinearLayout valueList;
	/**
	 * Holds the list position chosen by the last long press until the confirm dialog's yes button
	 * uses it. It is reset to -1 afterwards.
	 */
	private int selectedIndex;

	/**
	 * `onClick` matches each clickable row's view id to pick which editor to open.
	 */
	private OverridenLinearLayout dateRow;
	private OverridenLinearLayout requesterRow;
	private OverridenLinearLayout mdrdRow;
	private OverridenLinearLayout potassiumRow;
	private OverridenLinearLayout sodiumRow;
	private OverridenLinearLayout inrRow;
	private OverridenLinearLayout creatinineRow;
	private OverridenLinearLayout glucoseRow;
	private OverridenLinearLayout hba1cRow;
	private OverridenLinearLayout upperPressureRow;
	private OverridenLinearLayout lowerPressureRow;
	private OverridenLinearLayout totalCholesterolRow;
	private OverridenLinearLayout hdlRow;
	private OverridenLinearLayout ldlRow;
	private OverridenLinearLayout cholesterolHdlRow;

	/**
	 * These text boxes are only written to, from `measurement`, in `onCreate` and
	 * `onActivityResult`. Nothing in this activity reads their text back.
	 */
	private EditText dateInput;
	private EditText requesterInput;
	private EditText mdrdInput;
	private EditText potassiumInput;
	private EditText sodiumInput;
	private EditText inrInput;
	private EditText creatinineInput;
	private EditText glucoseFastingInput;
	private EditText hba1cInput;
	private EditText upperPressureInput;
	private EditText lowerPressureInput;
	private EditText totalCholesterolInput;
	private EditText hdlInput;
	private EditText ldlInput;
	private EditText cholesterolHdlInput;

	/**
	 * Obtained in `onCreate`. It saves edits to the record, loads the plasma values for the
	 * record's id, and deletes single plasma values by id.
	 */
	private MedicationDatabase measurementStore;
	
	/**
	 * The record being edited, unpacked from the starting intent. Each accepted editor result
	 * changes one of its fields in place before the whole object is saved again.
	 */
	private MeetwaardenStruct measurement;
	/**
	 * A raw list whose elements are cast to `BloedPlasmaStruct` or `Parcelable` where used. It is
	 * replaced with a fresh store query on every `onStart`.
	 */
	private ArrayList plasmaValues;

	/**
	 * Stays null until the first long press. `onClick` checks it so that row clicks work before
	 * any dialog exists.
	 */
	private ConfirmDialog confirmDialog;
	
	/**
	 * Builds a new formatter on each call, using the device's default time zone. The result is a
	 * two-digit day, a two-digit month and a four-digit year joined by dashes.
	 */
	private String formatDate(long timeStamp)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		return formatter.format(new Date(timeStamp));
	}
	
	/**
	 * Searches the `bloed_of_plasma` captions case-insensitively and returns the entry at the same
	 * index in `bloed_of_plasma_measurement`, so the two arrays must stay index-aligned. The first
	 * match wins. A null or unmatched caption gives an empty string.
	 */
	private String findMeasurementUnit(String caption)
	{
		if(caption != null)
		{
			String captionArray[] = getResources().getStringArray(R.array.bloed_of_plasma);
			
			for(int i = 0; i < captionArray.length; i++)
			{
				if(caption.equalsIgnoreCase(captionArray[i]))
				{
					return getResources().getStringArray(R.array.bloed_of_plasma_measurement)[i];
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Only `RESULT_OK` results are handled, and the request code picks the field. The codes must
	 * match those passed to `startActivityForResult` in `onClick`. Numeric results come back as
	 * strings in `VALUE_EXTRA` and are parsed here. For example, code 25 with "4.2" sets
	 * `potassium` to 4.2 and shows "4.2". A string that does not parse throws
	 * `NumberFormatException` before the store is updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == android.app.Activity.RESULT_OK)
		{
			if(requestCode == 19)
			{
				// If the editor returns no date, the current date is kept, so the record keeps its
				// old value.
				measurement.date = data.getLongExtra("DATE_EXTRA", measurement.date);
				dateInput.setText(formatDate(measurement.date));
			}
			else if(requestCode == 21)
			{
				// The requester is taken as returned. If the extra is absent it becomes null, and
				// the text box is cleared.
				measurement.requester = data.getStringExtra("SELECTED_VALUE_EXTRA");
				requesterInput.setText(measurement.requester);
			}
			else if(requestCode == 27)
			{
				measurement.mdrd = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				mdrdInput.setText(String.valueOf(measurement.mdrd));
			}
			else if(requestCode == 25)
			{
				measurement.potassium = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				potassiumInput.setText(String.valueOf(measurement.potassium));
			}
			else if(requestCode == 24)
			{
				measurement.sodium = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				sodiumInput.setText(String.valueOf(measurement.sodium));
			}
			else if(requestCode == 28)
			{
				measurement.inr = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				inrInput.setText(String.valueOf(measurement.inr));
			}
			else if(requestCode == 20)
			{
				measurement.creatinine = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				creatinineInput.setText(String.valueOf(measurement.creatinine));
			}
			else if(requestCode == 18)
			{
				measurement.glucoseFasting = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				glucoseFastingInput.setText(String.valueOf(measurement.glucoseFasting));
			}
			else if(requestCode == 26)
			{
				measurement.hba1c = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				hba1cInput.setText(String.valueOf(measurement.hba1c));
			}
			else if(requestCode == 22)
			{
				// Both blood pressure fields are ints, so they are parsed with `parseInt`. Their
				// editors are opened without the decimal flag. A value such as "120.5" would fail
				// to parse here.
				measurement.upperPressure = Integer.parseInt(data.getStringExtra("VALUE_EXTRA"));
				upperPressureInput.setText(String.valueOf(measurement.upperPressure));
			}
			else if(requestCode == 23)
			{
				measurement.lowerPressure = Integer.parseInt(data.getStringExtra("VALUE_EXTRA"));
				lowerPressureInput.setText(String.valueOf(measurement.lowerPressure));
			}
			else if(requestCode == 30)
			{
				measurement.totalCholesterol = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				totalCholesterolInput.setText(String.valueOf(measurement.totalCholesterol));
			}
			else if(requestCode == 31)
			{
				measurement.cholesterolHdl = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				cholesterolHdlInput.setText(String.valueOf(measurement.cholesterolHdl));
			}
			else if(requestCode == 32)
			{
				measurement.hdl = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				hdlInput.setText(String.valueOf(measurement.hdl));
			}
			else if(requestCode == 33)
			{
				measurement.ldl = Float.parseFloat(data.getStringExtra("VALUE_EXTRA"));
				ldlInput.setText(String.valueOf(measurement.ldl));
			}

			// Runs for every OK result, including an unmatched request code. In that case the
			// unchanged record is written again.
			measurementStore.updateMeetwaarden(measurement);
		}
	}
	
	/**
	 * Uses the reverse of the slide animation that opens child screens, matching the top bar back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	/**
	 * The first chain dispatches on the clicked view's id. Each row opens an editor with the
	 * current value, a caption, an input type, the back button title, an optional unit text and
	 * bottom menu item 5. Its request code must match the branch in `onActivityResult`. The
	 * confirm dialog buttons are checked afterwards, outside that chain.
	 */
	@Override
	public void onClick(View selectedControl) {
		super.onClick(selectedControl);
		
		Intent activityIntent;
	
		if(selectedControl.getId() == backButton.getId()) {
			// Finishing directly skips `onBackPressed`, so the closing animation is applied again
			// here.
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);			
		} else if(selectedControl.getId() == dateRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditDateActivity.class);
			// The date goes out as a millisecond timestamp and comes back under the same
			// `DATE_EXTRA` key.
			activityIntent.putExtra("DATE_EXTRA", measurement.date);
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			startActivityForResult(activityIntent, 19);	
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == requesterRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, AanvragerActivity.class);
			// The requester picker receives the current requester as its preselected value and
			// returns its choice under the same key.
			activityIntent.putExtra("SELECTED_VALUE_EXTRA", measurement.requester);
			startActivityForResult(activityIntent, 21);	
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == mdrdRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			// The value is sent as text, so a field still holding the unset marker -1.0 shows up
			// in the editor as "-1.0".
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.mdrd));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_mdrd));
			// Decimal input is allowed because `mdrd` is parsed back as a float.
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_ml_minuut_for_mdrd));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 27);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == potassiumRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.potassium));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_kalium));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 25);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == sodiumRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.sodium));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_natrium));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 24);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == inrRow.getId()) {
			// The INR editor gets no `MESSAGE_TEXT_EXTRA`, so no unit text is passed for it.
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.inr));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_inr));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 28);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == creatinineRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.creatinine));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_kreatinine));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_micromol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 20);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == glucoseRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.glucoseFasting));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_glucose_nuchter));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 18);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == hba1cRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.hba1c));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_hba1c));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_mol));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 26);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == upperPressureRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.upperPressure));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_bovendruk));
			// Integer-only input type, matching the `parseInt` used for request codes 22 and 23.
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mm_hg));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 22);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == lowerPressureRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.lowerPressure));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_onderdruk));
			// Same integer-only input as the upper pressure, for the same reason.
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mm_hg));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 23);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == totalCholesterolRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.totalCholesterol));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_totaal_cholesterol));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 30);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == hdlRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.hdl));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_hdl));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 32);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == ldlRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.ldl));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_ldl));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 33);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if(selectedControl.getId() == cholesterolHdlRow.getId()) {
			activityIntent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			activityIntent.putExtra("VALUE_EXTRA", String.valueOf(measurement.cholesterolHdl));
			activityIntent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_cholesterol_hdl));
			activityIntent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			activityIntent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			activityIntent.putExtra("MESSAGE_TEXT_EXTRA", getString(R.string.overzicht_med_dos_screen_mmol_liter));
			activityIntent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			startActivityForResult(activityIntent, 31);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}

		// Row ids and dialog button ids are different views, so at most one of the two dispatch
		// parts acts on a given click.
		if(confirmDialog != null) {
			if(selectedControl.getId() == confirmDialog.getNoButtonId()) {
				// "No" only closes the dialog. `selectedIndex` keeps its value until the next long
				// press overwrites it.
				confirmDialog.dismiss();
			} else if(selectedControl.getId() == confirmDialog.getYesButtonId()) {
				// Guards against a stale position. For example, with three values and
				// `selectedIndex` 3, nothing is deleted, but the dialog still closes and the
				// selection is cleared.
				if(selectedIndex < plasmaValues.size()) { 
					// The entry is removed from the in-memory list first, so its id is available
					// for the store delete. Repopulating from this list updates the screen without
					// a new query.
					BloedPlasmaStruct plasmaValue = (BloedPlasmaStruct)plasmaValues.remove(selectedIndex);
					measurementStore.deleteBloedPlasma(plasmaValue.id);
					valueList.populate(plasmaValues);
				}

				confirmDialog.dismiss();
				// -1 means no deletion is pending.
				selectedIndex = -1;
			}
		}
	}

	/**
	 * The starting intent must carry `SELECTED_ITEM_EXTRA`. The field setup below reads
	 * `measurement` without a null check. Every row and the back button report to this activity's
	 * `onClick`, and both item listeners are set on `valueList`.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.meetwaarden);

		backButton = (Button)findViewById(R.id.meetwaardenScreen_topBarLeftButton);
		// This cast requires the layout view to be a `MeetwaardenDoubleListLinearLayout`, whose
		// `populate` and item listeners are used throughout.
		valueList = (MeetwaardenDoubleListLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout14);

		dateRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout3);
		requesterRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout4);
		mdrdRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout5);
		potassiumRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout6);
		sodiumRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout7);
		inrRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout8);
		creatinineRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout9);
		glucoseRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout10);
		hba1cRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout11);
		upperPressureRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout12);
		lowerPressureRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout13);
		totalCholesterolRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout15);
		hdlRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout16);
		ldlRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout17);
		cholesterolHdlRow = (OverridenLinearLayout)findViewById(R.id.meetwaardenScreen_linearLayout18);

		dateInput = (EditText)findViewById(R.id.meetwaardenScreen_editText1);
		requesterInput = (EditText)findViewById(R.id.meetwaardenScreen_editText2);
		mdrdInput = (EditText)findViewById(R.id.meetwaardenScreen_editText3);
		potassiumInput = (EditText)findViewById(R.id.meetwaardenScreen_editText4);
		sodiumInput = (EditText)findViewById(R.id.meetwaardenScreen_editText5);
		inrInput = (EditText)findViewById(R.id.meetwaardenScreen_editText6);
		creatinineInput = (EditText)findViewById(R.id.meetwaardenScreen_editText7);
		glucoseFastingInput = (EditText)findViewById(R.id.meetwaardenScreen_editText8);
		hba1cInput = (EditText)findViewById(R.id.meetwaardenScreen_editText9);
		upperPressureInput = (EditText)findViewById(R.id.meetwaardenScreen_editText10);
		lowerPressureInput = (EditText)findViewById(R.id.meetwaardenScreen_editText11);
		totalCholesterolInput = (EditText)findViewById(R.id.meetwaardenScreen_editText12);
		hdlInput = (EditText)findViewById(R.id.meetwaardenScreen_editText13);
		ldlInput = (EditText)findViewById(R.id.meetwaardenScreen_editText14);
		cholesterolHdlInput = (EditText)findViewById(R.id.meetwaardenScreen_editText15);

		backButton.setOnClickListener(this);
		dateRow.setOnClickListener(this);
		requesterRow.setOnClickListener(this);
		mdrdRow.setOnClickListener(this);
		potassiumRow.setOnClickListener(this);
		sodiumRow.setOnClickListener(this);
		inrRow.setOnClickListener(this);
		creatinineRow.setOnClickListener(this);
		glucoseRow.setOnClickListener(this);
		hba1cRow.setOnClickListener(this);
		upperPressureRow.setOnClickListener(this);
		lowerPressureRow.setOnClickListener(this);
		totalCholesterolRow.setOnClickListener(this);
		hdlRow.setOnClickListener(this);
		ldlRow.setOnClickListener(this);
		cholesterolHdlRow.setOnClickListener(this);

		valueList.setOnItemLongClickListener(this);
		valueList.setOnItemClickListener(this);
		
		// Fetched before the record is read. It is used by every later callback, including
		// `onStart`, which runs after `onCreate`.
		measurementStore = GartaLixApplication.getStorage(this);
		
		measurement = getIntent().getParcelableExtra("SELECTED_ITEM_EXTRA");

		// Date and requester are always shown. The numeric fields below are filled only when set.
		dateInput.setText(formatDate(measurement.date));
		requesterInput.setText(measurement.requester);
		
		// -1 marks a value that has not been entered
		if(measurement.mdrd != -1.0F) mdrdInput.setText(String.valueOf(measurement.mdrd)); 
		if(measurement.potassium != -1.0F) potassiumInput.setText(String.valueOf(measurement.potassium)); 
		if(measurement.sodium != -1.0F) sodiumInput.setText(String.valueOf(measurement.sodium)); 
		if(measurement.inr != -1.0F) inrInput.setText(String.valueOf(measurement.inr)); 
		if(measurement.creatinine != -1.0F) creatinineInput.setText(String.valueOf(measurement.creatinine)); 
		if(measurement.glucoseFasting != -1.0F) glucoseFastingInput.setText(String.valueOf(measurement.glucoseFasting)); 
		if(measurement.hba1c != -1.0F) hba1cInput.setText(String.valueOf(measurement.hba1c)); 
		// Blood pressure fields are ints, so they are compared with the int -1 rather than -1.0F.
		if(measurement.upperPressure != -1) upperPressureInput.setText(String.valueOf(measurement.upperPressure)); 
		if(measurement.lowerPressure != -1) lowerPressureInput.setText(String.valueOf(measurement.lowerPressure)); 
		if(measurement.totalCholesterol != -1.0F) totalCholesterolInput.setText(String.valueOf(measurement.totalCholesterol)); 
		if(measurement.hdl != -1.0F) hdlInput.setText(String.valueOf(measurement.hdl)); 
		if(measurement.ldl != -1.0F) ldlInput.setText(String.valueOf(measurement.ldl)); 
		if(measurement.cholesterolHdl != -1.0F) cholesterolHdlInput.setText(String.valueOf(measurement.cholesterolHdl)); 
	}
	
	/**
	 * The item id from `valueList` picks the editor: id 1 opens `EditFilterableListActivity` in
	 * mode 29, and any other id opens `EditTextActivity`. Both are started without a result
	 * callback. Any changes they make return through the store, because `onStart` reloads
	 * `plasmaValues` when this screen comes back. A position past the end of `plasmaValues` sends
	 * no value, only the record id.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		
		if(id == 1L) {
			intent = new Intent(MeetwaardenActivity.this, EditFilterableListActivity.class);
			intent.putExtra("MODE_EXTRA", 29);
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
			// The record id lets the child activity attach its value to this measurement.
			intent.putExtra("MEETWAARDEN_ID_EXTRA", measurement.id);
			
			if(position < plasmaValues.size()) {
				intent.putExtra("SELECTED_VALUE_EXTRA", (Parcelable)plasmaValues.get(position));
			}
		}
		else
		{
			intent = new Intent(MeetwaardenActivity.this, EditTextActivity.class);
			
			if(position < plasmaValues.size()) {
				intent.putExtra("VALUE_EXTRA", (Parcelable)plasmaValues.get(position));
				// The unit text is looked up from the entry's label through `findMeasurementUnit`.
				// An unknown label gives an empty unit.
				intent.putExtra("MESSAGE_TEXT_EXTRA", findMeasurementUnit(((BloedPlasmaStruct)plasmaValues.get(position)).label));
			}
	
			// Sent whether or not a value was found, so the editor always knows which record it
			// belongs to.
			intent.putExtra("MEETWAARDEN_ID_EXTRA", measurement.id);
			intent.putExtra("CAPTION_EXTRA", getString(R.string.meetwaarden_screen_waarde));
			intent.putExtra("INPUT_TYPE_EXTRA", EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			intent.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.meetwaarden_screen_caption_text));
			intent.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 5);
		}

		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
		
	/**
	 * Remembers the position and creates a new confirm dialog, replacing any earlier reference.
	 * Returning true consumes the long press, so no item click is delivered for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
		selectedIndex = position;
		
		confirmDialog = ConfirmDialog.create(this, this);
		confirmDialog.setMessage(R.string.delete_dialog_message);
		confirmDialog.show();
		
		return true;
	}
	
	/**
	 * Runs each time the screen becomes visible, including on return from any editor. The list is
	 * reloaded then so that values changed by `EditTextActivity` or `EditFilterableListActivity`
	 * appear. Menu item 5 is highlighted, the same item passed to every child screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		initBottomMenu();
		highlightMenuItem(5);	

		// Replaces the list object entirely. Any position stored earlier refers to the old list
		// contents.
		plasmaValues = measurementStore.getBloodPlasma(measurement.id);
		valueList.populate(plasmaValues);
	}
	
	/**
	 * Closes an open confirmation before the activity stops. The dialog reference and
	 * `selectedIndex` are kept, so the yes branch's size check still guards later use.
	 */
	@Override
	public void onStop() {
		if(confirmDialog != null)
		{
			confirmDialog.dismiss();
		}
		
		super.onStop();
	}
}
