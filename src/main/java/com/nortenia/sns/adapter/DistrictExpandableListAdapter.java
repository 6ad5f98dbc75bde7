/*
 * Backs a two-level expandable list in which each group is a district from the supplied list and
 * each child is a CinemaItem from that district's districtItemCinema list. Group and child
 * positions index straight into these lists, so counts and views match only while the caller's
 * list is unchanged between refreshes. Group rows show the district name and an arrow that follows
 * the expanded state. Child rows show the venue name plus a one-character label whose text and
 * colour come from the exchange flag. Both row kinds reuse inflated views through small holder
 * classes stored in the view tag.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.CinemaItem;
import com.nortenia.sns.structure.ProvinceItemCityItemDistrictItem;

import java.util.ArrayList;
import java.util.List;

public class DistrictExpandableListAdapter extends BaseExpandableListAdapter {

	public LayoutInflater inflater; 
	private List<ProvinceItemCityItemDistrictItem> districtData = new ArrayList<ProvinceItemCityItemDistrictItem>();//***市下的区**
	
	/**
	 * Keeps the caller's list by reference rather than copying it, replacing the empty list
	 * created at field initialisation.
	 */
	public DistrictExpandableListAdapter(Context ctx, List<ProvinceItemCityItemDistrictItem> data){
		inflater = LayoutInflater.from(ctx);
		districtData = data;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are looked up first by district position, then by position within that
		// district's cinema list.
		return districtData.get(groupPosition).districtItemCinema.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		// Inflates the row and caches its two text views only for a fresh row; recycled rows reuse
		// the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.movie_detail_cinemalist_item, null);
			holder.file_name = (TextView) convertView.findViewById(R.id.cinemaName);
			holder.is_exchange = (TextView) convertView.findViewById(R.id.is_exchange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}
		CinemaItem obj =districtData.get(groupPosition).districtItemCinema.get(childPosition);
		if(obj != null){
			holder.file_name.setText(obj._venue_name);
			// Only "1" and "0" change the label; any other flag value leaves the text and colour
			// the recycled view last showed.
			if(obj._is_exchange.equals("1")){
				holder.is_exchange.setText("券");
				holder.is_exchange.setTextColor(Color.parseColor("#3ca3ff"));
			}else if(obj._is_exchange.equals("0")){
				holder.is_exchange.setText("座");
				holder.is_exchange.setTextColor(Color.parseColor("#e7336e"));
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return districtData.get(groupPosition).districtItemCinema.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return districtData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return districtData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is derived from the district's own _id rather than from its position.
		return Long.valueOf(districtData.get(groupPosition)._id);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.district_item, null);
			holder.district_name = (TextView) convertView.findViewById(R.id.districtName);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProvinceItemCityItemDistrictItem fobj = districtData.get((int) groupPosition);
		if(fobj != null){
			holder.district_name.setText(fobj._name);
			// The district id is also stored on the name view's tag, so code holding only the view
			// can read which district it shows.
			holder.district_name.setTag(fobj._id);
			// Expanded groups get the sanjiao background and collapsed groups get sanjiao_up.
			if(isExpanded){
				holder.arrow.setBackgroundResource(R.drawable.sanjiao);
			}else{
				holder.arrow.setBackgroundResource(R.drawable.sanjiao_up);
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() { 
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	private static class ViewHolder {
		public TextView district_name;
		public ImageView arrow;
	}
	
	private static class ViewHolderChild {
		public TextView file_name;
		public TextView is_exchange;
	}

}
