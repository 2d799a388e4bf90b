/*
 * Shows one medicament's fields and its intake moments, and sends each edit to a separate editor
 * activity. onCreate reads the medicament from the launch intent and loads its moments from the
 * storage object by id. Each field row, and the add-moment row, starts an editor with its own
 * request code. onActivityResult maps that code back to a field, copies the returned value into
 * the shared medicament, refreshes the text and starts a background task only when the value
 * really changed. A long press on a moment opens a confirm dialog whose yes button starts the
 * delete task, and onStop puts the edited medicament back into the intent.
 */
package com.gartalix.medicatie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gartalix.GartaLixApplication;
import com.gartalix.OverridenLinearLayout;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.dialog.ConfirmDialog;
import com.gartalix.struct.MedicamentStruct;
import com.gartalix.struct.QuantityAndTimeStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DetailActivity extends ParentActivity
                            implements OnItemClickListener,
                                       OnItemLongClickListener,
                                       OnCheckedChangeListener {

	private Button backButton;
	private OverridenLinearLayout nameLayout;
	private OverridenLinearLayout startDateLayout;
	private OverridenLinearLayout treatmentTypeLayout;
	private OverridenLinearLayout stockLayout;
	private OverridenLinearLayout frequencyLayout;
	private OverridenLinearLayout addMomentLayout;
	private EditText nameEditText;
	private EditText startDateEditText;
	private EditText treatmentTypeEditText;
	private EditText stockEditText;
	private EditText frequencyEditText;
	TextView titleTextView;
	private ToggleButton enabledToggle;
	QuantityAndTimeStructListLinearLayout quantityListLayout;
	/**
	 * Volatile, so a struct written here by the result handler is seen by any other thread that
	 * reads the field later; it is set just before the save or add task is started.
	 */
	volatile QuantityAndTimeStruct selectedStruct;
	ArrayList quantityList;
	ConfirmDialog deleteDialog;
	/**
	 * Index of the moment last long-pressed, stored before the delete dialog opens so it is still
	 * known when the yes button is pressed.
	 */
	int longClickedPosition;
	/**
	 * Index of the moment opened for editing; result code 2 writes the edited struct back into
	 * this slot and then resets the index to -1.
	 */
	private int clickedPosition;
	MedicationDatabase repository;
	ProgressDialog progressDialog;
	MedicamentStruct medicament;
	
	
	/**
	 * Formats as day-month-year in the device's default time zone; for example 0 gives 01-01-1970
	 * when that zone is UTC.
	 */
	private String formatDate(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date date = new Date(time);
					
		return formatter.format(date);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only accepted results are handled, so an editor that was cancelled or left with back
		// leaves the medicament and the screen unchanged.
		if(resultCode == RESULT_OK) {
			// Codes match the ones used in onClick and onItemClick: 2 edited moment, 3 new moment,
			// 4 frequency, 5 stock, 6 treatment type, 7 start date, 8 name.
			if(requestCode == 2) {
				selectedStruct	= data.getParcelableExtra("QUANTITY_AND_TIME_STRUCT_KEY");
				// The task is started before the list slot is replaced, and the list view is
				// redrawn right away without waiting for the task.
				new DetailSaveTask(this).execute();
				quantityList.set(clickedPosition, selectedStruct);
				quantityListLayout.setStructs(quantityList);
				clickedPosition = -1;
				
			} else if(requestCode == 3) {
				selectedStruct	= data.getParcelableExtra("QUANTITY_AND_TIME_STRUCT_KEY");
				// Unlike code 2, neither quantityList nor the list view is touched here; only the
				// add task is started, with selectedStruct set just above.
				new DetailAddTask(this).execute();
				
			} else if(requestCode == 4) {
				String oldValue	= medicament.frequency;
				
				medicament.frequency	= data.getStringExtra("FREQUENCY_KEY");
				// The comparison ignores case, so a change in letter case alone neither refreshes
				// the text nor starts a task, although the field already holds the new text; the
				// old value must be non-null or this call throws.
				if(!oldValue.equalsIgnoreCase(medicament.frequency)) {
					frequencyEditText.setText(medicament.frequency);
					new DetailFlagTask(this).execute(true);
				}
				
			} else if(requestCode == 5) {
				float oldValue	= medicament.stock;
				
				// A missing extra yields -1, which then counts as a change from any real stock
				// value.
				medicament.stock	= data.getFloatExtra("STOCK_KEY", -1);
				if(oldValue != medicament.stock) {
					// Only a stock change stamps the mutation date, using today's date in the same
					// dd-MM-yyyy form.
					medicament.mutationDate	= formatDate(System.currentTimeMillis());
					stockEditText.setText(String.valueOf(medicament.stock));
					new DetailFlagTask(this).execute(true);
				}
				
			} else if(requestCode == 6) {
				String oldValue	= medicament.typeOfTreatment;
				
				medicament.typeOfTreatment	= data.getStringExtra("TYPE_OF_TREATMANT_KEY");
				if(!oldValue.equalsIgnoreCase(medicament.typeOfTreatment)) {
					treatmentTypeEditText.setText(medicament.typeOfTreatment);
					// Name and treatment type changes pass false to the flag task, while
					// frequency, stock, start date and the notification switch pass true.
					new DetailFlagTask(this).execute(false);
				}
				
			} else if(requestCode == 7) {
				long oldValue	= medicament.startDate;
				
				// As with stock, a missing extra gives -1, which is then taken as a change.
				medicament.startDate	= data.getLongExtra("START_DATE_KEY", -1);
				if(oldValue != medicament.startDate) {
					startDateEditText.setText(formatDate(medicament.startDate));
					new DetailFlagTask(this).execute(true);
				}
				
			} else if(requestCode == 8) {
				String oldValue	= medicament.name;
				
				medicament.name	= data.getStringExtra("MEDICAMENT_NAME_KEY");
				if(!oldValue.equalsIgnoreCase(medicament.name)) {
					nameEditText.setText(medicament.name);
					new DetailFlagTask(this).execute(false);
				}
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
		// onCreate calls setChecked after this listener is attached, so it can fire during setup;
		// comparing with the stored value keeps that first call from starting a task.
		boolean oldValue	= medicament.notification;
		
		medicament.notification	= isChecked;
		if(oldValue != medicament.notification) {
			new DetailFlagTask(this).execute(true);
		}
	}

	
	@Override
	public void onClick(View v) {
		// The parent activity sees every click first; the checks below then pick the matching row
		// by view id.
		super.onClick(v);
		if(v.getId() == backButton.getId()) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		} else if(v.getId() == nameLayout.getId()) {
			Intent iNaam	= new Intent(this, NaamActivity.class);
			iNaam.putExtra("MEDICAMENT_NAME_KEY", medicament.name);
			startActivityForResult(iNaam, 8);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);		
		} else if(v.getId() == startDateLayout.getId()) {
			Intent iStartdatum	= new Intent(this, StartdatumActivity.class);
			iStartdatum.putExtra("START_DATE_KEY", medicament.startDate);
			startActivityForResult(iStartdatum, 7);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);	
		} else if(v.getId() == treatmentTypeLayout.getId()) {
			Intent iTypeMedicatie	= new Intent(this, TypeMedicatieActivity.class);
			iTypeMedicatie.putExtra("TYPE_OF_TREATMANT_KEY", medicament.typeOfTreatment);
			startActivityForResult(iTypeMedicatie, 6);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);	
		} else if(v.getId() == stockLayout.getId()) {
			Intent iVoorraad	= new Intent(this, VoorraadActivity.class);
			iVoorraad.putExtra("STOCK_KEY", medicament.stock);
			startActivityForResult(iVoorraad, 5);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);	
		} else if(v.getId() == frequencyLayout.getId()) {
			Intent iFrequentie	= new Intent(this, FrequentieActivity.class);
			iFrequentie.putExtra("FREQUENCY_KEY", medicament.frequency);
			startActivityForResult(iFrequentie, 4);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);	
		} else if(v.getId() == addMomentLayout.getId()) {
			// No moment extra is passed, so the editor opens blank and its result comes back with
			// code 3.
			Intent iInnamemomemt	= new Intent(this, InnamemomentActivity.class);
			startActivityForResult(iInnamemomemt, 3);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		// Checked apart from the chain above because the dialog buttons are separate views; the
		// dialog only exists after a long press.
		if(deleteDialog != null) {
			if(v.getId() == deleteDialog.getNoButtonId()) {
				deleteDialog.dismiss();
			} else if(v.getId() == deleteDialog.getYesButtonId()) {
				// The dialog is not dismissed here on yes; onStop dismisses it if it is still
				// open.
				new DetailDeleteTask(this).execute();
			} 
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail);
		nameLayout			= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout3);
		startDateLayout		= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout4);
		treatmentTypeLayout	= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout5);
		stockLayout 		= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout6);
		frequencyLayout		= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout8);
		addMomentLayout 	= (OverridenLinearLayout)findViewById(R.id.detailScreen_linearLayout10);
		quantityListLayout	= (QuantityAndTimeStructListLinearLayout)findViewById(R.id.detailScreen_linearLayout9);
		nameEditText 		= (EditText)findViewById(R.id.detailScreen_editText1);
		startDateEditText	= (EditText)findViewById(R.id.detailScreen_editText2);
		treatmentTypeEditText	= (EditText)findViewById(R.id.detailScreen_editText3);
		stockEditText 		= (EditText)findViewById(R.id.detailScreen_editText4);
		frequencyEditText	= (EditText)findViewById(R.id.detailScreen_editText5);
		titleTextView		= (TextView)findViewById(R.id.detailScreen_textView11);
		enabledToggle		= (ToggleButton)findViewById(R.id.detailScreen_toggleButton1);
		backButton			= (Button)findViewById(R.id.detailScreen_topBarLeftButton);
		
		nameLayout.setOnClickListener(this);
		startDateLayout.setOnClickListener(this);
		treatmentTypeLayout.setOnClickListener(this);
		stockLayout.setOnClickListener(this);
		frequencyLayout.setOnClickListener(this);
		addMomentLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		enabledToggle.setOnCheckedChangeListener(this);
		quantityListLayout.setOnItemClickListener(this);
		quantityListLayout.setOnItemLongClickListener(this);
		repository		= GartaLixApplication.getStorage(this);
		// The key, with its double underscore, must match the caller's extra exactly; without a
		// medicament the next line throws.
		medicament		= getIntent().getParcelableExtra("MEDICAMENT_STRUCT__KEY");
		quantityList	= repository.getQuantitiesAndTimes(medicament.id);
		
		nameEditText.setText(medicament.name);
		startDateEditText.setText(formatDate(medicament.startDate));
		treatmentTypeEditText.setText(medicament.typeOfTreatment);
		stockEditText.setText(String.valueOf(medicament.stock));
		frequencyEditText.setText(medicament.frequency);
		// Numbers the next moment: with two stored moments the title ends in 3.
		titleTextView.setText(getString(R.string.detail_screen_inname) + " " + (quantityList.size()+1));
		enabledToggle.setChecked(medicament.notification);
		// An empty list hides the view rather than showing an empty block.
		if(quantityList.size() > 0) {
			quantityListLayout.setStructs(quantityList);
			quantityListLayout.setVisibility(View.VISIBLE);
		}
		else {
			quantityListLayout.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		clickedPosition	= position;
		Intent iInnamemomemt	= new Intent(this, InnamemomentActivity.class);
		// The list holds QuantityAndTimeStruct entries, which are Parcelable, so they go into the
		// intent as they are.
		iInnamemomemt.putExtra("QUANTITY_AND_TIME_STRUCT_KEY", (Parcelable)quantityList.get(position));
		startActivityForResult(iInnamemomemt, 2);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		longClickedPosition	= position;
		// A new dialog is made on each long press with this activity as its click listener, so its
		// buttons arrive in onClick.
		deleteDialog		= ConfirmDialog.create(this, this);
		deleteDialog.setMessage(R.string.delete_dialog_message);
		deleteDialog.show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

	
	@Override
	public void onStart() {
		super.onStart();
		initBottomMenu();
		highlightMenuItem(2);
	}
	
	
	@Override
	public void onStop() {
		// Both dialogs are closed before the activity stops, so neither stays on screen.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		if(deleteDialog != null) {
			deleteDialog.dismiss();
		}
		// Hand the possibly edited medicament back through the activity's intent
		Intent data	= new Intent();
		data.putExtra("MEDICAMENT_STRUCT__KEY", medicament);
		setIntent(data);
		super.onStop();
	}
}
