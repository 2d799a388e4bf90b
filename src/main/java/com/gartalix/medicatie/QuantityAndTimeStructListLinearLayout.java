/*
 * Builds the list of intake moments as inflated title and detail rows, one per
 * QuantityAndTimeStruct, and maps row clicks and long presses back to the row's position for the
 * registered listeners. Labels and the inflater are loaded once in the constructors, before any
 * call to setStructs.
 */
package com.gartalix.medicatie;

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
import com.gartalix.struct.QuantityAndTimeStruct;

import java.util.ArrayList;

/**
 * This class is responsible for creating the list of intake moments (quantity and time structs).
 */
public class QuantityAndTimeStructListLinearLayout extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private AdapterView.OnItemLongClickListener longClickListener;
	private AdapterView.OnItemClickListener clickListener;
	private LayoutInflater inflater;
	private String nameLabel;
	private String timeLabel;
	private String quantityLabel;
	
	public QuantityAndTimeStructListLinearLayout(Context context) {
		super(context);
		
		loadLabels();
	}
	
	public QuantityAndTimeStructListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		loadLabels();
	}
	
	/**
	 * Maps the three supported fractions to their display text, and any other value to "0".
	 */
	private String fractionToText(float fraction) {
		String text = "0";
		
		if (fraction == 0.25f) {
			text = "1/4";
		} else if (fraction == 0.5f) {
			text = "1/2";
		} else if (fraction == 0.75f) {
			text = "3/4";
		}
		
		return text;
	}
	
	private void loadLabels() {
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	nameLabel = getContext().getString(R.string.detail_screen_inname);
    	quantityLabel = getContext().getString(R.string.detail_screen_aantal);
    	timeLabel = getContext().getString(R.string.detail_screen_tijd);
	}
	
	/**
	 * Replaces all rows. Each detail line reads time label, zero-padded HH:MM, then quantity label
	 * and amount. Hour 8, minute 5, number 1 and part 0.5 give "<time> 08:05 <quantity> 1 1/2",
	 * under the title "<name> 1".
	 */
	public void setStructs(ArrayList structs) {
		StringBuilder sb;
		QuantityAndTimeStruct struct;
		OverridenLinearLayout item;
		TextView titleText;
		EditText detailsText;
		
		removeAllViews();
		
		for(int i=0;i<structs.size();i++) {
			struct = (QuantityAndTimeStruct)structs.get(i);
			sb = new StringBuilder();
			sb.append(timeLabel);
			
			// Create the detail text.
			if (struct.hour < 10) {
				sb.append(" 0");
			} else {
				sb.append(" ");
			}
			
			sb.append(struct.hour);
			
			if (struct.minute < 10) {
				sb.append(":0");
			} else {
				sb.append(":");
			}
			
			sb.append(struct.minute);

			sb.append(" ");
			sb.append(quantityLabel);
			sb.append(" ");
			
			// The same four cases as the intake screen's preview: only a whole number, only a
			// fraction, both separated by a space, or "0" when both are zero.
			if (struct.number == 0 && struct.part == 0) {
				sb.append("0");
			} else if (struct.number > 0 && struct.part == 0) {
				sb.append(struct.number);
			} else if (struct.number == 0 && struct.part > 0) {
				sb.append(fractionToText(struct.part));
			} else {
				sb.append(struct.number + " " + fractionToText(struct.part));
			}
			
			item = (OverridenLinearLayout)inflater.inflate(R.layout.clickable_edit_text, null);
			titleText = (TextView)item.findViewById(R.id.clickableEditText_textView1);
			detailsText = (EditText)item.findViewById(R.id.clickableEditText_editText1);
			
			// The 2000 offset plus the position gives each row its own id, which the handlers
			// below match to find the index.
			item.setId(item.getId() + i + 2000);
			titleText.setText(nameLabel + " " + (i + 1));
			detailsText.setText(sb.toString());
			item.setOnClickListener(this);
			item.setOnLongClickListener(this);
			addView(item);
		}
	}
	
	@Override
	public void onClick(View source) {
		for (int i=0;i<getChildCount();i++) {
			if (source.getId() == getChildAt(i).getId()) {
				// Unlike the medicament list, this passes the clicked row rather than the layout
				// as the view.
				clickListener.onItemClick(null, source, i, 1);
				break;
			}
		}
	}
	
	@Override
	public boolean onLongClick(View source) {
		for (int i=0;i<getChildCount();i++) {
			if (source.getId() == getChildAt(i).getId()) {
				longClickListener.onItemLongClick(null, source, i, 1);
				return true;
			}
		}
		
		// Returning false when no row matches leaves the long press unconsumed.
		return false;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		clickListener = listener;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		longClickListener = listener;
	}
}
