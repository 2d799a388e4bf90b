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

		removeAllViews();

		LinearLayout tempLayout;

		OverridenLinearLayout tempLayout2;
		OverridenLinearLayout tempLayout3;

		TextView tempTextView;
		TextView tempTextView2;

		EditText tempEditText;
		EditText tempEditText2;

		MedicamentStruct medicamentStruct;

		for (int i = 0; i < medicaments.size(); i++) {

			tempLayout = (LinearLayout) inflater.inflate(
					R.layout.half_clickable_titled_double_edit_text, null);

			tempLayout2 = (OverridenLinearLayout) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_linearLayout2);

			tempLayout3 = (OverridenLinearLayout) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_linearLayout3);

			tempTextView = (TextView) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView1);

			tempEditText = (EditText) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_editText1);

			tempTextView2 = (TextView) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView2);

			tempEditText2 = (EditText) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_editText2);

			TextView tv3 = (TextView) tempLayout
					.findViewById(R.id.halfClickableTitledDoubleEditText_textView3);

			tempLayout.setId(tempLayout.getId() + i);
			tempLayout2.setTag(new Integer(tempLayout.getId()));
			tempLayout3.setTag(new Integer(tempLayout.getId()));

			tempTextView.setText(dateLabel);
			tempTextView2.setText(stockLabel);
			
			medicamentStruct = (MedicamentStruct) medicaments.get(i);
			tv3.setText(medicamentStruct.name);

			
			
			tempEditText.setText(medicamentStruct.mutationDate);

			tempEditText2.setText(String.valueOf(medicamentStruct.stock));

			tempLayout2.setOnClickListener(this);
			tempLayout3.setOnClickListener(this);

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
