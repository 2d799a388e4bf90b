/*
 * Lists the stored medicaments with mutation date and stock. A click on the child at index 2 of a
 * row opens EditTextActivity to enter a new stock value for that medicament. The list is reloaded
 * in onResume, so values changed in the editor appear on return. The back key and the top-left
 * button both close the screen with a slide-out animation.
 */
package com.gartalix.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.gartalix.EditTextActivity;
import com.gartalix.GartaLixApplication;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.database.MedicationDatabase;

import java.util.ArrayList;

public class ReceptenActivity extends ParentActivity implements
		AdapterView.OnItemClickListener {

	private Button topBarLeftButton;

	private ReceptenDoubleListLinearLayout receptenList;

	private MedicationDatabase medicamentRepository;

	private ArrayList medicaments;

	@Override
	public void onBackPressed() {

		// The animation is overridden after super.onBackPressed() so it applies to the closing
		// transition.
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		if (v.getId() == topBarLeftButton.getId()) {

			finish();

			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.recepten);

		topBarLeftButton = (Button) findViewById(R.id.receptenScreen_topBarLeftButton);
		receptenList = (ReceptenDoubleListLinearLayout) findViewById(R.id.receptenScreen_linearLayout3);

		topBarLeftButton.setOnClickListener(this);
		receptenList.setOnItemClickListener(this);

		medicamentRepository = GartaLixApplication.getStorage(this);

	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		
		Intent i;

		// id is the index of the clicked child within the list row
		if (id == 2) {

			i = new Intent(this, EditTextActivity.class);

			i.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 1);
			i.putExtra("CAPTION_EXTRA",
					getString(R.string.recepten_screen_nieuwe_voorraad));
			i.putExtra("SCREEN_TITLE_EXTRA",
					getString(R.string.recepten_screen_nieuwe_voorraad));
			i.putExtra("MESSAGE_TEXT_EXTRA",
					getString(R.string.recepten_screen_nieuwe_voorraad_message));
			i.putExtra("LEFT_BUTTON_TITLE_EXTRA", getString(R.string.home));
			// position indexes medicaments, which holds the same list that built the rows in
			// onResume, so the row and the item match.
			i.putExtra("MEDICAMENT_STRUCT_EXTRA",
					(Parcelable) medicaments.get(position));
			// The decimal number flag allows a stock value such as 12.5 to be typed.
			i.putExtra("INPUT_TYPE_EXTRA",
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is read again on every resume, replacing the rows and the stored list together.
		medicaments = medicamentRepository.getMedicaments();
		receptenList.setReceptenItems(medicaments);

	}

	@Override
	public void onStart() {

		super.onStart();

		initBottomMenu();
		highlightMenuItem(1);
	}

}
