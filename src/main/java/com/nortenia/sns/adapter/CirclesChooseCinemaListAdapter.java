/*
 * Feeds a two-level list in which each City is a group row showing its name, and each Cinema under
 * it is a child row showing its name and lowest price. Every count and lookup reads the City list
 * and its getCinemas lists directly, so no copy has to be kept in step. The ids are positions, not
 * data keys.
 */
package com.nortenia.sns.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.bean.Cinema;
import com.nortenia.sns.bean.City;

import java.util.List;

/**
 * Cities as groups, each city's cinemas as children. The caller's list is kept by reference, so
 * cities it appends show after notifyDataSetChanged.
 */
public class CirclesChooseCinemaListAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final List<City> datas;

	public CirclesChooseCinemaListAdapter(Activity activity, List<City> datas, ExpandableListView listView) {
		this.inflater = LayoutInflater.from(activity);
		this.datas = datas;
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the city's own cinema list on each call, so cinemas added to a City are counted
		// once the list is told to refresh.
		return datas.get(groupPosition).getCinemas().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).getCinemas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they shift when cities or cinemas are inserted; the list must not
		// treat them as stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its text is rewritten.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.circles_choose_cinema_group_adapter, parent, false);
		((TextView) convertView.findViewById(R.id.name)).setText(datas.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.circles_choose_cinema_chird_adapter, parent, false);
		// A missing or empty minprice shows a blank price rather than the currency sign alone.
		// Otherwise the price is framed by the sign and a suffix.
		Cinema cinema = datas.get(groupPosition).getCinemas().get(childPosition);
		((TextView) convertView.findViewById(R.id.name)).setText(cinema.getName());
		((TextView) convertView.findViewById(R.id.price)).setText(TextUtils.isEmpty(cinema.getMinprice()) ? "" : "￥" + cinema.getMinprice() + "起");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
