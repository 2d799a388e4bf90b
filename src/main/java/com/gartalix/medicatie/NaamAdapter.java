/*
 * Shows medicine names in a list view and supports prefix filtering. items is the list the
 * ArrayAdapter displays. originalItems is an unfiltered copy that NaamFilter reads from.
 * NaamFilter refills items in place, and lock is the monitor it holds when reading originalItems.
 */
package com.gartalix.medicatie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.gartalix.R;

import java.util.ArrayList;

public class NaamAdapter extends ArrayAdapter<String>
{
    volatile ArrayList<String>  items, originalItems;
    private LayoutInflater      inflater;
    private Filter              filter;
    final Object                lock = new Object();
    
    public NaamAdapter(Context context, int resource, ArrayList<String> items) 
    {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // The copy is needed because filtering clears items. Without it the full name list would
        // be lost after the first filter.
        originalItems = (ArrayList<String>)items.clone();
    }

    @Override
    public Filter getFilter() 
    {
        // One filter is created lazily and reused for every call.
        if (filter == null)
        {
            filter = new NaamFilter(this);
        }

        return filter;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) 
    {
        // New rows keep their TextView as the tag, so recycled rows skip findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.naam_list_item, null);
            final TextView textView = (TextView)convertView.findViewById(R.id.naamListItem_textView1);
            convertView.setTag(textView);
        }
        
        String name = getItem(position);
        TextView textView = (TextView)convertView.getTag();
        textView.setText(name);
        
        return convertView;
    }
}
