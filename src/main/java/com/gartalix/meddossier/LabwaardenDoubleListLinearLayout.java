/*
 * Shows lab-value entries as rows inflated from clickable_double_edit_text. Each row has two
 * labelled fields: a day-month-year date and a requester. Clicks and long clicks on a row are
 * passed to AdapterView listeners, with the row index as the position. populate rebuilds every row
 * from a list, and addItem appends one row. Each row gets an id made from its layout id plus its
 * index. Its two clickable sections are tagged with that id, so onClick and onLongClick can find
 * the tapped row.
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
import com.gartalix.struct.MeetwaardenStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LabwaardenDoubleListLinearLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Instance initialisers run after the super constructor returns, so getContext() is already
	 * set here.
	 */
	private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Both listeners stay null until their setters are called, and the click handlers call them
	 * without a check, so they must be set before any row is tapped.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	/**
	 * Labels are read once in the constructors and reused for every row.
	 */
	private String meetmomentLabel;
	private String aanvragerLabel;
	
	public LabwaardenDoubleListLinearLayout(Context context) {
		super(context);
		meetmomentLabel = context.getString(R.string.labwaarden_screen_meetmoment);
		aanvragerLabel = context.getString(R.string.labwaarden_screen_aanvrager);
	}
	
	public LabwaardenDoubleListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		meetmomentLabel = context.getString(R.string.labwaarden_screen_meetmoment);
		aanvragerLabel = context.getString(R.string.labwaarden_screen_aanvrager);
	}
	
	/**
	 * Formats with the default locale and time zone as zero-padded dd-MM-yyyy; a new formatter is
	 * created on each call.
	 */
	private String formatDate(long dateTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		return formatter.format(new Date(dateTime));
	}
			
	/**
	 * Uses the current child count as the id offset, so a row appended after three existing rows
	 * gets layout id + 3, the same id populate would give a fourth row.
	 */
	public void addItem(MeetwaardenStruct item) {
		// With a null parent, the root's layout_* attributes from the XML are not applied.
		LinearLayout clickableDoubleEditText = (LinearLayout) inflater.inflate(R.layout.clickable_double_edit_text, null);
		OverridenLinearLayout linearLayout2 = (OverridenLinearLayout) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_linearLayout2);
		OverridenLinearLayout linearLayout3 = (OverridenLinearLayout) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_linearLayout3);
		TextView textView1 = (TextView) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_textView1);
		EditText editText1 = (EditText) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_editText1);
		TextView textView2 = (TextView) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_textView2);
		EditText editText2 = (EditText) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_editText2);
				
		clickableDoubleEditText.setId(clickableDoubleEditText.getId()+getChildCount());
		
		// Both sections carry the row id, because a click reaches onClick through the section, not
		// the row.
		linearLayout2.setTag(new Integer(clickableDoubleEditText.getId()));
		linearLayout3.setTag(new Integer(clickableDoubleEditText.getId()));
		
		textView1.setText(meetmomentLabel);
		textView2.setText(aanvragerLabel);
		
		editText1.setText(formatDate(item.date));
		editText2.setText(item.requester);
		
		linearLayout2.setOnLongClickListener(this);
		linearLayout3.setOnLongClickListener(this);
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
		
		this.addView(clickableDoubleEditText);		
	}
	
	/**
	 * Clears all rows, then adds one per element. The raw list's elements are cast to
	 * MeetwaardenStruct, so an element of any other type throws ClassCastException. An empty list
	 * leaves no rows.
	 */
	public void populate(ArrayList list) {
		this.removeAllViews();

		for (int i=0; i<list.size(); i++) {
			LinearLayout clickableDoubleEditText = (LinearLayout) inflater.inflate(R.layout.clickable_double_edit_text, null);
			OverridenLinearLayout linearLayout2 = (OverridenLinearLayout) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_linearLayout2);
			OverridenLinearLayout linearLayout3 = (OverridenLinearLayout) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_linearLayout3);
			TextView textView1 = (TextView) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_textView1);
			EditText editText1 = (EditText) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_editText1);
			TextView textView2 = (TextView) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_textView2);
			EditText editText2 = (EditText) clickableDoubleEditText.findViewById(R.id.clickableDoubleEditText_editText2);
					
			// Row i gets id layout id + i, which keeps ids distinct among rows built here.
			clickableDoubleEditText.setId(clickableDoubleEditText.getId()+i);
			
			linearLayout2.setTag(new Integer(clickableDoubleEditText.getId()));
			linearLayout3.setTag(new Integer(clickableDoubleEditText.getId()));
			
			textView1.setText(meetmomentLabel);
			textView2.setText(aanvragerLabel);
			
			editText1.setText(formatDate(((MeetwaardenStruct)list.get(i)).date));
			editText2.setText(((MeetwaardenStruct)list.get(i)).requester);
			
			linearLayout2.setOnLongClickListener(this);
			linearLayout3.setOnLongClickListener(this);
			linearLayout2.setOnClickListener(this);
			linearLayout3.setOnClickListener(this);
			
			this.addView(clickableDoubleEditText);
		}
	}

	@Override
	public void onClick(View view) {
		// A row matches when its id equals the clicked view's tag and the view's id equals that of
		// one of the row's direct children. The listener gets the row index as position and a
		// constant 1 as id. The break ends only the inner loop.
		for (int parent=0; parent<getChildCount(); parent++) {
			LinearLayout clickableDoubleEditText = (LinearLayout) this.getChildAt(parent);

			for (int k=0; k<clickableDoubleEditText.getChildCount(); k++) {
				View theChild = clickableDoubleEditText.getChildAt(k);
			
				// The tag is cast to Integer; every view registered with this listener was tagged
				// in addItem or populate.
				if ( (clickableDoubleEditText.getId() == ((Integer)view.getTag()).intValue()) && 
					 (view.getId() == theChild.getId()) ) {
					
					itemClickListener.onItemClick(null, this, parent, 1);
					break;
				}						
			}
		}		
	}

	@Override
	public boolean onLongClick(View view) {

		// Uses the same matching as onClick. Returning true consumes the long click, so no normal
		// click follows it. Returning false lets the touch carry on as usual when no row matches.
		for (int parent=0; parent<getChildCount(); parent++) {
			LinearLayout clickableDoubleEditText = (LinearLayout) getChildAt(parent);

			for (int k=0; k<clickableDoubleEditText.getChildCount(); k++) {
				View theChild = clickableDoubleEditText.getChildAt(k);
				
				if ( (clickableDoubleEditText.getId() == ((Integer)view.getTag()).intValue()) && 
					 (view.getId() == theChild.getId()) ) {
					
					// The AdapterView argument is null, so a listener must rely only on position
					// and id.
					itemLongClickListener.onItemLongClick(null, this, parent, 1);
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}
}
