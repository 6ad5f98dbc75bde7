/*
 * Lists MyCoupon entries in a ListView. Each row is either an end-of-list marker row, which shows
 * only the isLast text, or a coupon row. A coupon row shows the serial number, the face value cut
 * to whole units and the first ten characters of the end time. Coupon rows that are disabled or
 * have "0.00" remaining get a different background from active ones.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.MyCoupon;

import java.util.ArrayList;

public class UseCouponsAdapter extends BaseAdapter {
	private ArrayList<MyCoupon> datas = new ArrayList<MyCoupon>();
	private LayoutInflater inflater;
	private boolean b=true;
	/**
	 * The only constructor that sets both the inflater and the list that getView relies on.
	 */
	public UseCouponsAdapter(Context context, ArrayList<MyCoupon> mapList) {
		this.inflater = LayoutInflater.from(context);
		this.datas = mapList;
	}
	public UseCouponsAdapter(Context context,boolean isZero){
		this.b=isZero;
	}
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int index) {
		return this.datas.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupons_view_item, null);
			holder.couponsAll = (LinearLayout) convertView.findViewById(R.id.couponsAll);
			holder.couponsCod = (TextView) convertView.findViewById(R.id.couponsCod);
			holder.couponsData = (TextView) convertView.findViewById(R.id.couponsData);
			holder.isLast = (TextView) convertView.findViewById(R.id.isLast);
			convertView.setTag(holder);
			convertView.setClickable(false);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCoupon obj = datas.get(id);
		if (obj != null) {
			// Marker rows hide the code and date texts, and coupon rows show them again. This
			// matters because a recycled view may come from the other kind of row.
			if (obj.getIsLast()) {
				holder.isLast.setVisibility(View.VISIBLE);
				holder.couponsCod.setVisibility(View.GONE);
				holder.couponsData.setVisibility(View.GONE);
				holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_schedule2x);
			} else {
				// The test compares strings. A remain value of exactly "0.00" counts as used up,
				// but "0" or "0.0" would not.
				if (obj.getIs_disabled().equals("1") || (obj.getRemain_value().equals("0.00"))) {
					holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_scheduleed2x);
				} else {
					holder.couponsAll.setBackgroundResource(R.drawable.tc_movie_schedule2x);
				}
				holder.isLast.setVisibility(View.GONE);
				holder.couponsCod.setVisibility(View.VISIBLE);
				holder.couponsData.setVisibility(View.VISIBLE);
				String Remain = obj.getRemain_value();
				// The decimal part is cut, not rounded. For example, "50.00" and "50.99" both
				// display as 50.
				int index = Remain.indexOf(".");
				if (index != -1) {
					Remain = Remain.substring(0, index);
				}
				holder.couponsCod.setText(obj.getSerial_number() + "  面值：￥" + Remain);
				// Keeps only the first ten characters of the end time, so a value shorter than ten
				// characters throws StringIndexOutOfBoundsException.
				holder.couponsData.setText("有效日期" + obj.getEnd_time().substring(0, 10));
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		public LinearLayout couponsAll;
		public TextView couponsCod;
		public TextView couponsData;
		public TextView isLast;

	}
}
