/*
 * Shows one row per IngenomensListEntryStruct with its name and a toggle for whether it is active,
 * and keeps a reference to the list it was given. setEntries rebuilds all rows, tags each toggle
 * with its position and attaches an IngenomenCheckListener, which writes toggle changes back into
 * that same list.
 */
package com.gartalix.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gartalix.R;
import com.gartalix.struct.IngenomensListEntryStruct;

import java.util.ArrayList;

public class IngenomensListLinearLayout extends LinearLayout
{
    private LayoutInflater inflater;
    
    ArrayList entries;
    
    public IngenomensListLinearLayout(Context context) {
        super(context);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public IngenomensListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setEntries( ArrayList entries )
    {
        this.entries = entries;
        this.removeAllViews();
        for( int i = 0; i < entries.size(); i++ )
        {
            LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.ingenomens_list_item, null);
            TextView label = (TextView)ll.findViewById(R.id.ingenomensListItem_textView1);
            ToggleButton takenToggle = (ToggleButton)ll.findViewById(R.id.ingenomensListItem_toggleButton1);
            IngenomensListEntryStruct entry = (IngenomensListEntryStruct)entries.get(i);
            ll.setId( ll.getId() + i );
            
            label.setText(entry.name);
            // The checked state is set before the listener is attached, so filling in the row does
            // not write back into the entry.
            takenToggle.setChecked(entry.active);
            takenToggle.setTag(new Integer(i));
            takenToggle.setOnCheckedChangeListener(new IngenomenCheckListener(this));
            this.addView(ll);
        }
    }
}
