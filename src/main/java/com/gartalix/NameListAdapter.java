/*
 * Turns a list of items into rows that each show one item's text. A row layout is inflated only
 * when no recycled view is supplied, and the row's TextView is kept in the view tag so that reused
 * rows skip the lookup.
 */
package com.gartalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class NameListAdapter extends ArrayAdapter {
	
	public NameListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private LayoutInflater inflater;
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        
        if (convertView == null) {
        	row = inflater.inflate(R.layout.naam_list_item, null);
        	// The row's TextView is cached in its tag for reuse
        	TextView textView = (TextView) row.findViewById(R.id.naamListItem_textView1);
        	row.setTag(textView);
        } else {
        	row = convertView;
        }
        
        TextView textView = (TextView) row.getTag();
        // Each item is cast to CharSequence, so the list must hold strings or other CharSequence
        // values, or this line throws a ClassCastException.
        textView.setText((CharSequence) getItem(position));
        
        return row;
    }

}
