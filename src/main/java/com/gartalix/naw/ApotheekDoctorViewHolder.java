/*
 * Keeps one list row's two labels together, so ApotheekDoctorAdapter can store them in the row's
 * tag and refill them without view lookups.
 */
package com.gartalix.naw;

import android.widget.TextView;

///////////////////////////////////////////////////////
// Class displaying a pharmacy / general practitioner //
///////////////////////////////////////////////////////

class ApotheekDoctorViewHolder {
	public TextView firstLabel;
	public TextView secondLabel;
	final ApotheekDoctorAdapter adapter;
	
	ApotheekDoctorViewHolder(ApotheekDoctorAdapter initAdapter){
		adapter=initAdapter;
	}
}
