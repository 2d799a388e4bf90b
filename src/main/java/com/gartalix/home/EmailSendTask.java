/*
 * Builds a repeat-medication order email and passes it to an email app chooser. doInBackground
 * assembles the body from string resources, values in the activity's shared preferences and the
 * activity's medicament summary and message. onPostExecute then runs on the UI thread and hands
 * that string to sendEmail. sendEmail addresses the mail to the stored doctor address and copies
 * the pharmacy and personal addresses. If the chooser starts without ActivityNotFoundException,
 * each selected row of activity.herhaalmedicatieItems is stored as an order with today's date, and
 * the next alert is scheduled. The task reads the activity's preferences, dataStore and item list
 * directly, so these must be set before it is executed.
 */
package com.gartalix.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gartalix.GartaLixHelper;
import com.gartalix.R;
import com.gartalix.struct.HerhaalmedicatieStruct;

class EmailSendTask extends AsyncTask {

	final HerhaalmedicatieActivity activity;

	EmailSendTask(HerhaalmedicatieActivity act) {

		activity = act;
	}

	/**
	 * The sections go in a fixed order: greeting with the pharmacy name, address block, personal
	 * details, medicament summary, message text and closing. Missing preferences fall back to " "
	 * for the pharmacy name, personal name and street, and to "" for the rest. Either way each
	 * label line is still written.
	 */
	protected String buildEmailBody(Void... params) {

		StringBuilder sbemailBody = new StringBuilder()
				.append(activity
						.getString(R.string.herhaalmedicatie_screen_email_text_part_1))
				.append(" ")
				.append(activity.preferences.getString(
						"APOTHEEK_NAAM_PREFS", " "))
				.append(activity
						.getString(R.string.herhaalmedicatie_screen_email_text_part_2))
				.append("\n\n");

		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_naam))
				.append(" ")
				.append(activity.preferences.getString(
						"NAW_NAAM_PREFS", " "))
				.append("\n");
		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_straathaam))
				.append(" ")
				.append(activity.preferences.getString(
						"NAW_STRAAT_PREFS", " "))
				.append("\n")
				.append(activity
						.getString(R.string.med_dossier_screen_email_huisnummer))
				.append(" ")
				.append(activity.preferences.getString(
						"NAW_HUISNUMMER_PREFS", ""))
				.append("\n")
				.append(activity
						.getString(R.string.med_dossier_screen_email_postcode))
				.append(" ")
				.append(activity.preferences.getString(
						"NAW_POSTCODE_PREFS", ""))
				.append("\n")
				.append(activity
						.getString(R.string.med_dossier_screen_email_woonplast))
				.append(" ")
				.append(activity.preferences.getString(
						"NAW_WOONPLAATS_PREFS", ""))
				.append("\n\n");

		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_geslacht))
				.append(" ")
				.append(activity.preferences
						.getString(
								"PERSOONLIJK_GESLACHT_PREFS",
								"")).append("\n");
		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_geboortedatum))
				.append(" ")
				.append(activity.preferences
						.getString(
								"PERSOONLIJK_GEBOORTEDATUM_PREFS",
								"")).append("\n");
		sbemailBody
				.append(activity
						.getString(R.string.med_dossier_screen_email_burgerservicenummer))
				.append(" ")
				.append(activity.preferences
						.getString(
								"PERSOONLIJK_BURGERSERVICENUMMER_PREFS",
								"")).append("\n");
		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_telefoon))
				.append(" ")
				.append(activity.preferences
						.getString("PERSOONLIJK_TELEFOON_PREFS",
								"")).append("\n");
		sbemailBody.append(
				activity.getString(R.string.med_dossier_screen_email_email))
				.append(" ")
				.append(activity.preferences
						.getString("PERSOONLIJK_EMAIL_PREFS",
								"")).append("\n\n");

		sbemailBody
				.append(activity
						.getString(R.string.herhaalmedicatie_screen_email_text_part_3));
		// appendMedicamentSummary writes into the same builder, so it must stay between text part
		// 3 and text part 4.
		activity.appendMedicamentSummary(sbemailBody, activity.dataStore);

		sbemailBody
				.append(activity
						.getString(R.string.herhaalmedicatie_screen_email_text_part_4))
				.append(activity.buildEmailMessage()).append(" \n\n ")
				.append(activity
						.getString(R.string.herhaalmedicatie_screen_email_text_part_5));

		return sbemailBody.toString();
	}

	@Override
	protected Object doInBackground(Object[] params) {

		// The returned string becomes the result that onPostExecute receives.
		return buildEmailBody((Void[]) params);
	}

	protected void sendEmail(String emailBody) {

		String subject = activity
				.getString(R.string.herhaalmedicatie_screen_email_subject_part);
		String naam = activity.preferences.getString(
				"NAW_NAAM_PREFS", " ");

		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		i.setType("message/rfc822");
		i.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] { activity.preferences.getString(
						"HUISARTS_EMAIL_PREFS", "") });
		// Both CC entries are always sent, even when a stored address is missing and falls back to
		// an empty string.
		i.putExtra(Intent.EXTRA_CC, new String[] {
				activity.preferences.getString(
						"APOTHEEK_EMAIL_PREFS", ""),
				activity.preferences.getString(
						"PERSOONLIJK_EMAIL_PREFS", "") });
		// The subject is the resource text, then the stored name, then ")". For example, the name
		// "A. Test" gives the resource text followed by "A. Test)".
		i.putExtra(Intent.EXTRA_SUBJECT, subject + naam + ")");
		i.putExtra(Intent.EXTRA_TEXT, emailBody);
		try {
			// If startActivity throws ActivityNotFoundException, control jumps to the catch block.
			// Then no order, date or alert update below takes place.
			activity.startActivity(Intent.createChooser(i,
					activity.getString(R.string.med_dossier_screen_email_send_email)));

			// The orders are stored only once the mail can be sent, so an unsent order leaves the
			// stock figures as they are.
			for (int x = 0; x < activity.herhaalmedicatieItems.size(); x++) {

				HerhaalmedicatieStruct order = (HerhaalmedicatieStruct) activity.herhaalmedicatieItems.get(x);

				if (order.selected) {

					Log.i(EmailSendTask.class.getName(),
							"sendEmail() :: Add " + order.medicament + " order.");
					// Math.round rounds the needed amount to the nearest whole number, so 2.5
					// becomes 3 and 2.4 becomes 2.
					activity.dataStore.insertOrder(order.medicamentId,
							Math.round(order.amountNeeded));

				}

			}

			// The date is taken once, so every selected item gets the same date string.
			final String date = activity.formatDate(System
					.currentTimeMillis());

			// A second pass over the same list applies the same selected test as the loop above.
			for (int y = 0; y < activity.herhaalmedicatieItems.size(); y++) {

				if (((HerhaalmedicatieStruct) activity.herhaalmedicatieItems.get(y)).selected)
					activity.dataStore.updateLastOrderDate(
							((HerhaalmedicatieStruct) activity.herhaalmedicatieItems.get(y)).medicamentId,
							date);
			}

			// Runs only after all order rows and last-order dates have been written.
			GartaLixHelper.scheduleNextAlert(activity);

		} catch (ActivityNotFoundException ex) {
			// This is the only feedback when no app can handle the intent.
			Toast.makeText(
					activity,
					R.string.med_dossier_screen_email_no_email_clients_installed,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPostExecute(Object result) {

		// result is the body string built by doInBackground.
		sendEmail((String) result);
	}

}
