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

	private LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private AdapterView.OnItemClickListener itemClickListener;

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

		removeAllViews();

		LinearLayout tempLayout;
		TextView tempTextView;
		EditText tempEditText;

		HerhaalmedicatieStruct medicamentStruct;

		for (int i = 0; i < items.size(); i++) {

			tempLayout = (LinearLayout) inflater.inflate(
					R.layout.herhaalmedicatie_list_item, null);

			OverridenLinearLayout tempLayout2 = (OverridenLinearLayout) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem__linearLayout5);

			tempTextView = (TextView) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem_textView1);

			tempEditText = (EditText) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText1);

			EditText quantityEditText = (EditText) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText2);

			EditText dosageEditText = (EditText) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText3);

			EditText amountEditText = (EditText) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem_editText4);

			EditText noteEditText = (EditText) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem__editText5);

			ToggleButton orderToggle = (ToggleButton) tempLayout
					.findViewById(R.id.herhaalmedicatieListItem__toggleButton1);

			medicamentStruct = (HerhaalmedicatieStruct) items.get(i);

			tempLayout.setId(tempLayout.getId() + i);
			tempLayout2.setTag(new Integer(tempLayout.getId()));

			tempTextView.setText(recipeLabel + " " + (i + 1));

			tempEditText.setText(medicamentStruct.medicament);

			quantityEditText.setText(String.valueOf(medicamentStruct.amountNeeded));

			dosageEditText.setText(medicamentStruct.lastOrderDate);

			if (medicamentStruct.amount > 0
					&& medicamentStruct.amount < medicamentStruct.stock) {

				amountEditText.setText(String.valueOf(medicamentStruct.amount));
			} else {
				amountEditText.setText(String.valueOf(medicamentStruct.stock));
			}

			noteEditText.setText(medicamentStruct.reorderDate);

			tempLayout2.setOnClickListener(this);

			orderToggle.setChecked(medicamentStruct.selected);

			orderToggle.setTag(new Integer(i));

			orderToggle
					.setOnCheckedChangeListener(new HerhaalmedicatieCheckListener(
							this));

			addView(tempLayout);
		}

	}

	public void onClick(View v) {

		for (int i = 0; i < getChildCount(); i++) {

			LinearLayout linearLayout1 = (LinearLayout) getChildAt(i);

			for (int j = 0; j < linearLayout1.getChildCount(); j++) {

				View view = linearLayout1.getChildAt(j);

				if (((linearLayout1.getId()) == ((Integer) v.getTag())
						.intValue()) && (v.getId() == view.getId())) {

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
