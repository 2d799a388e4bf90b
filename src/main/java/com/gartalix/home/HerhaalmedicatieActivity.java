/*
 * This screen shows repeat-medication orders and lets the user change the amount of each one. It
 * also offers either the purchase of the full version or the sending of the orders, depending on
 * whether the full version is unlocked. onCreate wires the list and the two buttons, opens the
 * shared storage, creates the billing helper and starts OrdersLoadTask. A row tap opens
 * EditTextActivity and uses the row's position as the request code. The edited amount then comes
 * back through onActivityResult into the same item, and the list is redrawn. buildEmailMessage and
 * appendMedicamentSummary produce the text that goes into a message.
 */
package com.gartalix.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.gartalix.EditTextActivity;
import com.gartalix.GartaLixApplication;
import com.gartalix.GartaLixHelper;
import com.gartalix.ParentActivity;
import com.gartalix.R;
import com.gartalix.billing.IabHelper;
import com.gartalix.billing.IabInventoryListener;
import com.gartalix.database.MedicationDatabase;
import com.gartalix.struct.HerhaalmedicatieStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HerhaalmedicatieActivity extends ParentActivity implements
		AdapterView.OnItemClickListener {

	static final String logTag = HerhaalmedicatieActivity.class.getName();

	MedicationDatabase dataStore;

	/**
	 * This is a raw list of HerhaalmedicatieStruct. Row positions and request codes index into it,
	 * so its order must match the rows shown in listLayout.
	 */
	ArrayList herhaalmedicatieItems;

	HerhaalmedicatieListLinearLayout listLayout;

	TextView hintText;
	TextView priceText;

	Button purchaseButton;
	Button sendMessageButton;

	SharedPreferences preferences;

	IabHelper billingHelper;
	IabInventoryListener billingListener;

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		if (v.getId() == purchaseButton.getId()) {

			// The product id "full_application" is what the store charges for. The outcome is
			// delivered to HerhaalmedicatiePurchaseListener, not to this method.
			billingHelper.launchPurchaseFlow("full_application",
					new HerhaalmedicatiePurchaseListener(this));

		} else if (v.getId() == sendMessageButton.getId()) {

			new EmailSendTask(this).execute(new Void[0]);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.herhaalmedicatie);

		// Mode 0 is MODE_PRIVATE. This is the same preferences file that the tests read the
		// disclaimer flag and the UUID from.
		preferences = getSharedPreferences("com.gartalixPreferences", 0);

		listLayout = (HerhaalmedicatieListLinearLayout) findViewById(R.id.herhaalmedicatieScreen_linearLayout3);
		hintText = (TextView) findViewById(R.id.herhaalmedicatieScreen_textView2);
		priceText = (TextView) findViewById(R.id.herhaalmedicatieScreen_textView3);
		purchaseButton = (Button) findViewById(R.id.herhaalmedicatieScreen_button1);
		sendMessageButton = (Button) findViewById(R.id.herhaalmedicatieScreen_button2);

		listLayout.setOnItemClickListener(this);
		purchaseButton.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);

		dataStore = GartaLixApplication.getStorage(this);

		billingHelper = new IabHelper();
		billingListener = new HerhaalmedicatieInventoryListener(this);

		// a Void[] is handed on, as the tasks cast their arguments to Void[]
		new OrdersLoadTask(this).execute(new Void[0]);
	}

	@Override
	public void onStart() {

		super.onStart();

		initBottomMenu();
		highlightMenuItem(1);
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {

		HerhaalmedicatieStruct order = (HerhaalmedicatieStruct) herhaalmedicatieItems
				.get(position);

		Intent i = new Intent(this, EditTextActivity.class);

		i.putExtra("SELECTED_BOTTOM_MENU_BUTTON_EXTRA", 1);
		i.putExtra("CAPTION_EXTRA", order.medicament);
		i.putExtra("SCREEN_TITLE_EXTRA",
				getString(R.string.herhaalmedicatie_screen_aantal));
		i.putExtra("MESSAGE_TEXT_EXTRA",
				getString(R.string.herhaalmedicatie_screen_aantal_message));
		i.putExtra("LEFT_BUTTON_TITLE_EXTRA",
				getString(R.string.herhaalmedicatie_screen_terug));
		// The amount is sent as text and comes back as text under the same VALUE_EXTRA key.
		i.putExtra("VALUE_EXTRA", String.valueOf(order.amountNeeded));
		// The decimal flag allows fractional amounts such as 2.5 to be typed.
		i.putExtra("INPUT_TYPE_EXTRA",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		i.putExtra("SHOW_INFO_BUTTON_EXTRA", true);

		// the request code is the index of the order in the list
		startActivityForResult(i, position);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled edit returns a code other than RESULT_OK, so the order keeps its old amount.
		if (resultCode == RESULT_OK) {

			HerhaalmedicatieStruct order = (HerhaalmedicatieStruct) herhaalmedicatieItems
					.get(requestCode);

			// parseFloat throws NumberFormatException on empty or non-numeric text. For example,
			// "2.5" becomes 2.5f.
			order.amountNeeded = Float.parseFloat(data
					.getStringExtra("VALUE_EXTRA"));

			// The same list is handed back so that the layout redraws with the new amount.
			listLayout.setHerhaalmedicatieItems(herhaalmedicatieItems);
		}
	}

	void refreshPurchases() {

		billingHelper.startSetup(new HerhaalmedicatieIabSetupListener(this));
	}

	void updatePurchaseButtons() {

		// Exactly one of the two actions is shown. INVISIBLE keeps the hidden buttons' space, so
		// the layout does not shift.
		if (GartaLixHelper.isFullVersionAccessible(this)) {

			purchaseButton.setVisibility(View.INVISIBLE);
			priceText.setVisibility(View.INVISIBLE);
			sendMessageButton.setVisibility(View.VISIBLE);

		} else {

			purchaseButton.setVisibility(View.VISIBLE);
			priceText.setVisibility(View.VISIBLE);
			sendMessageButton.setVisibility(View.INVISIBLE);
		}
	}

	void showBillingError(int response) {

		// The response code is placed between the message text and a closing ").". For response 7,
		// for example, the text ends " 7).".
		new AlertDialog.Builder(this)
				.setTitle(R.string.herhaalmedicatie_screen_kopen)
				.setMessage(getString(R.string.herhaalmedicatie_screen_kopen_mislukt_part)
						+ " " + response + ").")
				.setPositiveButton(
						R.string.herhaalmedicatie_screen_winkel,
						new UriOpenClickListener(this, Uri
								.parse("market://details?id=" + getPackageName())))
				.setNegativeButton(R.string.herhaalmedicatie_screen_sluiten, null).show();
	}

	/**
	 * Converts the date to a string representation with the format dd-MM-yyyy
	 */
	String formatDate(long time) {

		// The format uses the device's default locale and time zone. Time 0 in UTC, for example,
		// gives "01-01-1970".
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(time));
	}

	/**
	 * The selected orders, one a line: name and amount.
	 */
	String buildEmailMessage() {

		StringBuilder sb = new StringBuilder();
		HerhaalmedicatieStruct order;

		// Orders that are not selected are skipped. With no selection the result is an empty
		// string.
		for (int i = 0; i < herhaalmedicatieItems.size(); i++) {

			order = (HerhaalmedicatieStruct) herhaalmedicatieItems.get(i);

			if (order.selected) {

				// Math.round turns 2.5f into 3 and 2.4f into 2, so a line reads, for example,
				// "name - <aantal text> 3".
				sb.append(order.medicament).append(" - ")
						.append(getString(R.string.herhaalmedicatie_screen_aantal))
						.append(" ").append(Math.round(order.amountNeeded))
						.append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * The repeat medication in the database with its stock.
	 */
	void appendMedicamentSummary(StringBuilder sb, MedicationDatabase db) {

		ArrayList<HerhaalmedicatieStruct> medicaments = db
				.getRepeatedMedicaments();

		for (int i = 0; i < medicaments.size(); i++) {

			// stock is a float and is appended as is, for example "30.0", followed by a blank line
			// between medicaments.
			sb.append(medicaments.get(i).medicament).append("\n")
					.append(getString(R.string.overzicht_med_dos_screen_voorraad))
					.append(" ").append(medicaments.get(i).stock).append("\n\n");
		}
	}

}
