/*
 * Filters NaamAdapter's names by a case-insensitive prefix. performFiltering builds the matching
 * list from originalItems, and publishResults copies it into the adapter's displayed items and
 * notifies the view.
 */
package com.gartalix.medicatie;

import android.widget.Filter;

import java.util.ArrayList;

class NaamFilter extends Filter
{
    final NaamAdapter adapter;
    
    NaamFilter(NaamAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence prefix) 
    {
        //Initiate our results object
        FilterResults results = new FilterResults();

        //Without a prefix, use all original items
        if (prefix == null || prefix.length() == 0)
        {
            synchronized (adapter.lock) 
            {
                results.values = adapter.originalItems;
                results.count = adapter.originalItems.size();
            }
        } 
        else
        {
            // Both the prefix and each name are lowercased, so "par" matches "Paracetamol".
            final String prefixString = prefix.toString().toLowerCase();

            ArrayList<String> allItems = adapter.originalItems;
            final int count = allItems.size();

            // The capacity is set to count, since no more than every item can match.
            final ArrayList<String> newItems = new ArrayList<String>(count);

            String item;
            for (int i = 0; i < count; i++) 
            {
               item = allItems.get(i);
               if (item.toLowerCase().startsWith(prefixString)) 
               {
                   newItems.add(item);
               }
            }

            //Set and return
            results.values = newItems;
            results.count = newItems.size();
        }

          return results;
    }
    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) 
    {
            // The displayed list is cleared before every refill, including when nothing matches.
            adapter.items.clear();

        if (results.count > 0) 
        {
            final ArrayList<String>  values = (ArrayList<String>)results.values;
            for (int i = 0; i < values.size(); i++)
            {
                adapter.items.add(values.get(i));
            }
            adapter.notifyDataSetChanged();
        } 
        else
        {
            // With zero matches the list stays empty and the adapter reports its data as
            // invalidated.
            adapter.notifyDataSetInvalidated();
        }
    }
}
