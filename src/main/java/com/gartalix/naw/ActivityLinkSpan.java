package com.gartalix.naw;

import android.text.style.ClickableSpan;
import android.view.View;

/////////////////////////////////////////////////////////////////////////////
// Custom clickable text span class, linking to an address on the map view //
/////////////////////////////////////////////////////////////////////////////

class ActivityLinkSpan extends ClickableSpan {
	final NawActivity activity;
	final String text;
	
	ActivityLinkSpan(NawActivity act, String text) {
		activity = act;
		this.text = text;
	}
	
	@Override
	public void onClick(View widget) {
		activity.showOnMap(text);
	}
}
