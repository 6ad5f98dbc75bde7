/*
 * Lists the count strings and shows the mark beside the one equal to selected. setSelected changes
 * only the field, so the caller must refresh the list for the mark to move.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenia.sns.R;

import java.util.List;

/**
 * Ticket count choices ("1张" … "10张") for the count dialog; the selected count shows its mark.
 */
public class GeneralTickCountAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> datas;
	private String selected;

	public GeneralTickCountAdapter(Context context, List<String> datas, String selected) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.selected = selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.dialog_citylist_item, parent, false);
		String count = datas.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(count);
		// INVISIBLE rather than GONE keeps the mark's space on every row. A null selected marks no
		// row, because equals never matches null.
		convertView.findViewById(R.id.selected).setVisibility(count.equals(selected) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
