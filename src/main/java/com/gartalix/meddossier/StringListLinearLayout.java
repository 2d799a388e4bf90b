/*
 * Lists strings as numbered rows inflated from clickable_edit_text. Each row is titled with a
 * prefix given by the caller and its 1-based index. Each row is itself the clickable view, so a
 * click is matched by comparing the view's id with each child's id. Matches go to AdapterView
 * listeners with the row index as position and 1 as id.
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

import java.util.ArrayList;

public class StringListLinearLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	private LayoutInflater inflater;
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	
	public StringListLinearLayout(Context context) {
		super(context);
		initInflater();
	}

	public StringListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater();
	}
	
	/**
	 * Called from both constructors after super, when getContext() is available.
	 */
	private void initInflater() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Clears all rows, then adds one per element; an empty list leaves no rows.
	 */
	public void populate(String labelPrefix, ArrayList list) {
		this.removeAllViews();
		
		for (int i=0; i<list.size(); i++) {
			OverridenLinearLayout clickableEditText = (OverridenLinearLayout) inflater.inflate(R.layout.clickable_edit_text, null);
			TextView textView1 = (TextView) clickableEditText.findViewById(R.id.clickableEditText_textView1);
			EditText editText1 = (EditText) clickableEditText.findViewById(R.id.clickableEditText_editText1);
					
			// an ID is needed for onClick() operations
			clickableEditText.setId(clickableEditText.getId()+i+5000);
			
			textView1.setText(labelPrefix+" "+(i+1));
			// Each element is cast to CharSequence; Strings work, and any other type throws
			// ClassCastException.
			editText1.setText((CharSequence) list.get(i));
			
			clickableEditText.setOnClickListener(this);
			clickableEditText.setOnLongClickListener(this);
			
			this.addView(clickableEditText);
		}
	}
	
	@Override
	public void onClick(View view) {
		// The first child whose id equals the clicked view's id is reported.
		for (int i=0; i<getChildCount(); i++) {
			if (view.getId() == this.getChildAt(i).getId()) {
				itemClickListener.onItemClick(null, this, i, 1);
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		for (int i=0; i<getChildCount(); i++) {
			// Returning true consumes the long click, so no normal click follows; false means the
			// view was not a row here.
			if (view.getId() == this.getChildAt(i).getId()) {
				itemLongClickListener.onItemLongClick(null, this, i, 1);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Both listeners must be set before any row is tapped, because the handlers call them without
	 * a null check.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}
}
