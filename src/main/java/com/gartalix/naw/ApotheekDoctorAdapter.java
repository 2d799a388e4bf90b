/*
 * Shows a list of ApotheekDoctorStruct items as rows, with the item's name in the first label and
 * its city in the second. The constructor fetches one LayoutInflater that all rows share. getView
 * inflates apotheek_list_item only when no row is offered for reuse, and stores an
 * ApotheekDoctorViewHolder in the new row's tag. It then always reads the holder back from the tag
 * to fill both labels.
 */
package com.gartalix.naw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartalix.R;
import com.gartalix.struct.ApotheekDoctorStruct;

import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////////
// A custom adapter implementation for the pharmacy / general practitioner list (pharmacies) //
///////////////////////////////////////////////////////////////////////////////////////////////

public class ApotheekDoctorAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#ArrayAdapter(Context, int, List)
	 */
	public ApotheekDoctorAdapter(Context context, int viewResourceId, List data) {
		super(context, viewResourceId, data);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ApotheekDoctorViewHolder holder;
		
		// A reused row already carries its holder, so the two findViewById lookups run only once
		// for each created row.
		if(v==null){
			holder = new ApotheekDoctorViewHolder(this);
			v = inflater.inflate(R.layout.apotheek_list_item, null);
			holder.firstLabel = (TextView)v.findViewById(R.id.apotheekListItem_textView1);
			holder.secondLabel = (TextView)v.findViewById(R.id.apotheekListItem_textView2);
			v.setTag(holder);
		}
        // A row passed in for reuse must carry an ApotheekDoctorViewHolder tag, and each item must
        // be an ApotheekDoctorStruct; otherwise these casts throw ClassCastException.
        ApotheekDoctorViewHolder fetchedHolder = (ApotheekDoctorViewHolder) v.getTag();
        fetchedHolder.firstLabel.setText(((ApotheekDoctorStruct)getItem(position)).name);
        fetchedHolder.secondLabel.setText(((ApotheekDoctorStruct)getItem(position)).city);
		return v;
	}
}
