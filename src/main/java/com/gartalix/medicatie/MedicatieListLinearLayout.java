/*
 * Draws a list of medicament names as a vertical stack of inflated rows and turns row clicks into
 * AdapterView-style item callbacks carrying the row's position. setMedicaments must run before
 * clicks can be mapped, and both listeners must be set beforehand because they are called without
 * a null check.
 */
package com.gartalix.medicatie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalix.OverridenLinearLayout;
import com.gartalix.R;
import com.gartalix.struct.MedicamentStruct;

import java.util.ArrayList;

/**
 * This class is responsible for creating the medicaments lists in the "Medicatie" screen.
 * @see MedicatieActivity
 */
public class MedicatieListLinearLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private AdapterView.OnItemLongClickListener longClickListener;
	private AdapterView.OnItemClickListener clickListener;
	private LayoutInflater inflater;
	
	public MedicatieListLinearLayout(Context context) {
		super(context);
		
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MedicatieListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMedicaments(ArrayList medicamentStructs) {
		MedicamentStruct medicamentStruct;
		OverridenLinearLayout item;
		TextView textView;
		
		// The rows are rebuilt from scratch each time, so children always match the given list in
		// order.
		removeAllViews();
		
		for(int i=0;i< medicamentStructs.size();i++) {
			medicamentStruct = (MedicamentStruct)medicamentStructs.get(i);
			item = (OverridenLinearLayout)inflater.inflate(R.layout.clickable_medicatie_edit_text, null);
			textView = (TextView)item.findViewById(R.id.clickableMedicatieEditText_textView1);
			
			textView.setText(medicamentStruct.name);
			// Each row's id is the layout's id plus its position, so the click handlers can find
			// its index by matching ids among the children.
			item.setId(item.getId() + i);
			item.setOnLongClickListener(this);
			item.setOnClickListener(this);
			addView(item);
		}
	}
	
	@Override
	public void onClick(View source) {
		for(int i=0;i<getChildCount();i++) {
			if (getChildAt(i).getId() == source.getId()) {
				// Passes this layout as the view so the listener can tell which list the click
				// came from. The id argument is always 1.
				clickListener.onItemClick(null, this, i, 1);
				break;
			}
		}
	}
	
	@Override
	public boolean onLongClick(View source) {
		for(int i=0;i<getChildCount();i++) {
			if (getChildAt(i).getId() == source.getId()) {
				longClickListener.onItemLongClick(null, this, i, 1);
			}
		}
		
		return true;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		clickListener = listener;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		longClickListener = listener;
	}
}
