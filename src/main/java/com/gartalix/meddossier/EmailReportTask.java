/*
 * Builds the medical dossier text off the UI thread and hands it to an app chosen by the user for
 * sending. doInBackground calls GartaLixHelper.buildDossierText with the activity and true.
 * onPostExecute runs on the UI thread and passes the text to sendEmail, which puts a fixed opening
 * line from resources above the text, builds the subject and starts an ACTION_SEND chooser. The
 * task holds the activity for its whole run.
 */
package com.gartalix.meddossier;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gartalix.GartaLixHelper;
import com.gartalix.R;

class EmailReportTask extends AsyncTask<Void, Void, String> {

	final MedDossierActivity activity;
	
	EmailReportTask(MedDossierActivity act) {
		activity = act;
	}
	
	@Override
    protected String doInBackground(Void... arg0) {
		return GartaLixHelper.buildDossierText(activity, true);
	}

	@Override
	protected void onPostExecute(String result) {
		sendEmail(result);
	}
	
	protected void sendEmail(String result) {
		SharedPreferences sp = activity.getSharedPreferences("com.gartalixPreferences", Context.MODE_PRIVATE);
		StringBuilder bodyBuilder = new StringBuilder();
		StringBuilder subjectBuilder = new StringBuilder();
		
		bodyBuilder.append(activity.getString(R.string.med_dossier_screen_email_line_1)).append("\n\n");
		bodyBuilder.append(result);
		subjectBuilder.append(activity.getString(R.string.med_dossier_screen_email_subject_part));
		
		// The name is appended only when the key is stored; otherwise the subject is the bare
		// resource text, with no trailing comma.
		if (sp.contains("NAW_NAAM_PREFS")) {
			subjectBuilder.append(", ");
			subjectBuilder.append(sp.getString("NAW_NAAM_PREFS", " "));
		}
		
	    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

	    // The message/rfc822 type restricts the chooser to apps that declare they handle that MIME
	    // type.
	    emailIntent.setType("message/rfc822");
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectBuilder.toString());
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyBuilder.toString());

	    // If no app can handle the intent, ActivityNotFoundException is caught and a short toast
	    // is shown instead of crashing.
	    try {
	    	activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.med_dossier_screen_email_send_email)));
	    } catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.med_dossier_screen_email_no_email_clients_installed, Toast.LENGTH_SHORT).show();
	    }
	}
}
