/*
 * Adapts a Vector of ShowingItemVenueItemDate entries to a grid, one data_select_item cell per
 * entry, with the cell's text view cached in a holder on the view tag. The vector is kept by
 * reference, so the count follows whatever the caller later adds to or removes from it.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.ShowingItemVenueItemDate;

import java.util.Vector;

public class MovieDataGridViewAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public String id;//场所ID
	public Vector<ShowingItemVenueItemDate> _showingItemVenueItemDates = new Vector<ShowingItemVenueItemDate>(); //场次

	public MovieDataGridViewAdapter(Context ctx, Vector<ShowingItemVenueItemDate> data) {
		inflater = LayoutInflater.from(ctx);
		this._showingItemVenueItemDates = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getCount() {
		return _showingItemVenueItemDates.size();
	}

	@Override
	public Object getItem(int position) {
		return _showingItemVenueItemDates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh cell is inflated; recycled cells reach their text view through the stored
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.data_select_item, null);
			holder.timeAndPrice = (TextView) convertView.findViewById(R.id.movie_data_privce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShowingItemVenueItemDate svi = _showingItemVenueItemDates.get(position);
		return convertView;
	}

	static class ViewHolder {
		public TextView timeAndPrice;
	}

}
