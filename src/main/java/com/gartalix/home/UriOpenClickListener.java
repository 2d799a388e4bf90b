/*
 * Dialog listener that opens its fixed Uri with ACTION_VIEW, whichever dialog button triggers it.
 */
package com.gartalix.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UriOpenClickListener implements DialogInterface.OnClickListener {

	final HerhaalmedicatieActivity activity;
	final Uri uri;

	UriOpenClickListener(HerhaalmedicatieActivity act, Uri u) {

		activity = act;
		uri = u;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent i = new Intent(Intent.ACTION_VIEW, uri);

		// which is not checked, so every button this listener is attached to opens the Uri.
		activity.startActivity(i);

	}

}
