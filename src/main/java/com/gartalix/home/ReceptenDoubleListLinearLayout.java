/*
 * Shows each medicament as one inflated row with its name, mutation date and stock, under labels
 * read once in the constructor. Both the date area and the stock area are clickable. onClick
 * forwards a click as (row, child index) to the listener set with setOnItemClickListener.
 * setReceptenItems rebuilds all rows on each call.
 */
package com.gartalix.home;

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
import com.gartalix.struct.MedicamentStruct;

import java.util.ArrayList;

public class ReceptenDoubleListLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private AdapterView.OnItemClickListener itemClickListener;

	private String dateLabel;

	private String stockLabel;

	public ReceptenDoubleListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dateLabel = context.getString(R.string.recepten_screen_mutatie_datum);
		stockLabel = context.getString(R.string.recepten_screen_voorraad);
	}

	public ReceptenDoubleListLinearLayout(Context context) {
		super(context);
		dateLabel = context.getString(R.string.recepten_screen_mutatie_datum);
		stockLabel = context.getString(R.string.recepten_screen_voorraad);
	}

	public void setReceptenItems(ArrayList medicaments) {

		// Clears the old rows so each call shows only the given list.
		removeAllViews();

		LinearLayout itemLayout;

		OverridenLinearLayout dateLayout;
		OverridenLinearLayout stockLayout;

		TextView dateTitleTextView;
		TextView stockTitleTextView;

		EditText dateEditText;
		EditText stockEditText;

		MedicamentStruct medicamentStruct;

		for (int i = 0; i < medicaments.size(); i++) {

			itemLayout = (LinearLayout) inflater.inflate(
					R.layout.half_clickable_titled_double_edit_text, null);

			dateLayout = (OverridenLinearLayout) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_linearLayout2);

			stockLayout = (OverridenLinearLayout) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_linearLayout3);

			dateTitleTextView = (TextView) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView1);

			dateEditText = (EditText) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_editText1);

			stockTitleTextView = (TextView) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView2);

			stockEditText = (EditText) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_editText2);

			TextView nameTextView = (TextView) itemLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView3);

			// Rows get the inflated id plus their index. Both clickable areas carry that id as
			// their tag, so a click can be traced to its row.
			itemLayout.setId(itemLayout.getId() + i);
			dateLayout.setTag(new Integer(itemLayout.getId()));
			stockLayout.setTag(new Integer(itemLayout.getId()));

			dateTitleTextView.setText(dateLabel);
			stockTitleTextView.setText(stockLabel);
			
			medicamentStruct = (MedicamentStruct) medicaments.get(i);
			nameTextView.setText(medicamentStruct.name);

			
			
			dateEditText.setText(medicamentStruct.mutationDate);

			stockEditText.setText(String.valueOf(medicamentStruct.stock));

			dateLayout.setOnClickListener(this);
			stockLayout.setOnClickListener(this);

			addView(itemLayout);
		}

	}

	/**
	 * Matches the row whose id equals the clicked view's tag, then the direct child with the
	 * clicked view's id. The child index j is passed as id, and ReceptenActivity reacts only to 2.
	 * The break ends only the inner loop.
	 */
	public void onClick(View v) {

		for (int i = 0; i < getChildCount(); i++) {

			LinearLayout itemLayout = (LinearLayout) getChildAt(i);

			for (int j = 0; j < itemLayout.getChildCount(); j++) {

				View view = itemLayout.getChildAt(j);

				if (((itemLayout.getId()) == ((Integer) v.getTag())
						.intValue()) && (v.getId() == view.getId())) {

					// A click before setOnItemClickListener has been called throws here, because
					// itemClickListener is still null.
					itemClickListener.onItemClick(null,
							ReceptenDoubleListLinearLayout.this, i, j);

					break;
				}
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
