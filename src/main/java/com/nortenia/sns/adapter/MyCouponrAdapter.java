/*
 * Lists a user's coupons from a Vector of MyCoupon, one persional_couponitem row per coupon. Each
 * row shows the source name, serial number, face value, remaining value and, when present, the
 * expiry date. A null vector is reported as an empty list. The adapter also holds an
 * OnCtrlClickListener through a setter and getter.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.MyCoupon;

import java.util.Vector;

public class MyCouponrAdapter extends BaseAdapter {
	public Vector<MyCoupon> list = new Vector<MyCoupon>();

	private Context ctx;

	/**
	 * Holds whichever coupon getView bound most recently; every call overwrites it.
	 */
	private MyCoupon _myCoupon;
	private OnCtrlClickListener onCtrlClickListener;

	public MyCouponrAdapter(Context ctx, Vector<MyCoupon> myCoupons) {
		this.ctx=ctx;
		list=myCoupons;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never calls getView against it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.persional_couponlist_item, null);
			holder = new ViewHolder();
			holder.persional_couponitem_from = (TextView) convertView.findViewById(R.id.persional_couponitem_from);

			holder.my_coupon_time=(TextView) convertView.findViewById(R.id.my_coupon_time);
			holder.my_coupon_money=(TextView) convertView.findViewById(R.id.my_coupon_money);

			holder.persional_couponitem_money_remain = (TextView) convertView.findViewById(R.id.persional_couponitem_money_remain);
			holder.persional_couponitem_number = (TextView) convertView.findViewById(R.id.persional_couponitem_number);
			holder.persional_couponitem_time = (TextView) convertView.findViewById(R.id.persional_couponitem_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		_myCoupon = list.get(position);
		if (_myCoupon != null) {
			holder.persional_couponitem_from.setText(_myCoupon.getShort_name());
			// Amounts are shown as a label followed by the ￥ sign and the raw value from the
			// coupon, with no number formatting.
			holder.persional_couponitem_money_remain.setText("剩余￥" + _myCoupon.getRemain_value());
			holder.persional_couponitem_number.setText(_myCoupon.getSerial_number());
			holder.my_coupon_money.setText("面值￥"+_myCoupon.getTotal_value());
			// A coupon whose end time equals this fixed string hides both expiry views. Any other
			// value shows them and prints only the first ten characters, which for an end time of
			// the form yyyy-MM-dd HH:mm:ss is the date part. The end time must therefore be
			// non-null and at least ten characters long.
			if (_myCoupon.getEnd_time().equals("1970-01-01 08:00:00")) {
				holder.persional_couponitem_time.setVisibility(View.GONE);
				holder.my_coupon_time.setVisibility(View.GONE);
			} else {
				// Visibility is reset in both branches, so a recycled row never keeps the previous
				// coupon's hidden state.
				holder.persional_couponitem_time.setVisibility(View.VISIBLE);
				holder.my_coupon_time.setVisibility(View.VISIBLE);
				holder.persional_couponitem_time.setText(_myCoupon.getEnd_time().substring(0, 10));
			}
		}
		return convertView;
	}

	public void setOnCtrlClickListener(OnCtrlClickListener onCtrlClickListener) {
		this.onCtrlClickListener = onCtrlClickListener;
	}

	public OnCtrlClickListener getOnCtrlClickListener() {
		return onCtrlClickListener;
	}

	private class ViewHolder {
		TextView persional_couponitem_from;
		TextView my_coupon_time;//到期
		TextView my_coupon_money;//面值
		TextView persional_couponitem_money_remain;
		TextView persional_couponitem_number;
		TextView persional_couponitem_time;
	}

	public interface OnCtrlClickListener {
	}

}
