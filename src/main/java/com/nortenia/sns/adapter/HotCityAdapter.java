/*
 * Shows cities in sections and drives a pinned header list. getView shows a section label on each
 * section's first row, and configurePinnedHeader writes the label of the top row's section into
 * the header. Both go through getSection, which walks positions, so positions must be ascending
 * with one entry per code. onScroll invalidates the list so the header is redrawn as rows move.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldenex.app.android.widget.PinnedHeaderListView;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.CityObj;

import java.util.LinkedList;
import java.util.List;

/**
 * City list grouped by first code. codes[i] is the section label that starts at row positions[i];
 * the first row of a section shows its label, and the pinned header shows the label of the
 * section the top row belongs to.
 */
public class HotCityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private final LayoutInflater inflater;
	private final LinkedList<CityObj> datas;
	private final List<String> codes;
	private final List<Integer> positions;

	public HotCityAdapter(Context context, LinkedList<CityObj> datas, List<String> codes, List<Integer> positions) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.codes = codes;
		this.positions = positions;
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

	/** Index into codes of the section holding position. */
	private int getSection(int position) {
		// Walks the sections from the first one and stops at the last start that is not after
		// position. For example, with positions [0, 3, 7], position 5 gives section 1 and position
		// 7 gives section 2.
		int section = 0;
		while (section + 1 < positions.size() && positions.get(section + 1) <= position)
			section++;
		return section;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder saves the two findViewById lookups on recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_city, parent, false);
			holder = new ViewHolder();
			holder.firstCode = (TextView) convertView.findViewById(R.id.tvFirstCode);
			holder.cityName = (TextView) convertView.findViewById(R.id.tvCityName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSection(position);
		// Only a section's first row shows its code; GONE removes the label's space on the other
		// rows.
		if (positions.get(section) == position) {
			holder.firstCode.setVisibility(View.VISIBLE);
			holder.firstCode.setText(codes.get(section));
		} else {
			holder.firstCode.setVisibility(View.GONE);
		}
		holder.cityName.setText(datas.get(position).getCityName());
		return convertView;
	}

	@Override
	public boolean configurePinnedHeader(View header, int position) {
		// With no sections there is no header, and false is returned before getSection could index
		// an empty codes list.
		if (codes.isEmpty())
			return false;
		((TextView) header.findViewById(R.id.tvHeaderCode)).setText(codes.get(getSection(position)));
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Redraws the pinned header for the new top row.
		view.invalidate();
	}

	private static class ViewHolder {
		TextView firstCode;
		TextView cityName;
	}
}
