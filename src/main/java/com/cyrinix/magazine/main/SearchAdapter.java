/*
 * Adapts a list of search hits to rows of the given layout. Each element must be a HashMap holding
 * "search_page" (a number, used as the row id), "search_title" and "search_text" (a Spanned);
 * inflated rows are reused, with their two TextViews cached in a tag holder.
 */
package com.cyrinix.magazine.main;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter<T> extends BaseAdapter
{
	final class SearchItemViews 
	{
		public TextView view_title;
		public TextView view_text;
	}
	
	private LayoutInflater mInflater;
	
	private int itemSource;
	
	private List<T> data;
	
	public SearchAdapter(Context _context, int _itemSource, List<T> _data) 
    {
        this.mInflater = LayoutInflater.from(_context);
        
        this.itemSource = _itemSource;
        
        this.data = _data;
    }
	
	public int getCount()
	{
		return data.size();
	}
	
	public Object getItem(int position) 
	{
        return data.get(position);
    }
	
	public long getItemId(int position) 
	{
		// Parses the page number from the value's string form; a missing key throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		return Integer.parseInt(((HashMap) data.get(position)).get("search_page").toString());
    }
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SearchItemViews holder;

		if (convertView == null) 
		{
			holder = new SearchItemViews();

			convertView = mInflater.inflate(itemSource, null);
			
			holder.view_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.view_text = (TextView) convertView.findViewById(R.id.item_text);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (SearchItemViews) convertView.getTag();
		}

		HashMap record = (HashMap) data.get(position);
		
		String title = record.get("search_title").toString();
		holder.view_title.setText(title);
		
		// The body must implement Spanned, so its styling reaches the TextView unchanged; any
		// other type throws ClassCastException.
		Spanned body = (Spanned) record.get("search_text");
		holder.view_text.setText(body);

		return convertView;
	}
}
