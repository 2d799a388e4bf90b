/*
 * Copies a toggle's checked state into the selected flag of the order item whose index is stored
 * as the toggle's Integer tag.
 */
package com.gartalix.home;

import android.widget.CompoundButton;

import com.gartalix.struct.HerhaalmedicatieStruct;

class HerhaalmedicatieCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final HerhaalmedicatieListLinearLayout layout;

	HerhaalmedicatieCheckListener(HerhaalmedicatieListLinearLayout l) {
		layout = l;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The tag is the row index set in setHerhaalmedicatieItems, which matches the position in
		// layout.items.
		int index = ((Integer) buttonView.getTag()).intValue();

		HerhaalmedicatieStruct order = (HerhaalmedicatieStruct) layout.items.get(index);

		order.selected = isChecked;
	}

}
