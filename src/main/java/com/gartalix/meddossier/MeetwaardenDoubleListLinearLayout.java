/*
 * Shows level entries as titled rows inflated from clickable_titled_double_edit_text. Each row has
 * a numbered title, the entry label, and the level followed by its unit. populate always adds one
 * empty row after the data, so a list of n entries gives n+1 rows. Clicks on any row, including
 * the empty one, go to the item click listener. A long click on the empty last row is consumed
 * with no action. Rows are matched to clicks through an id built from the index and tags on their
 * two clickable sections.
 */
package com.gartalix.meddossier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalix.OverridenLinearLayout;
import com.gartalix.R;
import com.gartalix.struct.BloedPlasmaStruct;

import java.util.ArrayList;

public class MeetwaardenDoubleListLinearLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Instance initialisers run after the super constructor, so getContext() is valid here.
	 */
	private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	private String bloedOfPlasmaLabel;
	private String spiegelLabel;
	private String waardeLabel;
	
	public MeetwaardenDoubleListLinearLayout(Context context) {
		super(context);
		bloedOfPlasmaLabel = context.getString(R.string.meetwaarden_screen_bloed_of_plasmaspiegel);
		spiegelLabel = context.getString(R.string.meetwaarden_screen_bloed_plasma_spiegel);
		waardeLabel = context.getString(R.string.meetwaarden_screen_waarde);
	}
	
	public MeetwaardenDoubleListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		bloedOfPlasmaLabel = context.getString(R.string.meetwaarden_screen_bloed_of_plasmaspiegel);
		spiegelLabel = context.getString(R.string.meetwaarden_screen_bloed_plasma_spiegel);
		waardeLabel = context.getString(R.string.meetwaarden_screen_waarde);
	}
		
	/**
	 * Finds input case-insensitively in R.array.bloed_of_plasma and returns the string at the same
	 * index of R.array.bloed_of_plasma_measurement. The two arrays must therefore stay in the same
	 * order, and the second must be at least as long. The first match wins. A null input or no
	 * match returns "".
	 */
	private String lookupMeasurement(String input) {
		String theLookup = "";
		
		if (input != null) {
			String[] lookupArray = getContext().getResources().getStringArray(R.array.bloed_of_plasma);

			for (int i=0; i<lookupArray.length; i++) {
				if (input.equalsIgnoreCase(lookupArray[i])) {
					theLookup = getContext().getResources().getStringArray(R.array.bloed_of_plasma_measurement)[i];
					break;
				}
			}
		}

		return theLookup;
	}
	
	public void populate(ArrayList list) {
		this.removeAllViews();
		
		// One extra row for the empty entry, for example 2 entries give 3 rows titled 1 to 3.
		int padListSize = list.size()+1;
		
		for (int i=0; i<padListSize; i++) {
			LinearLayout meetwaardenDoubleEditText = (LinearLayout) inflater.inflate(R.layout.clickable_titled_double_edit_text, null);
			OverridenLinearLayout linearLayout2 = (OverridenLinearLayout) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_linearLayout2);
			OverridenLinearLayout linearLayout3 = (OverridenLinearLayout) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_linearLayout3);
			TextView textView1 = (TextView) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_textView1);
			EditText editText1 = (EditText) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_editText1);
			TextView textView2 = (TextView) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_textView2);
			EditText editText2 = (EditText) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_editText2);		
			TextView textView3 = (TextView) meetwaardenDoubleEditText.findViewById(R.id.clickableTitledDoubleEditText_textView3);
					
			// an ID is needed for onClick() operations
			meetwaardenDoubleEditText.setId(meetwaardenDoubleEditText.getId()+i);
			
			// tag the clickable parts with the row id
			linearLayout2.setTag(new Integer(meetwaardenDoubleEditText.getId()));
			linearLayout3.setTag(new Integer(meetwaardenDoubleEditText.getId()));
			
			textView1.setText(bloedOfPlasmaLabel);
			textView2.setText(waardeLabel);
			textView3.setText(spiegelLabel+" "+(i+1));
			
			// the last row is an empty one; avoid going out of bounds
			if (i != list.size()) {
				String label = ((BloedPlasmaStruct)list.get(i)).label;
				
				editText1.setText(label);
				
				// A level of -1 marks an entry with no value and leaves the field empty. A level
				// of 2.5 whose label matches an array entry shows "2.5 " followed by that entry's
				// unit. With no matching label it shows "2.5 " with a trailing space.
				if (((BloedPlasmaStruct)list.get(i)).level != -1f) {
					editText2.setText(String.valueOf(((BloedPlasmaStruct)list.get(i)).level)+" "+lookupMeasurement(label));
				}
			}
			
			linearLayout2.setOnLongClickListener(this);
			linearLayout3.setOnLongClickListener(this);
			linearLayout2.setOnClickListener(this);
			linearLayout3.setOnClickListener(this);
					
			this.addView(meetwaardenDoubleEditText);
		}
	}
	
	@Override
	public void onClick(View view) {
		
		// Scans each row and its direct children. A match needs the row id to equal the view's
		// tag, and the view's id to equal a child's id.
		for (int parent=0; parent<getChildCount(); parent++) {
			LinearLayout meetwaardenDoubleEditText = (LinearLayout) this.getChildAt(parent);

			for (int k=0; k<meetwaardenDoubleEditText.getChildCount(); k++) {
				View theChild = meetwaardenDoubleEditText.getChildAt(k);
			
				if ( (meetwaardenDoubleEditText.getId() == ((Integer)view.getTag()).intValue()) && 
					 (view.getId() == theChild.getId()) ) {
					
					// The row index goes in as position and the child index k as id, so the
					// listener can tell which section was tapped. A position equal to the data
					// size means the empty row.
					itemClickListener.onItemClick(null, this, parent, k);
					break;
				}						
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {

		// Uses the same row and section matching as onClick.
		for (int parent=0; parent<getChildCount(); parent++) {
			LinearLayout meetwaardenDoubleEditText = (LinearLayout) getChildAt(parent);

			for (int k=0; k<meetwaardenDoubleEditText.getChildCount(); k++) {
				View theChild = meetwaardenDoubleEditText.getChildAt(k);
				
				if ( (meetwaardenDoubleEditText.getId() == ((Integer)view.getTag()).intValue()) && 
					 (view.getId() == theChild.getId()) ) {
					
					// the last (empty) row has no long click action
					if (parent < this.getChildCount()-1) {
						itemLongClickListener.onItemLongClick(null, this, parent, -1);
					}
					
					// Returns true even for the empty row, so its long click is consumed and no
					// normal click follows.
					return true;
				}
			}
		}
		
		return false;
	}
			
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Both listeners must be set before any row is tapped, because the handlers call them without
	 * a null check.
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}
	
}
