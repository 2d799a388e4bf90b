/*
 * Shows repeat-order items as one inflated row each and forwards clicks on a row's amount area to
 * an AdapterView.OnItemClickListener as (row, child index). setHerhaalmedicatieItems rebuilds
 * every row and keeps a reference to the list. HerhaalmedicatieCheckListener writes toggle changes
 * back into the items of that list. setOnItemClickListener must be called before any amount area
 * can be clicked.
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
import android.widget.ToggleButton;

import com.gartalix.OverridenLinearLayout;
import com.gartalix.R;
import com.gartalix.struct.HerhaalmedicatieStruct;

import java.util.ArrayList;

public class HerhaalmedicatieListLinearLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Field initializers run after the superclass constructor, so getContext() is already
	 * available here.
	 */
	private LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * This is the same list instance the caller passes in, so toggle changes reach the caller's
	 * items.
	 */
	ArrayList items;

	private String recipeLabel;

	public HerhaalmedicatieListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		recipeLabel = context
				.getString(R.string.herhaalmedicatie_screen_recept);
	}

	public HerhaalmedicatieListLinearLayout(Context context) {
		super(context);
		recipeLabel = context
				.getString(R.string.herhaalmedicatie_screen_recept);
	}

	public void setHerhaalmedicatieItems(ArrayList items) {

		this.items = items;

		// Clears the old rows so a repeated call replaces the list instead of adding to it.
		removeAllViews();

		LinearLayout itemLayout;
		TextView titleTextView;
		EditText medicamentEditText;

		HerhaalmedicatieStruct medicamentStruct;

		for (int i = 0; i < items.size(); i++) {

			itemLayout = (LinearLayout) inflater.inflate(
					R.layout.herhaalmedicatie_list_item, null);

			OverridenLinearLayout amountLayout = (OverridenLinearLayout) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem__linearLayout5);

			titleTextView = (TextView) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem_textView1);

			medicamentEditText = (EditText) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText1);

			EditText quantityEditText = (EditText) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText2);

			EditText lastOrderDateEditText = (EditText) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText3);

			EditText stockEditText = (EditText) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText4);

			EditText reorderDateEditText = (EditText) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem__editText5);

			ToggleButton orderToggle = (ToggleButton) itemLayout
					.findViewById(R.id.herhaalmedicatieListItem__toggleButton1);

			medicamentStruct = (HerhaalmedicatieStruct) items.get(i);

			// Each row gets the inflated id plus its index, for example X, X+1, X+2. The amount
			// area stores that id as its tag so onClick can find its row.
			itemLayout.setId(itemLayout.getId() + i);
			amountLayout.setTag(new Integer(itemLayout.getId()));

			// Rows are numbered from 1, while the toggle tags below count from 0.
			titleTextView.setText(recipeLabel + " " + (i + 1));

			medicamentEditText.setText(medicamentStruct.medicament);

			quantityEditText.setText(String.valueOf(medicamentStruct.amountNeeded));

			lastOrderDateEditText.setText(medicamentStruct.lastOrderDate);

			// The stock field shows amount only when it lies between 0 and stock, exclusive. With
			// stock 30, an amount of 10 shows 10, but 0 or 40 show 30.
			if (medicamentStruct.amount > 0
					&& medicamentStruct.amount < medicamentStruct.stock) {

				stockEditText.setText(String.valueOf(medicamentStruct.amount));
			} else {
				stockEditText.setText(String.valueOf(medicamentStruct.stock));
			}

			reorderDateEditText.setText(medicamentStruct.reorderDate);

			amountLayout.setOnClickListener(this);

			// The state is set before any listener is attached, so showing a row writes nothing
			// back into the item.
			orderToggle.setChecked(medicamentStruct.selected);

			// The toggle's tag is the index into items that HerhaalmedicatieCheckListener reads.
			orderToggle.setTag(new Integer(i));

			orderToggle
					.setOnCheckedChangeListener(new HerhaalmedicatieCheckListener(
							this));

			addView(itemLayout);
		}

	}

	/**
	 * Finds the row whose id equals the clicked view's tag, then the direct child of that row
	 * whose id equals the clicked view's id. It reports them as position i and id j. The break
	 * leaves only the inner loop, and the remaining rows are still scanned.
	 */
	public void onClick(View v) {

		for (int i = 0; i < getChildCount(); i++) {

			LinearLayout itemLayout = (LinearLayout) getChildAt(i);

			for (int j = 0; j < itemLayout.getChildCount(); j++) {

				View view = itemLayout.getChildAt(j);

				if (((itemLayout.getId()) == ((Integer) v.getTag())
						.intValue()) && (v.getId() == view.getId())) {

					// The AdapterView argument is null. If no listener has been set, this call
					// throws.
					itemClickListener.onItemClick(null,
							HerhaalmedicatieListLinearLayout.this, i, j);

					break;
				}
			}

		}

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
