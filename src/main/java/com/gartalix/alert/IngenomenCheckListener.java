/*
 * Copies a toggle's checked state into the matching entry of IngenomensListLinearLayout.entries,
 * using the position stored in the toggle's tag by setEntries.
 */
package com.gartalix.alert;

import android.widget.CompoundButton;

import com.gartalix.struct.IngenomensListEntryStruct;

class IngenomenCheckListener implements CompoundButton.OnCheckedChangeListener {

	final IngenomensListLinearLayout layout;
	
	IngenomenCheckListener( IngenomensListLinearLayout layout )
	{
		this.layout = layout;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int index = ((Integer)buttonView.getTag()).intValue();
        
            IngenomensListEntryStruct entry = (IngenomensListEntryStruct)layout.entries.get(index);
            
            entry.active = isChecked;
		
	}
	
}
